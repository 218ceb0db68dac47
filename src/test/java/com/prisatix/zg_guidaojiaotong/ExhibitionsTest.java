/*
 * Robolectric tests of the exhibition tab: the exhibition list and detail page, and the hall list
 * with its paging, reached from the home tile. rows joins one field of every data row between the
 * list's header and footer. Tab switches and page loads can then be compared as a single string.
 */
package com.prisatix.zg_guidaojiaotong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Issue 10: exhibitions and exhibition halls, their pages and the hall tab's paging. */
public class ExhibitionsTest extends AppTestBase {

	@Test
	public void exhibitionListAndPage() throws Exception {
		MainActivity main = launch(MainActivity.class);
		click(main, R.id.linear04);
		// The tab's content is the child activity under "subActivity" in MainActivity's
		// LocalActivityManager.
		FourActivity four = (FourActivity) main.getLocalActivityManager().getActivity("subActivity");
		assertEquals("长三角轨道交通运营维护展,西部轨道交通技术交流会,中部城市轨道交通设备展,华南轨道交通产业博览会,"
				+ "上海国际轨道交通展,中国国际现代化铁路技术装备展,", rows(four, R.id.exTitle));
		// The whole list arrives in one load, so the done toast shows at once.
		assertEquals("已加载完!", ShadowToast.getTextOfLatestToast());
		ListView list = (ListView) four.findViewById(R.id.list1);
		// Position 1 is the first data row after the header.
		View row = list.getAdapter().getView(1, null, list);
		String[] shown = { text(row, R.id.hallName), text(row, R.id.startData), text(row, R.id.endData) };
		assertEquals("南京国际展览中心|2013-10-23|2013-10-25", String.join("|", shown));

		list.performItemClick(row, 1, 1);
		ExhibitionInfoActivity expo = (ExhibitionInfoActivity) next(main);
		int[] ids = { R.id.expoName, R.id.hallName, R.id.Ad, R.id.sponsor, R.id.organizer, R.id.coordinator, R.id.exhDate,
				R.id.showDate, R.id.revDate, R.id.cyc, R.id.click, R.id.pScale };
		StringBuilder texts = new StringBuilder();
		for (int id : ids) {
			texts.append(text(expo, id)).append('|');
		}
		assertEquals("长三角轨道交通运营维护展|南京国际展览中心|南京市玄武区龙蟠路八八号|江苏省轨道交通协会|南京展览有限公司|长三角轨道交通联盟|"
				+ "2013-10-21|2013-10-23|2013-10-25|一年一届|3|展览面积一万二千平方米|", texts.toString());
		int[] pages = { R.id.pDes, R.id.pRange, R.id.pFee, R.id.pAdvFee };
		String[] kinds = { "expodes", "exporange", "expofee", "expoadvfee" };
		for (int i = 0; i < pages.length; i++) {
			String url = shadowOf((WebView) expo.findViewById(pages[i])).getLastLoadedUrl();
			// Each web section loads a path made of its kind and the exhibition's id, 6.
			assertEquals("/app/html/" + kinds[i] + "/6", url.substring(url.indexOf("/app/")));
		}
	}

	@Test
	public void hallTabPagesAndSwitchesBackFromFirstPage() throws Exception {
		// From the home tile 展会信息.
		MainActivity main = launch(MainActivity.class);
		// The home tile starts FourActivity as its own screen, so later starts are recorded on
		// four rather than main.
		click(main.getLocalActivityManager().getActivity("subActivity"), R.id.enhallInfoLin);
		FourActivity four = (FourActivity) next(main);
		// Clears earlier toasts so the count check below covers only the hall tab.
		ShadowToast.reset();
		click(four, R.id.exhibitionHallBtn);
		String firstPage = "南京国际展览中心,成都世纪城新国际会展中心,武汉国际博览中心,天津梅江会展中心,深圳会展中心,";
		assertEquals(firstPage, rows(four, R.id.exName));
		ListView list = (ListView) four.findViewById(R.id.list1);
		assertEquals("江苏南京", text(list.getAdapter().getView(1, null, list), R.id.addr));
		// A first page that is not the last shows no done toast.
		assertEquals(0, ShadowToast.shownToastCount());
		// The header row and the loading footer open nothing.
		list.performItemClick(null, 0, 0);
		list.performItemClick(null, list.getCount() - 1, 0);
		assertNull(shadowOf(four).getNextStartedActivity());

		// A failed next page is asked for again by the next scroll.
		offline(() -> scrollToEnd(four, list));
		assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
		assertEquals(firstPage, rows(four, R.id.exName));
		scrollToEnd(four, list);
		// The next scroll fetches the last three halls and then shows the done toast.
		assertEquals(firstPage + "中国进出口商品交易会展馆,上海新国际博览中心,中国国际展览中心,", rows(four, R.id.exName));
		assertEquals("已加载完!", ShadowToast.getTextOfLatestToast());

		click(four, R.id.exhibitionBtn);
		// Six exhibitions plus the header row.
		assertEquals(6, list.getAdapter().getCount() - 1);
		assertEquals("长三角轨道交通运营维护展", text(list.getAdapter().getView(1, null, list), R.id.exTitle));
		click(four, R.id.exhibitionHallBtn);
		// Switching back reloads from the first page and drops the second.
		assertEquals(firstPage, rows(four, R.id.exName));

		// Position 3 is the third hall after the header.
		list.performItemClick(list.getAdapter().getView(3, null, list), 3, 3);
		ExHallInfoActivity hall = (ExHallInfoActivity) next(four);
		int[] ids = { R.id.hallName, R.id.hallAddr, R.id.route, R.id.click, R.id.hallIntro, R.id.hallScale, R.id.techData };
		StringBuilder texts = new StringBuilder();
		for (int id : ids) {
			texts.append(text(hall, id)).append('|');
		}
		assertEquals("武汉国际博览中心|武汉市汉阳区鹦鹉大道六一九号|地铁六号线国博中心北站下车|7|武汉国际博览中心位于汉阳区长江之滨。|"
				+ "室内展览面积约十五万平方米。|展厅配备大型货运通道。|", texts.toString());
	}

	static String rows(FourActivity four, int titleId) {
		ListView list = (ListView) four.findViewById(R.id.list1);
		StringBuilder s = new StringBuilder();
		// Starts at 1 to skip the header and stops before the footer views, such as the loading
		// footer.
		for (int i = 1; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			s.append(text(list.getAdapter().getView(i, null, list), titleId)).append(',');
		}
		return s.toString();
	}

	/**
	 * Reads a view inside a list row; AppTestBase.text looks up the view in an activity instead.
	 */
	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
