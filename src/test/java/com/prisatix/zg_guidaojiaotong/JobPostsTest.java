/*
 * Exercises the member centre's job-post and resume forms end to end: it logs in or registers with
 * the base class helpers, submits each form, and checks the toast that each submit gives. It then
 * reopens the public list screens to see the saved values. The small helpers answer a form's date
 * dialog, set and read spinners, find a list row by its text and fetch the page behind a job
 * post's WebView. Tests that point the app at a scripted server save Connection.CONNECTIONURL
 * first, then put it back and stop the server in finally, so later tests reach the usual server.
 */
package com.prisatix.zg_guidaojiaotong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.Spinner;

import com.garraren.http.Connection;
import com.sun.net.httpserver.HttpServer;

import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Issue 15: publish and manage job posts; publish and edit my resume. */
public class JobPostsTest extends MemberTestBase {

	/** Answers a form's date dialog with the given date; returns the dialog's title. */
	static String date(Activity form, int field, int year, int month, int day) {
		// The click opens the field's dialog, and the newest AlertDialog is taken to be that one;
		// the title is read only after the positive button, so callers can check which dialog they
		// answered.
		click(form, field);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((DatePicker) shadowOf(dialog).getView()).updateDate(year, month, day);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		return shadowOf(dialog).getTitle().toString();
	}

	/**
	 * The item is a position in the spinner's adapter, not a value; in publishJob, position 1 of
	 * recruitSex later shows as 男 on the detail screen.
	 */
	static void select(Activity form, int spinner, int item) {
		((Spinner) form.findViewById(spinner)).setSelection(item);
	}

	/** The items the given spinners of a form show, joined by spaces. */
	static String shown(Activity form, int... spinners) {
		// Only the spinners named, in the order given, are read; shown(form, recruitSex,
		// recruitEducation) gives "男 大专" for the post that manageJobs edits.
		StringBuilder b = new StringBuilder();
		// A space goes in only once something has been appended, so the result has no leading or
		// trailing space.
		for (int id : spinners)
			b.append(b.length() > 0 ? " " : "").append(((Spinner) form.findViewById(id)).getSelectedItem());
		return b.toString();
	}

	/** Opens the row of a public list screen that shows the given text; returns the detail screen. */
	static Activity open(Class<? extends Activity> listScreen, String shown) throws Exception {
		// Goes through the public list, not the member's own list, so the check covers what any
		// visitor would see.
		Activity screen = launch(listScreen);
		ListView list = list(screen);
		// The scan starts at 1 because position 0 is the pull-to-refresh header; the inherited
		// row() ends every text with "|", so callers can anchor a match as in "信号系统工程师|".
		for (int i = 1; i < list.getCount(); i++) {
			// The match is by substring, so the first row that contains the text wins.
			if (row(list, i).contains(shown)) {
				tap(list, i);
				return next(screen);
			}
		}
		// No row matched, so the test fails naming the text it looked for.
		throw new AssertionError(shown + " not listed");
	}

	/** The page a job post's 要求 box shows. */
	static String requirements(Activity post) throws Exception {
		// The requirements box loads a URL rather than inline text, so the page is fetched again
		// and read as UTF-8 to check its words.
		return page(shadowOf((WebView) post.findViewById(R.id.requirements)).getLastLoadedUrl());
	}

	@Test
	public void publishJob() throws Exception {
		// Logs in as a member who can publish job posts; resumeGates shows that the same account
		// is refused the resume form.
		MemberActivity m = member("demo");
		click(m, R.id.pubJobRel);
		Activity form = next(m);
		// fields and values pair up by index, and each one fills the field that the check before
		// it reported as empty.
		int[] fields = {R.id.recruitJob, R.id.recruitConName, R.id.recruitConTel, R.id.recruitComAdrr, R.id.recruitNum};
		String[] values = {"转向架检修工", "王经理", "010-67891234", "北京市丰台区富丰路八号", "4"};
		// There are six checks but only five fields: the last pass only asserts the empty-date
		// message, and the date is then set through its dialog.
		String[] checks = {"招聘岗位不能为空", "联系人不能为空", "联系电话不能为空", "公司地址不能为空", "招聘人数不能为空", "有效时间不能为空"};
		for (int i = 0; i < checks.length; i++) {
			// Submitting with the first empty field must report that field, so the order of checks
			// is the order in which the form validates.
			click(form, R.id.pubJobBtn);
			assertEquals(checks[i], toast());
			if (i < fields.length) {
				type(form, fields[i], values[i]);
			}
		}
		// Month 11 is December, so the field reads 2013-12-31.
		assertEquals("请选择有效时间", date(form, R.id.recruitDate, 2013, 11, 31));
		assertEquals("2013-12-31", text(form, R.id.recruitDate));
		type(form, R.id.recruitProfessional, "机械制造");
		type(form, R.id.recruitConMob, "13800138001");
		type(form, R.id.recruitConEmail, "hr@hgjc.example");
		type(form, R.id.recruitComWeb, "http://www.hgjc.example");
		type(form, R.id.recruitIntro, "持有钳工证书，能倒班。");
		select(form, R.id.recruitSex, 1);
		select(form, R.id.recruitAge, 2);
		select(form, R.id.recruitNature, 0);
		select(form, R.id.recruitYear, 3);
		select(form, R.id.recruitEducation, 3);
		select(form, R.id.recruitSalary, 0);
		// The province picker goes through its own screen; pick taps row 3 there and returns the
		// result to the form, and the city picker then taps its row 0.
		pick(form, R.id.recruitProvince, 3);
		pick(form, R.id.recruitCity, 0);
		click(form, R.id.pubJobBtn);
		assertEquals("发布成功", toast());
		// A successful submit closes the form.
		assertTrue(form.isFinishing());

		// The company part of the row comes from the account, not from the form.
		Activity post = open(RecruitActivity.class, "转向架检修工|北京华轨机车配件有限公司|");
		assertEquals("4 男 26-30岁 3-5年 大专 机械制造 天津 2013-12-31 13800138001", text(post, R.id.number) + " " + text(post, R.id.sex) + " "
				+ text(post, R.id.age) + " " + text(post, R.id.workServiceYear) + " " + text(post, R.id.recruEducation) + " "
				+ text(post, R.id.recruProfessional) + " " + text(post, R.id.workAddr) + " " + text(post, R.id.validitydate) + " "
				+ text(post, R.id.contactMobile));
		assertTrue(requirements(post).contains("持有钳工证书，能倒班。"));
		// The member's own list should now show the new post as its first row.
		click(m, R.id.recruitRel);
		assertTrue(row(list(next(m)), 1).startsWith("转向架检修工|北京华轨机车配件有限公司|"));
	}

	@Test
	public void manageJobs() throws Exception {
		// This account owns the post that the edit tests change.
		MemberActivity m = member("shanghai");
		click(m, R.id.recruitRel);
		Activity mine = next(m);
		assertTrue(row(list(mine), 1).startsWith("信号系统调试工程师|上海申轨信号技术有限公司|"));
		tap(list(mine), 1);
		// Tapping one of the member's own posts opens the same form, filled with the post's
		// values.
		Activity form = next(mine);
		assertEquals("信号系统调试工程师 5 李工 2013-10-31 上海", text(form, R.id.recruitJob) + " " + text(form, R.id.recruitNum) + " "
				+ text(form, R.id.recruitConName) + " " + text(form, R.id.recruitDate) + " " + text(form, R.id.recruitProvince));
		// A multi-line intro keeps its line break in the field.
		assertEquals("熟悉轨道交通信号系统。\n能适应出差。", text(form, R.id.recruitIntro));
		// As in editResume, the prefilled province does not let the city picker open: a toast is
		// shown and no screen starts.
		click(form, R.id.recruitCity);
		assertEquals("请先选择所在省份", toast());
		assertNull(shadowOf(form).getNextStartedActivity());
		type(form, R.id.recruitJob, "信号系统工程师");
		type(form, R.id.recruitIntro, "熟悉联锁系统，能适应出差。");
		// Month index 2 is March, and the detail at the end shows the date as 2014-3-31.
		assertEquals("请选择有效时间", date(form, R.id.recruitDate, 2014, 2, 31));
		click(form, R.id.pubJobBtn);
		assertEquals("修改成功", toast());
		assertTrue(form.isFinishing());

		click(m, R.id.recruitRel);
		assertTrue(row(list(next(m)), 1).startsWith("信号系统工程师|上海申轨信号技术有限公司|"));
		Activity post = open(RecruitActivity.class, "信号系统工程师|");
		assertEquals("2014-3-31", text(post, R.id.validitydate));
		assertTrue(requirements(post).contains("熟悉联锁系统，能适应出差。"));
	}

	@Test
	public void publishResume() throws Exception {
		// A new account is first registered through the member-type chooser as a personal member,
		// so it may publish a resume.
		Activity chooser = register("sunqi");
		click(chooser, R.id.registerProRel);
		Activity reg = next(chooser);
		type(reg, R.id.proMemberName, "孙七");
		type(reg, R.id.linkmanName, "孙七");
		type(reg, R.id.memberTel, "027-88886666");
		click(reg, R.id.submitBtn);
		assertEquals("注册成功", toast());

		MemberActivity m = launch(MemberActivity.class);
		click(m, R.id.wantJobRel);
		Activity form = next(m);
		int[] fields = {R.id.resumeName, R.id.resumePosition, R.id.resumeMobile, R.id.resumeExt};
		String[] values = {"孙七", "接触网检修工", "13300133007", "电气化铁道"};
		String[] checks = {"姓名不能为空", "求职职位不能为空", "联系手机不能为空", "我的专业不能为空"};
		// Unlike publishJob, each check here is followed by filling its own field, and the
		// birthday is not among the checks that must pass before submitting.
		for (int i = 0; i < checks.length; i++) {
			click(form, R.id.pubWantJobBtn);
			assertEquals(checks[i], toast());
			type(form, fields[i], values[i]);
		}
		// Month 6 is July, since DatePicker months count from 0.
		assertEquals("请选择出生日期", date(form, R.id.resumeBirthday, 1991, 6, 9));
		type(form, R.id.resumeQQ, "7654321");
		type(form, R.id.resumeMarriage, "未婚");
		type(form, R.id.resumeIdCardAdrr, "湖北武汉");
		type(form, R.id.resumeWorkEx, "二零一三年起从事接触网检修。");
		select(form, R.id.resumeSex, 1);
		select(form, R.id.resumeEdu, 2);
		select(form, R.id.resumeWorkYear, 2);
		select(form, R.id.resumeSalary, 0);
		pick(form, R.id.resumeProvince, 4);
		pick(form, R.id.resumeCity, 0);
		click(form, R.id.pubWantJobBtn);
		assertEquals("发布成功", toast());
		assertTrue(form.isFinishing());

		Activity resume = open(JobActivity.class, "|接触网检修工|姓名：|孙七|");
		assertEquals("女 大专 电气化铁道 1-3年 湖北武汉 未婚", text(resume, R.id.mySex) + " " + text(resume, R.id.edu) + " " + text(resume, R.id.pro)
				+ " " + text(resume, R.id.workServiceYear) + " " + text(resume, R.id.wantedAddr) + " " + text(resume, R.id.maritalstatus));
		// A second attempt to open the resume form is refused with a toast, because this member
		// now has a resume.
		click(m, R.id.wantJobRel);
		assertEquals("简历已发布,不能重复发布", toast());
	}

	@Test
	public void editResume() throws Exception {
		// This member already has a resume, so regWantJobRel opens it for editing.
		MemberActivity m = member("person");
		click(m, R.id.regWantJobRel);
		Activity form = next(m);
		assertEquals("张伟 电气工程师 13900139002 1986-6-18 北京", text(form, R.id.resumeName) + " " + text(form, R.id.resumePosition) + " "
				+ text(form, R.id.resumeMobile) + " " + text(form, R.id.resumeBirthday) + " " + text(form, R.id.resumeProvince));
		// The stored province is only a name: the city picker would get no province id.
		click(form, R.id.resumeCity);
		// The toast confirms that the picker refused.
		assertEquals("请先选择所在省份", toast());
		// No picker screen started.
		assertNull(shadowOf(form).getNextStartedActivity());
		type(form, R.id.resumePosition, "供电工程师");
		click(form, R.id.pubWantJobBtn);
		assertEquals("修改成功", toast());
		assertTrue(form.isFinishing());
		Activity resume = open(JobActivity.class, "|供电工程师|姓名：|张伟|");
		assertEquals("供电工程师 13900139002", text(resume, R.id.positionTypeOne) + " " + text(resume, R.id.phone));
	}

	@Test
	public void resumeGates() throws Exception {
		// A freshly registered account has no member type yet, so the chooser that opens is the
		// registration screen.
		Activity chooser = register("wangwu");
		assertTrue(chooser instanceof RegisterActivity);
		MemberActivity m = launch(MemberActivity.class);
		click(m, R.id.wantJobRel);
		// Until a type is chosen, the resume entry also leads to registration.
		assertTrue(next(m) instanceof RegisterActivity);
		click(chooser, R.id.registerProRel);
		Activity reg = next(chooser);
		type(reg, R.id.proMemberName, "王五");
		type(reg, R.id.linkmanName, "王五");
		type(reg, R.id.memberTel, "010-66665555");
		click(reg, R.id.submitBtn);
		// The new personal member has no resume yet, so the edit entry answers with a toast.
		click(m, R.id.regWantJobRel);
		assertEquals("简历尚未发布", toast());

		// The login account demo is an industry member, and the resume form refuses it.
		m = member("demo");
		click(m, R.id.wantJobRel);
		assertEquals("请注册个人会员，行业会员不能使用此功能", toast());
	}

	@Test
	public void editJobKeepsSpinners() throws Exception {
		MemberActivity m = member("shanghai");
		int[] spinners = {R.id.recruitSex, R.id.recruitAge, R.id.recruitNature, R.id.recruitYear, R.id.recruitEducation, R.id.recruitSalary};
		// Round 0 changes four spinners; rounds 1 and 2 reopen and resubmit without touching them.
		// Submitting an edit unchanged must therefore keep every spinner's saved item and not fall
		// back to position 0.
		for (int round = 0; round < 3; round++) {
			click(m, R.id.recruitRel);
			Activity mine = next(m);
			tap(list(mine), 1);
			Activity form = next(mine);
			if (round == 0) {
				// Sex and education come prefilled from the saved post before anything is changed.
				assertEquals("男 大专", shown(form, R.id.recruitSex, R.id.recruitEducation));
				select(form, R.id.recruitAge, 3);
				select(form, R.id.recruitNature, 1);
				select(form, R.id.recruitYear, 3);
				select(form, R.id.recruitSalary, 4);
				advance(100);
			} else {
				// All six spinners must show what round 0 saved.
				assertEquals("男 31-35岁 兼职 3-5年 大专 5000-8000元", shown(form, spinners));
			}
			click(form, R.id.pubJobBtn);
			assertEquals("修改成功", toast());
		}
		// The detail screen must show the same six values after the last unchanged submit.
		Activity post = open(RecruitActivity.class, "|上海申轨信号技术有限公司|");
		assertEquals("男 31-35岁 兼职 3-5年 大专 5000-8000元", text(post, R.id.sex) + " " + text(post, R.id.age) + " "
				+ text(post, R.id.workCategory) + " " + text(post, R.id.workServiceYear) + " " + text(post, R.id.recruEducation) + " "
				+ text(post, R.id.salary));
	}

	@Test
	public void editResumeKeepsSpinners() throws Exception {
		// Same three rounds as editJobKeepsSpinners, for the resume form's five spinners.
		MemberActivity m = member("person");
		int[] spinners = {R.id.resumeNature, R.id.resumeSex, R.id.resumeEdu, R.id.resumeSalary, R.id.resumeWorkYear};
		for (int round = 0; round < 3; round++) {
			click(m, R.id.regWantJobRel);
			Activity form = next(m);
			if (round == 0) {
				// Education comes prefilled from the saved resume and is not changed, so the later
				// rounds also check a value that the user never touched.
				assertEquals("本科", shown(form, R.id.resumeEdu));
				select(form, R.id.resumeNature, 2);
				select(form, R.id.resumeSex, 1);
				select(form, R.id.resumeSalary, 3);
				select(form, R.id.resumeWorkYear, 4);
				advance(100);
			} else {
				assertEquals("实习 女 本科 3000-5000元 5-10年", shown(form, spinners));
			}
			click(form, R.id.pubWantJobBtn);
			assertEquals("修改成功", toast());
		}
		Activity resume = open(JobActivity.class, "|姓名：|张伟|");
		assertEquals("女 本科 3000-5000元 5-10年", text(resume, R.id.mySex) + " " + text(resume, R.id.edu) + " "
				+ text(resume, R.id.expectedSalary) + " " + text(resume, R.id.workServiceYear));
	}

	@Test
	public void manageJobsEndsOnEmptyPage() throws Exception {
		// Logs in first, because the management list shows only the logged-in member's posts.
		member("demo");
		String url = Connection.CONNECTIONURL;
		// Every request now gets an empty page with result 0.
		HttpServer server = replies(new CopyOnWriteArrayList<String>(), "{\"result\":0,\"count\":0,\"elements\":[]}");
		try {
			Activity mine = launch(RecruitManagementActivity.class);
			// An empty first page gives a toast, and the header must return to 下拉刷新 instead of
			// staying on its refreshing tip.
			assertEquals("无相关内容", toast());
			assertEquals("下拉刷新", JobsTest.header(list(mine)));
		} finally {
			Connection.CONNECTIONURL = url;
			server.stop(0);
		}
	}
}
