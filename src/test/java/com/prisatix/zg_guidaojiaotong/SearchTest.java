package com.prisatix.zg_guidaojiaotong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import com.garraren.eneity.NewsInfo;
import com.garraren.http.MyThreadFactory;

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
		assertEquals(10, hits(list).length);
		list.setSelection(list.getCount() - 1);
		advance(100);
		search.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		settle();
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
		assertEquals("17 13 9 8 7 5 4 2 ", ids);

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

	private static NewsInfo[] hits(ListView list) {
		java.util.List<NewsInfo> hits = new java.util.ArrayList<NewsInfo>();
		for (int i = 1; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) instanceof NewsInfo) {
				hits.add((NewsInfo) list.getAdapter().getItem(i));
			}
		}
		return hits.toArray(new NewsInfo[0]);
	}
}
