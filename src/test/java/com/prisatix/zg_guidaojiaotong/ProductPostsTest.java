/*
 * Robolectric tests for publishing, editing and listing supply products and purchase requests from
 * the member centre. The productForm and buyForm helpers open the publish screens from a
 * MemberActivity and fill only the required fields, so each test adds just what it checks. A post
 * is then looked for both in the member's own management list and in the public ThreeActivity list
 * through publicFirst. List rows are compared as '|'-joined texts, with row 0 the pull header. The
 * test that swaps Connection.CONNECTIONURL puts it back in a finally block.
 */
package com.prisatix.zg_guidaojiaotong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;

import com.garraren.http.Connection;
import com.sun.net.httpserver.HttpServer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 14: publish and manage products (supply) and purchase requests from the member centre. */
public class ProductPostsTest extends MemberTestBase {

	/** 发布产品 filled with the required fields, the type picked through the two type screens. */
	static PublicProductActivity productForm(MemberActivity m, String name) throws Exception {
		click(m, R.id.pubProRel);
		PublicProductActivity form = (PublicProductActivity) next(m);
		type(form, R.id.productName, name);
		type(form, R.id.productPrice, "每台三万元");
		type(form, R.id.productTotal, "80台");
		// The type needs two picks, index 3 on the first type screen and index 0 on the second. In
		// publishProduct the row then shows 接触网零部件.
		pick(form, R.id.productType, 3, 0);
		return form;
	}

	/** 发布采购 filled with the required fields. */
	static BuyProductActivity buyForm(MemberActivity m, String name) throws Exception {
		click(m, R.id.pubBuyRel);
		BuyProductActivity form = (BuyProductActivity) next(m);
		type(form, R.id.buyProName, name);
		type(form, R.id.buyProPrice, "每根九百元");
		type(form, R.id.buyProNum, "300根");
		// Type picks 1 then 0 show as 信号控制系统 in publishBuy.
		pick(form, R.id.buyProType, 1, 0);
		return form;
	}

	/** The first row of the public supply (supplyBtn) or demand (demandBtn) list. */
	static String publicFirst(int button) {
		// A fresh ThreeActivity is used each time, so the filter button alone decides which list
		// row 1, the first post after the header, comes from.
		ThreeActivity three = launch(ThreeActivity.class);
		click(three, button);
		return row(list(three), 1);
	}

	@Test
	public void publishProduct() throws Exception {
		MemberActivity m = member("demo");
		PublicProductActivity form = productForm(m, "单臂受电弓");
		type(form, R.id.productMin, "2台");
		type(form, R.id.productFormat, "一千五百伏");
		type(form, R.id.productModel, "SDG-15");
		type(form, R.id.productIntro, "适用于地铁车辆。");
		((Spinner) form.findViewById(R.id.productMode)).setSelection(2);
		// Province 0 with city 0 shows as 北京 in the public row.
		pick(form, R.id.productProvince, 0);
		pick(form, R.id.productCity, 0);
		click(form, R.id.pubProBtn);
		assertEquals("发布成功", toast());
		assertTrue(form.isFinishing());

		ThreeActivity three = launch(ThreeActivity.class);
		click(three, R.id.supplyBtn);
		// Public rows read name|类别：|type|  地区：|area|价格：|price| and then further fields, so only
		// the prefix is compared.
		assertTrue(row(list(three), 1).startsWith("单臂受电弓|类别：|接触网零部件|  地区：|北京|价格：|每台三万元|"));
		tap(list(three), 1);
		Activity info = next(three);
		// Supply page fields in order: total, minimum order, mode, specification, model.
		assertEquals("80台 2台 定制 一千五百伏 SDG-15", text(info, R.id.total) + " " + text(info, R.id.min) + " " + text(info, R.id.sadmode)
				+ " " + text(info, R.id.standard) + " " + text(info, R.id.xinghao));
		click(m, R.id.productRel);
		assertTrue(row(list(next(m)), 1).startsWith("单臂受电弓|类别：|接触网零部件|"));
	}

	@Test
	public void manageProducts() throws Exception {
		MemberActivity m = member("demo");
		// Nine new posts are enough to fill the first page, which adds the load-more footer.
		for (int i = 1; i <= 9; i++) {
			click(productForm(m, "受电弓滑板" + i), R.id.pubProBtn);
		}
		click(m, R.id.productRel);
		ProductManagementActivity mine = (ProductManagementActivity) next(m);
		ListView list = list(mine);
		assertEquals(12, list.getCount()); // header, a page of 10, the load-more footer
		// Taps on the footer at 11 and the header at 0 must start nothing.
		tapOpensNothing(mine, list, 11, 0); // the load-more footer and the pull header
		scrollToEnd(mine, list);
		assertEquals("已加载完!", toast());
		assertTrue(list.getCount() >= 12);

		String first = row(list, 1);
		tap(list, 1);
		Activity form = next(mine);
		// Row 1 opens an edit form filled from that post. Its name is the row text before the
		// first '|'.
		assertEquals(first.substring(0, first.indexOf('|')), text(form, R.id.productName));
		assertEquals("每台三万元 80台", text(form, R.id.productPrice) + " " + text(form, R.id.productTotal));
		type(form, R.id.productPrice, "每台二万八千元");
		click(form, R.id.pubProBtn);
		// The edit form does not keep the old type, so saving with only the price changed is
		// rejected until a type is picked again.
		assertEquals("产品类别不能为空", toast());
		// Type 0 then 2 shows as 制动系统, and province 1 as 上海 in the public list.
		pick(form, R.id.productType, 0, 2);
		pick(form, R.id.productProvince, 1);
		pick(form, R.id.productCity, 0);
		click(form, R.id.pubProBtn);
		assertEquals("修改成功", toast());
		assertTrue(form.isFinishing());

		click(m, R.id.productRel);
		// The member's own list shows an empty area for this edited post, while the public list
		// checked next shows 上海.
		assertTrue(row(list(next(m)), 1).startsWith(first.substring(0, first.indexOf('|')) + "|类别：|制动系统|  地区：||价格：|每台二万八千元|"));
		assertTrue(publicFirst(R.id.supplyBtn).contains("|制动系统|  地区：|上海|价格：|每台二万八千元|"));
	}

	@Test
	public void publishBuy() throws Exception {
		MemberActivity m = member("demo");
		BuyProductActivity form = buyForm(m, "求购应答器电缆");
		type(form, R.id.buyProIntro, "要求阻燃。");
		// Province 4 with city 0 shows as 湖北武汉.
		pick(form, R.id.buyProProvince, 4);
		pick(form, R.id.buyProCity, 0);
		click(form, R.id.buyProBtn);
		assertEquals("发布成功", toast());
		assertTrue(form.isFinishing());

		String shown = "求购应答器电缆|类别：|信号控制系统|  地区：|湖北武汉|价格：|每根九百元|";
		assertTrue(publicFirst(R.id.demandBtn).startsWith(shown));
		click(m, R.id.buyRel);
		assertTrue(row(list(next(m)), 1).startsWith(shown));
	}

	@Test
	public void manageBuys() throws Exception {
		// User "wuhan" already has a purchase request, which row 1 opens with its province and
		// city filled in.
		MemberActivity m = member("wuhan");
		click(m, R.id.buyRel);
		Activity mine = next(m);
		tap(list(mine), 1);
		Activity form = next(mine);
		assertEquals("求购接触网绝缘子 每只三百元 5000只 湖北 武汉", text(form, R.id.buyProName) + " " + text(form, R.id.buyProPrice) + " "
				+ text(form, R.id.buyProNum) + " " + text(form, R.id.buyProProvince) + " " + text(form, R.id.buyProCity));
		type(form, R.id.buyProPrice, "每只二百八十元");
		click(form, R.id.buyProBtn);
		assertEquals("产品类别不能为空", toast());
		// Type 3 then 0 shows as 接触网零部件.
		pick(form, R.id.buyProType, 3, 0);
		click(form, R.id.buyProBtn);
		assertEquals("修改成功", toast());
		assertTrue(form.isFinishing());

		click(m, R.id.buyRel);
		assertTrue(row(list(next(m)), 1).startsWith("求购接触网绝缘子|类别：|接触网零部件|  地区：|湖北武汉|价格：|每只二百八十元|"));
	}

	@Test
	public void formChecks() throws Exception {
		MemberActivity m = member("demo");
		click(m, R.id.pubProRel);
		Activity form = next(m);
		int[] fields = {R.id.productName, R.id.productPrice, R.id.productTotal};
		String[] toasts = {"产品名称不能为空", "产品价格不能为空", "供货总量不能为空", "产品类别不能为空"};
		// Each click shows the toast of the first still-empty required field. That field is then
		// typed "1" so the next click reaches the next check. The fourth check, the type, is never
		// filled, so the loop ends on it.
		for (int i = 0; i < toasts.length; i++) {
			click(form, R.id.pubProBtn);
			assertEquals(toasts[i], toast());
			if (i < fields.length) {
				type(form, fields[i], "1");
			}
		}
		click(m, R.id.pubBuyRel);
		form = next(m);
		fields = new int[] {R.id.buyProName, R.id.buyProPrice, R.id.buyProNum};
		// The buy form reuses the product toasts; only the third, about quantity, differs.
		toasts[2] = "采购数量不能为空";
		for (int i = 0; i < toasts.length; i++) {
			click(form, R.id.buyProBtn);
			assertEquals(toasts[i], toast());
			if (i < fields.length) {
				type(form, fields[i], "1");
			}
		}
	}

	@Test
	public void noMember() throws Exception {
		// A user who only registered, with no company or member record, is turned away when
		// publishing. Both forms finish after the toast, and both management lists toast instead
		// of listing.
		assertTrue(register("zhaoliu") instanceof RegisterActivity);
		MemberActivity m = launch(MemberActivity.class);
		PublicProductActivity product = productForm(m, "转向架");
		click(product, R.id.pubProBtn);
		assertEquals("请注册完公司或会员再发布", toast());
		assertTrue(product.isFinishing());
		BuyProductActivity buy = buyForm(m, "求购转向架");
		click(buy, R.id.buyProBtn);
		assertEquals("请注册完公司或会员再发布", toast());
		assertTrue(buy.isFinishing());
		click(m, R.id.productRel);
		next(m);
		assertEquals("未注册会员", toast());
		click(m, R.id.buyRel);
		next(m);
		assertEquals("未注册会员", toast());
	}

	@Test
	public void pagedListsSkipHeaderAndFooterAndRetryAFailedPage() throws Exception {
		MemberActivity m = member("shanghai");
		for (int i = 1; i <= 9; i++) {
			// With the nine new posts the member has 11 purchase requests, one more than a page.
			click(buyForm(m, "求购扣件" + i), R.id.buyProBtn);
		}
		click(m, R.id.buyRel);
		BuyProManageActivity mine = (BuyProManageActivity) next(m);
		ListView list = list(mine);
		assertEquals(12, list.getCount()); // header, a page of 10 of the 11 posts, the load-more footer
		tapOpensNothing(mine, list, 11, 0);
		// The second page fails while offline. The next scroll must request that same page again,
		// which brings the list to the end toast with 12 items.
		offline(() -> scrollToEnd(mine, list));
		assertEquals("网络异常", toast());
		scrollToEnd(mine, list); // the page that failed is asked again
		assertEquals("已加载完!", toast());
		assertEquals(12, list.getCount());

		ThreeActivity three = launch(ThreeActivity.class);
		ListView all = list(three);
		// The public list also starts with 12 items, and its header and footer taps open nothing
		// as well.
		assertEquals(12, all.getCount());
		tapOpensNothing(three, all, 11, 0);
	}

	@Test
	public void emptyOrFailedFirstPageEndsLoading() throws Exception {
		String url = Connection.CONNECTIONURL;
		// Every request to this server gets an empty result, so each screen's first page holds
		// nothing.
		HttpServer server = replies(new CopyOnWriteArrayList<String>(), "{\"count\":0,\"result\":0,\"elements\":[]}");
		try {
			// Toasts are cleared before each launch so toast() reads the one from this screen.
			for (Class<? extends Activity> cls : List.of(ProductManagementActivity.class, BuyProManageActivity.class, ThreeActivity.class)) {
				ShadowToast.reset();
				assertLoadEnded(launch(cls), "无相关内容");
			}
		} finally {
			Connection.CONNECTIONURL = url;
			server.stop(0);
		}
		// The same three screens offline must end loading with the network-error toast.
		for (Class<? extends Activity> cls : List.of(ProductManagementActivity.class, BuyProManageActivity.class, ThreeActivity.class)) {
			offline(() -> {
				ShadowToast.reset();
				assertLoadEnded(launch(cls), "网络异常");
			});
		}
	}

	@Test
	public void editedPostsAskForTheProvinceBeforeTheCity() throws Exception {
		MemberActivity m = member("wuhan");
		for (int button : new int[] {R.id.productRel, R.id.buyRel}) {
			click(m, button);
			Activity mine = next(m);
			tap(list(mine), 1);
			Activity form = next(mine);
			// The last started intent is kept, so an unchanged one after the city tap proves no
			// picker opened.
			Intent last = shadowOf(form).peekNextStartedActivity();
			ShadowToast.reset();
			// The edit form arrives with a province already shown, yet the city picker still asks
			// for a province first.
			click(form, button == R.id.productRel ? R.id.productCity : R.id.buyProCity);
			assertEquals("请先选择所在省份", toast());
			assertSame(last, shadowOf(form).peekNextStartedActivity());
		}
	}

	/** Taps rows of a list screen that start no screen. */
	static void tapOpensNothing(Activity a, ListView list, int... rows) {
		// peekNextStartedActivity is compared by identity, so any new start during the taps makes
		// assertSame fail.
		Intent last = shadowOf(a).peekNextStartedActivity();
		for (int row : rows) {
			tap(list, row);
		}
		assertSame(last, shadowOf(a).peekNextStartedActivity());
	}

	/** The dialog is gone, the pull header done and the toast shown. */
	static void assertLoadEnded(Activity a, String toast) {
		assertEquals(toast, toast());
		// ShadowDialog.getLatestDialog() must be non-null here, that is, the screen has shown a
		// dialog. It must be dismissed, and row 0 must read the idle pull-header text.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("下拉刷新|", row(list(a), 0));
	}
}
