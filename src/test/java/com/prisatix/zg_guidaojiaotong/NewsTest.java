/*
 * Robolectric tests of the news tab, OneActivity, covering its board buttons, the newest-first
 * paged news list, the article page with its share chooser, taps on the list's header and footer
 * rows, and how text from the backend is tidied. Each test drives real activities through the
 * AppTestBase helpers and reads list rows back as NewsInfo items, with row 0 taken by the
 * pull-to-refresh header. The last test starts its own BackendServer and points the static
 * Connection.CONNECTIONURL at it, restoring the old value in a finally block so later tests reach
 * the usual backend.
 */
package com.prisatix.zg_guidaojiaotong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.garraren.eneity.AllNews;
import com.garraren.eneity.NewsInfo;
import com.garraren.http.Connection;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.ScheduledExecutorService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.BackendServer;

public class NewsTest extends AppTestBase {

	@Test
	public void boardsPagesArticleAndShare() throws Exception {
		MainActivity main = launch(MainActivity.class);
		click(main, R.id.linear01);
		OneActivity news = (OneActivity) main.getLocalActivityManager().getActivity("subActivity");
		LinearLayout boards = (LinearLayout) news.findViewById(R.id.linear);
		// Expected board labels in child order; there must be exactly six buttons, and each starts
		// with white text.
		String[] names = { "全部", "行业新闻", "企业动态", "政策法规", "技术交流", "市场分析" };
		assertEquals(names.length, boards.getChildCount());
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], ((Button) boards.getChildAt(i)).getText().toString());
			assertEquals(Color.WHITE, ((Button) boards.getChildAt(i)).getCurrentTextColor());
		}
		ListView list = (ListView) news.findViewById(R.id.list);
		// Newest first: the 17 seeded news have ids 1-12 on board 1, 13-14 on 2, 15-16 on 3, 17 on 4.
		assertIds(list, 17, 8);

		// Child 2 is the third board. Its two news fit on one short page, so the end-of-list toast
		// appears without any scrolling.
		boards.getChildAt(2).performClick();
		settle();
		assertIds(list, 14, 13);
		assertEquals("已加载完!", ShadowToast.getTextOfLatestToast());

		boards.getChildAt(1).performClick();
		settle();
		// Board 1 holds 12 news, so the first page shows ids 12 down to 3. The toast counter is
		// cleared before scrolling so that exactly one end toast can be checked once ids 2 and 1
		// arrive.
		assertIds(list, 12, 3);
		ShadowToast.reset();
		scrollToEnd(news, list);
		assertIds(list, 12, 1);
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals("已加载完!", ShadowToast.getTextOfLatestToast());

		// Position 1 is the first news row after the header, id 12, so the article WebView loads
		// service.url + "html/news/12".
		list.performItemClick(null, 1, 0);
		Activity article = next(news);
		assertEquals("有轨电车在多座城市兴起", text(article, R.id.newsTitle));
		assertEquals("2013-04-17", text(article, R.id.startDate));
		assertEquals("10", text(article, R.id.click));
		String page = shadowOf((android.webkit.WebView) article.findViewById(R.id.content)).getLastLoadedUrl();
		assertEquals(System.getProperty("service.url") + "html/news/12", page);
		click(article, R.id.shareBtn);
		// The share button starts a chooser whose EXTRA_INTENT is an ACTION_SEND intent.
		Intent chooser = shadowOf(article).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

		// Board 5 has no seeded news, so the list keeps only its header row (count 1) and the
		// no-content toast shows.
		boards.getChildAt(5).performClick();
		settle();
		assertEquals("无相关内容", ShadowToast.getTextOfLatestToast());
		assertEquals(1, list.getCount());
	}

	@Test
	public void headerAndFooterTapsOpenNothingAndLeavingStopsTheCarousel() throws Exception {
		MainActivity main = launch(MainActivity.class);
		// Opens the news tab directly by branch index, without tapping the tab.
		main.selectBranchType(1);
		settle();
		OneActivity news = (OneActivity) main.getLocalActivityManager().getActivity("subActivity");
		ListView list = (ListView) news.findViewById(R.id.list);
		// Header, a full page of 10 and the load-more footer.
		assertEquals(12, list.getCount());
		// Position 0 is the header and 11 is the load-more footer. Neither may start an activity.
		list.performItemClick(null, 0, 0);
		list.performItemClick(null, 11, 0);
		settle();
		assertNull(shadowOf(news).getNextStartedActivity());

		// Switching to another branch must shut down the news screen's carousel executor. It is
		// read by field name, so renaming that field breaks the test.
		main.selectBranchType(2);
		settle();
		assertTrue(((ScheduledExecutorService) ReflectionHelpers.getField(news, "scheduledExecutorService")).isShutdown());
	}

	@Test
	public void titlesAndSummariesKeepTheirLetters() throws Exception {
		// The seed file needs an img folder beside it. Its lines are board and news records with
		// '|'-separated key=value fields.
		File dir = Files.createTempDirectory("news").toFile();
		new File(dir, "img").mkdir();
		File seed = new File(dir, "seed.txt");
		Files.write(seed.toPath(), ("board|id=1|name=行业新闻\n"
				+ "news|board_id=1|title=地铁 app 上线 &quot;乘车码&quot;|summary=扫码过闸，支持 NFC 与 qr/code 两种方式。|pubdate=2013-05-06|click=1\n")
				.getBytes(StandardCharsets.UTF_8));
		// Port 0 is passed, and the real port is then read back through server.port().
		BackendServer server = BackendServer.start(0, seed.getPath());
		String url = Connection.CONNECTIONURL;
		Connection.CONNECTIONURL = "http://127.0.0.1:" + server.port() + "/app/Json";
		try {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), OneActivity.class);
			// Launched on its own with an empty allnewsList extra rather than through
			// MainActivity.
			intent.putExtra("allnewsList", new ArrayList<AllNews>());
			OneActivity news = launch(OneActivity.class, intent);
			NewsInfo info = (NewsInfo) ((ListView) news.findViewById(R.id.list)).getAdapter().getItem(1);
			// Spaces and the &quot; entity are gone from the title, while Latin letters stay. In
			// the summary only the spaces go; "NFC", "qr/code" and the punctuation remain.
			assertEquals("地铁app上线乘车码", info.getTitle());
			assertEquals("扫码过闸，支持NFC与qr/code两种方式。", info.getContent());
		} finally {
			Connection.CONNECTIONURL = url;
			server.stop();
		}
	}

	/** The list rows (after the pull-to-refresh header) are the news with ids from first down to last. */
	private static void assertIds(ListView list, int first, int last) {
		// Example: first=14 and last=13 gives 2 rows, expected at adapter positions 1 and 2 with
		// ids "14" and "13". Position 0 is skipped as the header.
		int rows = first - last + 1;
		assertTrue(list.getCount() >= rows + 1);
		for (int i = 0; i < rows; i++) {
			assertEquals("" + (first - i), ((NewsInfo) list.getAdapter().getItem(i + 1)).getNewsId());
		}
		// After the expected rows the list must either end or go on with something that is not a
		// NewsInfo, such as the load-more footer. A leftover news row fails the check.
		assertTrue(list.getCount() == rows + 1 || !(list.getAdapter().getItem(rows + 1) instanceof NewsInfo));
	}
}
