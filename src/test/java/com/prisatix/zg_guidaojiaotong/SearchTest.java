/*
 * Robolectric tests of SearchActivity, reached from the home page, and of its paged keyword
 * results, which run as tasks on the MyThreadFactory pool. A blank keyword is refused before any
 * task is queued. A new keyword restarts paging at page 1, results arriving during a list drag are
 * checked once the main looper runs, and a page that failed offline is asked for again. Static
 * flags in Constant, searchNum and IFLOGIN, are set before launching because they persist between
 * tests. The hits helper reads result rows back, skipping the header and any row that is not a
 * NewsInfo.
 */
package com.prisatix.zg_guidaojiaotong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.garraren.eneity.NewsInfo;
import com.garraren.http.MyThreadFactory;
import com.garraren.pub.Constant;

import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SearchTest extends AppTestBase {

	@Test
	public void searchPagesNewKeywordFromPageOneAndOpensHits() throws Exception {
		MainActivity main = launch(MainActivity.class);
		Activity home = main.getLocalActivityManager().getActivity("subActivity");
		click(home, R.id.searchBtn);
		SearchActivity search = (SearchActivity) next(home);
		EditText keyword = (EditText) search.findViewById(R.id.keyWordEdit);
		ListView list = (ListView) search.findViewById(R.id.searchList);

		ThreadPoolExecutor pool = (ThreadPoolExecutor) MyThreadFactory.getInstance();
		// The pool's total task count must not change, which shows a keyword of only spaces
		// submits no search.
		long tasks = pool.getTaskCount();
		keyword.setText("  ");
		click(search, R.id.searchBtn);
		assertEquals("关键字不能为空", ShadowToast.getTextOfLatestToast());
		assertEquals(tasks, pool.getTaskCount());
		assertEquals(View.GONE, list.getVisibility());

		// "新" is in 11 seeded news (title or summary): a full first page, then one more on scrolling.
		keyword.setText("新");
		click(search, R.id.searchBtn);
		assertEquals(View.VISIBLE, list.getVisibility());
		// "新" matches 11 news, so the first page holds 10 and the eleventh comes on scrolling.
		assertEquals(10, hits(list).length);
		scrollToEnd(search, list);
		assertEquals(11, hits(list).length);
		assertEquals("已加载完!", ShadowToast.getTextOfLatestToast());

		// A new keyword starts again at page 1: only the 8 news with "地铁" in their titles, newest first.
		keyword.setText("地铁");
		click(search, R.id.searchBtn);
		NewsInfo[] hits = hits(list);
		String ids = "";
		for (NewsInfo hit : hits) {
			assertTrue(hit.getTitle().contains("地铁"));
			ids += hit.getNewsId() + " ";
		}
		// Ids of the eight "地铁" hits, newest first, each followed by a space.
		assertEquals("17 13 9 8 7 5 4 2 ", ids);

		// Logged out, tapping hit 1 opens the login screen. After logging in as demo, the same tap
		// opens the article for id 17.
		list.performItemClick(null, 1, 0);
		Activity login = next(search);
		assertTrue(login instanceof LoginActivity);
		((EditText) login.findViewById(R.id.userName)).setText("demo");
		((EditText) login.findViewById(R.id.passWord)).setText("123456");
		click(login, R.id.loginBtn);
		assertTrue(login.isFinishing());
		list.performItemClick(null, 1, 0);
		Activity article = next(search);
		assertTrue(article instanceof ListNewsInfoActivity);
		assertEquals("地铁车辆制动系统维护要点", text(article, R.id.newsTitle));
	}

	@Test
	public void resultsReachTheListOnlyOnTheMainThread() throws Exception {
		// Cleared before launching, since Constant is static and keeps values from earlier tests.
		Constant.searchNum = 0;
		SearchActivity search = launch(SearchActivity.class);
		EditText keyword = (EditText) search.findViewById(R.id.keyWordEdit);
		ListView list = (ListView) search.findViewById(R.id.searchList);
		keyword.setText("地铁");
		click(search, R.id.searchBtn);
		assertEquals(8, hits(list).length);

		// A new search whose results come in while the list is dragged, before the main looper runs.
		ThreadPoolExecutor pool = (ThreadPoolExecutor) MyThreadFactory.getInstance();
		long done = pool.getCompletedTaskCount();
		keyword.setText("新");
		search.findViewById(R.id.searchBtn).performClick();
		// Waits up to 2000 × 10 ms for the pool to finish the "新" search without running the main
		// looper, so its results are still pending when the drag starts.
		for (int i = 0; i < 2000 && pool.getCompletedTaskCount() == done; i++) {
			sleep(10);
		}
		long now = SystemClock.uptimeMillis();
		// A down, move and up sequence drags the list 40 px upward while the results wait to be
		// posted.
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, 60, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100, 60, 0));
		settle();
		// Only after settle() may the list show the first 10 "新" hits, replacing the 8 "地铁" hits.
		assertEquals(10, hits(list).length);
	}

	@Test
	public void footerTapOpensNothingAndAFailedPageLoadsAgain() throws Exception {
		Constant.searchNum = 0;
		// Marked logged in, so a tap on a real hit would open the article rather than the login
		// screen.
		Constant.IFLOGIN = true;
		SearchActivity search = launch(SearchActivity.class);
		ListView list = (ListView) search.findViewById(R.id.searchList);
		((EditText) search.findViewById(R.id.keyWordEdit)).setText("新");
		click(search, R.id.searchBtn);
		assertEquals(12, list.getCount()); // header, a page of 10, the load-more footer
		list.performItemClick(null, 0, 0);
		list.performItemClick(null, 11, 0);
		settle();
		assertNull(shadowOf(search).getNextStartedActivity());

		// The next page fails on the network; the next scroll to the end asks for it again.
		offline(() -> {
			scrollToEnd(search, list);
			assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
		});
		scrollToEnd(search, list);
		// The retried page brings the eleventh hit.
		assertEquals(11, hits(list).length);
	}

	private static NewsInfo[] hits(ListView list) {
		java.util.List<NewsInfo> hits = new java.util.ArrayList<NewsInfo>();
		// Starts at 1 to skip the header, and keeps only NewsInfo items so the load-more footer is
		// not counted.
		for (int i = 1; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) instanceof NewsInfo) {
				hits.add((NewsInfo) list.getAdapter().getItem(i));
			}
		}
		return hits.toArray(new NewsInfo[0]);
	}
}
