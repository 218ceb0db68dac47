/*
 * Robolectric tests of the company directory tab, a company's detail page and the location screen
 * that geocodes an address onto a map. The first test walks from the main screen's second tab into
 * a row, then to the map, and taps its marker. The second checks header and footer taps, and how
 * the list ends its refresh after a reply that is not JSON and after a port with no listener. The
 * third gives addresses straight to the location screen.
 */
package com.prisatix.zg_guidaojiaotong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.MapView;
import com.garraren.http.Connection;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 8: the company directory, a company's page and its address on the map stand-in. */
public class CompanyDirectoryTest extends AppTestBase {

	@Test
	public void directoryCompanyPageAndMap() throws Exception {
		MainActivity main = launch(MainActivity.class);
		click(main, R.id.linear02);
		// The tab's content runs as a child activity kept by MainActivity's LocalActivityManager
		// under "subActivity".
		TwoActivity two = (TwoActivity) main.getLocalActivityManager().getActivity("subActivity");
		ListView list = (ListView) two.findViewById(R.id.listTwo);
		ListAdapter adapter = list.getAdapter();
		// Newest first; the personal members are not in the directory; the badge only on approved ones.
		String[] names = { "武汉江城供电设备有限公司", "上海申轨信号技术有限公司", "北京华轨机车配件有限公司" };
		int[] badges = { View.GONE, View.VISIBLE, View.VISIBLE };
		// Adapter row 0 is the pull-to-refresh header, so company i sits at position i + 1.
		assertEquals(names.length + 1, adapter.getCount());
		for (int i = 0; i < names.length; i++) {
			View row = adapter.getView(i + 1, null, list);
			assertEquals(names[i], ((TextView) row.findViewById(R.id.companyName)).getText().toString());
			assertEquals(badges[i], row.findViewById(R.id.vipImg).getVisibility());
		}
		// Position 3 is the last company listed, the one opened below.
		View row = adapter.getView(3, null, list);
		assertEquals("转向架配件、车钩缓冲装置", ((TextView) row.findViewById(R.id.produce)).getText().toString());
		assertEquals("北京", ((TextView) row.findViewById(R.id.area)).getText().toString());
		assertEquals("已加载完!", ShadowToast.getTextOfLatestToast());

		list.performItemClick(row, 3, 3);
		// The child activity starts screens through its parent, so the started intent is recorded
		// on main.
		SellerInfoActivity seller = (SellerInfoActivity) next(main);
		assertEquals("北京华轨机车配件有限公司", text(seller, R.id.companyName));
		assertEquals("转向架配件、车钩缓冲装置", text(seller, R.id.product));
		assertEquals("转向架", text(seller, R.id.productType));
		assertEquals("2008", text(seller, R.id.regYear));
		assertEquals("北京", text(seller, R.id.area));
		assertEquals("13800138001", text(seller, R.id.phone));
		assertEquals("010-67891234", text(seller, R.id.tel));
		assertEquals("100070", text(seller, R.id.zipcode));
		assertEquals("010-67891235", text(seller, R.id.fax));
		assertEquals("sales@hgjc.example", text(seller, R.id.email));
		assertEquals("http://www.hgjc.example", text(seller, R.id.website));
		assertEquals("北京市丰台区科技园区富丰路八号", text(seller, R.id.address));
		// The description is a web page loaded by company id, 1 here.
		assertTrue(shadowOf((WebView) seller.findViewById(R.id.des)).getLastLoadedUrl().endsWith("/app/html/company/1"));

		click(seller, R.id.address);
		LocationActivity location = (LocationActivity) next(seller);
		// The point geocoded from the company's address, compared to within 1e-9.
		assertEquals(39.904, location.myGeoPoint.getLatitude(), 1e-9);
		assertEquals(116.407, location.myGeoPoint.getLongitude(), 1e-9);
		MapView map = (MapView) location.findViewById(R.id.mapview);
		assertTrue(map.getOverlays().contains(location.myItemizedOverlay));
		assertEquals(View.GONE, location.popView.getVisibility());
		// The map is centred on the geocoded point: the marker stands above the view's centre.
		int markerHeight = location.getResources().getDrawable(R.drawable.icon_back).getIntrinsicHeight();
		// The marker's bottom sits on the centred point, so y at the centre minus half the
		// drawable's height lands in the middle of the marker.
		tap(map, map.getWidth() / 2, map.getHeight() / 2 - markerHeight / 2);
		assertEquals(View.VISIBLE, location.popView.getVisibility());
		assertEquals("北京华轨机车配件有限公司", ((TextView) location.popView.findViewById(R.id.companyName)).getText().toString());
		assertEquals("北京市丰台区科技园区富丰路八号", ((TextView) location.popView.findViewById(R.id.companyAddr)).getText().toString());
		// A tap near the corner, away from the marker, hides the pop-up again.
		tap(map, 5, 5);
		assertEquals(View.GONE, location.popView.getVisibility());
	}

	@Test
	public void headerTapOpensNothingAndFailedLoadsEndTheRefresh() throws Exception {
		TwoActivity two = launch(TwoActivity.class);
		ListView list = (ListView) two.findViewById(R.id.listTwo);
		assertEquals(4, list.getCount()); // the pull-to-refresh header and the 3 companies
		// Position 0 is the header and position 4 is one past the last company, and neither may
		// start a screen.
		list.performItemClick(null, 0, 0);
		list.performItemClick(null, 4, 0);
		settle();
		assertNull(shadowOf(two).getNextStartedActivity());

		String url = Connection.CONNECTIONURL;
		try {
			// A reply that is no JSON (the stand-in's "not found" page), then no reply at all.
			Connection.CONNECTIONURL = System.getProperty("service.url") + "none";
			two = launch(TwoActivity.class);
			// A failed reply must still end the refresh: the header returns to its idle tip and
			// the loading dialog is closed.
			assertEquals("内容获取失败", ShadowToast.getTextOfLatestToast());
			assertEquals("下拉刷新", pullTip(two));
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		} finally {
			Connection.CONNECTIONURL = url;
		}
		// Nothing listens on the port, so the connection fails and the network-error toast shows,
		// again with the refresh ended.
		offline(() -> {
			TwoActivity again = launch(TwoActivity.class);
			assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
			assertEquals("下拉刷新", pullTip(again));
		});
	}

	/**
	 * Reads the header's tip by building row 0 from the adapter.
	 */
	static String pullTip(TwoActivity two) {
		ListView list = (ListView) two.findViewById(R.id.listTwo);
		return ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.pullTip)).getText().toString();
	}

	@Test
	public void mapTakesTheCityAnAddressBeginsWithAndNumbersAnUnknownOne() {
		// A Nanjing address on a street named after Beijing is put in Nanjing.
		LocationActivity location = launch(LocationActivity.class, locate("南京市玄武区北京东路七十一号"));
		assertEquals(32.060, location.myGeoPoint.getLatitude(), 1e-9);
		assertEquals(118.797, location.myGeoPoint.getLongitude(), 1e-9);
		launch(LocationActivity.class, locate("某省某县某路一号"));
		// An address with no known city ends in the map's error toast carrying its error number.
		assertEquals("错误号：100", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * The location screen reads the address to geocode and the name shown in its pop-up.
	 */
	static Intent locate(String addr) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocationActivity.class);
		intent.putExtra("addr", addr);
		intent.putExtra("companyName", "某公司");
		return intent;
	}

	/**
	 * A down and an up 50 ms apart at one point, which the map takes as a tap.
	 */
	static void tap(View view, int x, int y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}
}
