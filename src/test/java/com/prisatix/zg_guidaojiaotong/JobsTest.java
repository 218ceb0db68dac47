/*
 * Tests the public resume and job-post lists: their row counts and row texts, opening a detail
 * that first asks for a login, the detail fields, and how a list pages, retries and ends against
 * scripted replies. The class's own row() reads six known text views, so its strings differ from
 * those of the base class. rows() builds the JSON list replies that the paging tests feed to a
 * local server through replies(), and header() reads the pull-to-refresh tip. Tests that swap
 * Connection.CONNECTIONURL restore it and stop the server in finally.
 */
package com.prisatix.zg_guidaojiaotong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garraren.http.Connection;
import com.sun.net.httpserver.HttpServer;

import java.time.LocalDate;
import java.time.Period;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;

/** Issue 11: browse resumes (求职信息) and job posts (招聘信息); opening one needs a login. */
public class JobsTest extends MemberTestBase {

	/** The texts of a list row (position 0 is the pull-to-refresh header). */
	static String row(ListView list, int position) {
		// The row is built fresh from the adapter, just as the list would draw it.
		View v = list.getAdapter().getView(position, null, list);
		StringBuilder b = new StringBuilder();
		// Only these ids are read, in this order; those missing from a row's layout are skipped,
		// so a resume row gives "信号维护员|李四|2013-05-01|2" with no trailing "|".
		for (int id : new int[] {R.id.companyName, R.id.jobName, R.id.name, R.id.deliverData, R.id.time, R.id.click}) {
			TextView t = (TextView) v.findViewById(id);
			if (t != null)
				b.append(b.length() > 0 ? "|" : "").append(t.getText());
		}
		return b.toString();
	}

	/** Taps a row; logged out it opens the login screen, where the user logs in; then the same tap opens the detail. */
	static Activity openAfterLogin(Activity listScreen, ListView list, int position) throws Exception {
		// Unlike tap(), this passes a real row view to performItemClick, and the same position is
		// clicked both before and after the login.
		ListAdapter a = list.getAdapter();
		list.performItemClick(a.getView(position, null, list), position, a.getItemId(position));
		settle();
		// Logged out, the first click must start the login screen and not the detail.
		Activity login = next(listScreen);
		assertTrue(login instanceof LoginActivity);
		type(login, R.id.userName, "demo");
		type(login, R.id.passWord, "123456");
		click(login, R.id.loginBtn);
		// A successful login closes the login screen, so the second click runs while logged in.
		assertTrue(login.isFinishing());
		list.performItemClick(a.getView(position, null, list), position, a.getItemId(position));
		settle();
		// The second click, now logged in, starts the detail screen.
		return next(listScreen);
	}

	@Test
	public void resumes() throws Exception {
		Activity home = home();
		click(home, R.id.jobInfoLin);
		Activity jobs = next(home);
		ListView list = (ListView) jobs.findViewById(R.id.jobList);
		// Three entries are the header plus two resumes; no footer follows a page shorter than ten
		// rows.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("信号维护员|李四|2013-05-01|2", row(list, 1));
		assertEquals("电气工程师|张伟|2013-04-08|7", row(list, 2));
		Activity info = openAfterLogin(jobs, list, 1);
		assertTrue(info instanceof JobInfoActivity);
		// The age is worked out from the same birth date as the detail's, so the assertion holds
		// in any year.
		String age = "" + Period.between(LocalDate.of(1990, 3, 2), LocalDate.now()).getYears();
		int[] ids = {R.id.positionTypeOne, R.id.myName, R.id.myAge, R.id.mySex, R.id.censusRegister, R.id.maritalstatus,
				R.id.wantedAddr, R.id.expectedSalary, R.id.edu, R.id.pro, R.id.workServiceYear, R.id.pubdate, R.id.click,
				R.id.tel, R.id.phone, R.id.qq, R.id.email, R.id.nowAddr};
		String[] want = {"信号维护员", "李四", age, "男", "四川成都", "未婚", "四川成都", "4000-6000元", "大专", "铁道信号", "一年以上",
				"2013-05-01", "3", "028-85551234", "13500135005", "87654321", "lisi@mail.example", "成都市武侯区人民南路四段"};
		for (int i = 0; i < ids.length; i++)
			assertEquals(want[i], text(info, ids[i]));
		// The work-experience box loads the page for resume id 2.
		assertTrue(shadowOf((WebView) info.findViewById(R.id.workExperience)).getLastLoadedUrl().endsWith("/app/html/resume/2"));
		// The avatar arrives from the image loader's own thread.
		ImageView img = (ImageView) info.findViewById(R.id.img);
		// Polls for up to 500 rounds of 10 ms, idling the main looper each time so that a posted
		// image update can run.
		for (int i = 0; i < 500 && avatarWidth(img) != 100; i++) {
			sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// 100 is the width that the loaded bitmap is expected to have.
		assertEquals(100, avatarWidth(img));
	}

	private static int avatarWidth(ImageView img) {
		// Holds only once the view shows a BitmapDrawable.
		return ((BitmapDrawable) img.getDrawable()).getBitmap().getWidth();
	}

	@Test
	public void recruitmentPosts() throws Exception {
		Activity more = more();
		click(more, R.id.recruitLin);
		Activity posts = next(more);
		ListView list = (ListView) posts.findViewById(R.id.recruitList);
		// Five entries are the header plus four posts.
		assertEquals(5, list.getAdapter().getCount());
		assertEquals("北京华轨机车配件有限公司|质量检验员|2013-05-05|3", row(list, 1));
		assertEquals("上海申轨信号技术有限公司|信号系统调试工程师|2013-04-15|11", row(list, 3));
		// Row 3 is the post whose fields follow, including its click count, which reads 12 on the
		// detail against 11 in the row.
		Activity info = openAfterLogin(posts, list, 3);
		assertTrue(info instanceof RecInfoActivity);
		int[] ids = {R.id.position, R.id.number, R.id.sex, R.id.workAddr, R.id.recruEducation, R.id.recruProfessional, R.id.age,
				R.id.workServiceYear, R.id.salary, R.id.workCategory, R.id.refreshdate, R.id.validitydate, R.id.click,
				R.id.companyName, R.id.contactMobile, R.id.contactEmail, R.id.contactTel, R.id.contactAddr};
		String[] want = {"信号系统调试工程师", "5", "男", "上海", "大专", "自动化", "22-40岁", "一年以上", "4000-7000元", "全职", "2013-04-15",
				"2013-10-31", "12", "上海申轨信号技术有限公司", "13700137003", "hr@sgxh.example", "021-58761234", "上海市浦东新区张江路一二八号"};
		for (int i = 0; i < ids.length; i++)
			assertEquals(want[i], text(info, ids[i]));
		// The requirements box loads the page for job id 2.
		assertTrue(shadowOf((WebView) info.findViewById(R.id.requirements)).getLastLoadedUrl().endsWith("/app/html/job/2"));
	}

	/** A list reply (result 0) of the given number of rows, each key's value the key and row number. */
	static String rows(int count, String... keys) {
		// count is written equal to the number of elements; rows(2, "id", "click") gives
		// {"result":0,"count":2,"elements":[{"id":"id0","click":"click0"},{"id":"id1","click":"click1"}]}.
		StringBuilder b = new StringBuilder("{\"result\":0,\"count\":" + count + ",\"elements\":[");
		for (int i = 0; i < count; i++) {
			// A comma goes before every object but the first.
			b.append(i > 0 ? ",{" : "{");
			for (int k = 0; k < keys.length; k++)
				b.append(k > 0 ? "," : "").append('"').append(keys[k]).append("\":\"").append(keys[k]).append(i).append('"');
			b.append('}');
		}
		// Closes the elements array and the outer object.
		return b.append("]}").toString();
	}

	/** The pull-to-refresh header's tip: 正在刷新... while the header waits for a reply. */
	static String header(ListView list) {
		// Position 0 of the adapter is the header.
		return ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.pullTip)).getText().toString();
	}

	/**
	 * The keys a resume row reads, used as they stand.
	 */
	static final String[] RESUME_ROW = {"id", "position", "name", "refeshdate", "click", "avatarSrc"};
	/**
	 * The keys a job-post row reads.
	 */
	static final String[] JOB_ROW = {"id", "companyname", "position", "refreshdate", "click"};

	@Test
	public void resumeListIgnoresHeaderAndFooter() throws Exception {
		// Logs in first, so that a tap treated as a row would open a detail and not the login
		// screen.
		member("demo");
		JobActivity jobs = launch(JobActivity.class);
		ListView list = (ListView) jobs.findViewById(R.id.jobList);
		tap(list, 0);
		// Past the rows and the header comes the footer, at size + 1.
		tap(list, jobs.jobInfoList.size() + 1);
		// Neither the header nor the footer may start a screen.
		assertNull(shadowOf(jobs).getNextStartedActivity());
	}

	@Test
	public void resumeListRetriesFailedPages() throws Exception {
		String url = Connection.CONNECTIONURL;
		List<String> asked = new CopyOnWriteArrayList<String>();
		// The replies come in order: a full page of ten, an empty body, a result of 1, and then
		// three rows.
		HttpServer server = replies(asked, rows(10, RESUME_ROW), "", "{\"result\":1,\"count\":0}", rows(3, RESUME_ROW));
		try {
			JobActivity jobs = launch(JobActivity.class);
			ListView list = (ListView) jobs.findViewById(R.id.jobList);
			// Twelve entries are ten rows, the header and the footer.
			assertEquals(12, list.getCount());
			scrollToEnd(jobs, list);
			// An empty body counts as a network error.
			assertEquals("网络异常", toast());
			scrollToEnd(jobs, list);
			// Result 1 counts as a failure to get the content.
			assertEquals("内容获取失败", toast());
			scrollToEnd(jobs, list);
			// Fourteen entries are the header plus 13 rows, with no footer after a page shorter
			// than ten.
			assertEquals(14, list.getCount());
			// Four requests in all: one for the first page and three for the second.
			assertEquals(4, asked.size());
			// The last request still asks for page 2, so a failed page does not move the page
			// number on; the message shows the query that was actually sent.
			assertTrue(asked.get(3), asked.get(3).startsWith("pn=2&"));
		} finally {
			Connection.CONNECTIONURL = url;
			server.stop(0);
		}
	}

	@Test
	public void listsEndRefreshOnEmptyReply() throws Exception {
		// With no reply, both lists must put their header back to 下拉刷新 rather than leave it
		// refreshing.
		offline(() -> {
			assertEquals("下拉刷新", header(list(launch(JobActivity.class))));
			assertEquals("网络异常", toast());
			assertEquals("下拉刷新", header(list(launch(RecruitActivity.class))));
		});
	}

	@Test
	public void recruitmentListEndsOnEmptyPage() throws Exception {
		String url = Connection.CONNECTIONURL;
		// Every request gets an empty page with result 0.
		HttpServer server = replies(new CopyOnWriteArrayList<String>(), "{\"result\":0,\"count\":0,\"elements\":[]}");
		try {
			RecruitActivity posts = launch(RecruitActivity.class);
			// An empty first page gives a toast and leaves the header at 下拉刷新.
			assertEquals("无相关内容", toast());
			assertEquals("下拉刷新", header((ListView) posts.findViewById(R.id.recruitList)));
		} finally {
			Connection.CONNECTIONURL = url;
			server.stop(0);
		}
	}

	@Test
	public void recruitmentListRetriesEmptyReply() throws Exception {
		String url = Connection.CONNECTIONURL;
		List<String> asked = new CopyOnWriteArrayList<String>();
		// The replies come in order: a full page of ten, an empty body, and then two rows.
		HttpServer server = replies(asked, rows(10, JOB_ROW), "", rows(2, JOB_ROW));
		try {
			RecruitActivity posts = launch(RecruitActivity.class);
			ListView list = (ListView) posts.findViewById(R.id.recruitList);
			scrollToEnd(posts, list);
			assertEquals("网络异常", toast());
			scrollToEnd(posts, list);
			// Thirteen entries are the header plus twelve rows, after the empty reply was retried.
			assertEquals(13, list.getCount());
			// The third request asks for page 2 again.
			assertTrue(asked.get(2), asked.get(2).startsWith("pn=2&"));
		} finally {
			Connection.CONNECTIONURL = url;
			server.stop(0);
		}
	}
}
