/*
 * Robolectric tests of the supply and demand tab, ThreeActivity. Its mixed list holds posts newest
 * first, whose sad_type values 1 and 2 decide whether a tap opens SupplyInfoActivity or
 * BuyInfoActivity. The all, supply and demand filter buttons change the list and which button
 * carries the highlighted background. The rows, assertHighlighted and assertShares helpers read
 * row texts, button backgrounds and the share chooser.
 */
package com.prisatix.zg_guidaojiaotong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

/** Issue 9: supply and demand lists with their filters, and the supply and purchase pages. */
public class SupplyDemandTest extends AppTestBase {

	@Test
	public void mixedListOpensSupplyAndPurchasePages() throws Exception {
		MainActivity main = launch(MainActivity.class);
		click(main, R.id.linear03);
		ThreeActivity three = (ThreeActivity) main.getLocalActivityManager().getActivity("subActivity");
		// Newest first, told apart by sad_type.
		assertEquals("求购道岔转辙机 2,车地无线通信设备 1,求购制动闸瓦 2,牵引变电所整流机组 1,求购光纤通信设备 2,"
				+ "密接式车钩缓冲装置 1,求购接触网绝缘子 2,计算机联锁系统 1,地铁车辆转向架构架 1,", rows(three, true));
		ListView list = (ListView) three.findViewById(R.id.listThree);
		// Builds the row view for position 2, the second post, a supply post.
		View row = list.getAdapter().getView(2, null, list);
		assertEquals("上海", ((TextView) row.findViewById(R.id.area)).getText().toString());
		assertEquals("每台五万元", ((TextView) row.findViewById(R.id.price)).getText().toString());
		assertEquals("通信设备", ((TextView) row.findViewById(R.id.type)).getText().toString());
		assertEquals("2013-05-03", ((TextView) row.findViewById(R.id.pubDate)).getText().toString());

		list.performItemClick(row, 2, 2);
		// The supply page takes its fields from that post, and its description WebView loads
		// /app/html/sad/8.
		SupplyInfoActivity supply = (SupplyInfoActivity) next(main);
		String[] shown = { text(supply, R.id.title), text(supply, R.id.pubdate), text(supply, R.id.type), text(supply, R.id.total),
				text(supply, R.id.min), text(supply, R.id.price), text(supply, R.id.standard), text(supply, R.id.xinghao),
				text(supply, R.id.sadmode), text(supply, R.id.area), text(supply, R.id.valid) };
		assertEquals("车地无线通信设备|2013-05-03|通信设备|100台|5台|每台五万元|无线局域网|SG-WL|现货|上海|长期有效",
				String.join("|", shown));
		assertTrue(shadowOf((WebView) supply.findViewById(R.id.des)).getLastLoadedUrl().endsWith("/app/html/sad/8"));
		assertShares(supply);

		// Position 1 is a purchase request, so the purchase page opens and shows fewer fields than
		// the supply page.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		BuyInfoActivity buy = (BuyInfoActivity) next(main);
		shown = new String[] { text(buy, R.id.title), text(buy, R.id.pubdate), text(buy, R.id.type), text(buy, R.id.total),
				text(buy, R.id.price), text(buy, R.id.area), text(buy, R.id.valid) };
		assertEquals("求购道岔转辙机|2013-05-08|道岔|40台|面议|上海|长期有效", String.join("|", shown));
		assertTrue(shadowOf((WebView) buy.findViewById(R.id.des)).getLastLoadedUrl().endsWith("/app/html/sad/9"));
		assertShares(buy);
	}

	@Test
	public void filtersShowTheirPostsAndHighlightTheirButton() throws Exception {
		// From the home tile 供求信息.
		MainActivity main = launch(MainActivity.class);
		// Opened from the home tile, the screen starts as its own activity with the all filter
		// highlighted.
		click(main.getLocalActivityManager().getActivity("subActivity"), R.id.buyAndSupLin);
		ThreeActivity three = (ThreeActivity) next(main);
		assertHighlighted(three, R.id.allBtn);

		click(three, R.id.supplyBtn);
		assertHighlighted(three, R.id.supplyBtn);
		assertEquals("车地无线通信设备,牵引变电所整流机组,密接式车钩缓冲装置,计算机联锁系统,地铁车辆转向架构架,", rows(three, false));

		click(three, R.id.demandBtn);
		assertHighlighted(three, R.id.demandBtn);
		assertEquals("求购道岔转辙机,求购制动闸瓦,求购光纤通信设备,求购接触网绝缘子,", rows(three, false));
		ListView list = (ListView) three.findViewById(R.id.listThree);
		// Position 4 of the demand list is its fourth purchase request.
		list.performItemClick(list.getAdapter().getView(4, null, list), 4, 4);
		BuyInfoActivity buy = (BuyInfoActivity) next(three);
		assertEquals("求购接触网绝缘子", text(buy, R.id.title));

		click(three, R.id.allBtn);
		assertHighlighted(three, R.id.allBtn);
		// Going back to all brings back the full nine posts.
		assertEquals(9, three.supAnddemInfoList.size());
	}

	static String rows(ThreeActivity three, boolean withType) {
		ListView list = (ListView) three.findViewById(R.id.listThree);
		StringBuilder s = new StringBuilder();
		// Starts at 1 to skip the header. Row i matches supAnddemInfoList entry i - 1.
		for (int i = 1; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			s.append(((TextView) row.findViewById(R.id.proTitle)).getText());
			s.append(withType ? " " + three.supAnddemInfoList.get(i - 1).getSadType() + "," : ",");
		}
		return s.toString();
	}

	static void assertHighlighted(Activity three, int id) {
		for (int button : new int[] { R.id.allBtn, R.id.supplyBtn, R.id.demandBtn }) {
			// getCreatedFromResId names the drawable a background came from. Only the chosen
			// button may use little_y; the others must use little_w.
			int background = shadowOf(three.findViewById(button).getBackground()).getCreatedFromResId();
			assertEquals(button == id ? R.drawable.little_y : R.drawable.little_w, background);
		}
	}

	static void assertShares(Activity page) {
		click(page, R.id.shareBtn);
		Intent chooser = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The shared text is the same fixed sentence on both pages.
		assertEquals("我成功的使用了 APP 分享", send.getStringExtra(Intent.EXTRA_TEXT));
	}
}
