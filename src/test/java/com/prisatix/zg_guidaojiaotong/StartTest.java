/*
 * Robolectric tests of start-up and the main tab screen. The splash fills the static
 * Constant.imageInfoList with ad entries and after two seconds opens MainActivity, whose home tab
 * shows an ad ViewPager, its page dots and nine tiles. Each of the five tabs puts exactly one
 * activity's decor view in the branch container, and leaving home shuts down its carousel
 * executor. Further tests cover the back key's exit dialog, an unreachable backend and a device
 * with no mobile network.
 */
package com.prisatix.zg_guidaojiaotong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garraren.pub.Constant;

import java.util.concurrent.ScheduledExecutorService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class StartTest extends AppTestBase {

	@Test
	public void splashOpensHomeWithAdsTilesAndTabs() throws Exception {
		Activity splash = launch(StartActcity.class);
		// The two ads are already loaded before the clock moves, so they come in while the splash
		// is starting.
		assertEquals(2, Constant.imageInfoList.size());
		assertTrue(Constant.imageInfoList.get(0).getGg_img().endsWith("/ad_index.png"));
		advance(2000);
		MainActivity main = (MainActivity) next(splash);
		assertTrue(splash.isFinishing());

		Activity home = main.getLocalActivityManager().getActivity("subActivity");
		assertTrue(home instanceof ZeroActivity);
		ViewPager pager = (ViewPager) home.findViewById(R.id.vp_guanggao);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(2, ((ViewGroup) home.findViewById(R.id.ll_vp_point)).getChildCount());
		// Only pages the pager has created as children are checked. Each image is tagged with its
		// ad URL.
		for (int i = 0; i < pager.getChildCount(); i++) {
			ImageView image = (ImageView) pager.getChildAt(i).findViewById(R.id.image);
			assertTrue(((String) image.getTag()).endsWith("/ad_index.png"));
			// The stand-in image loader downloads on its own thread and answers through the main looper.
			for (int round = 0; round < 500 && width(image) != 480; round++) {
				sleep(20);
				settle();
			}
			assertEquals(480, width(image));
			assertEquals(200, ((BitmapDrawable) image.getDrawable()).getBitmap().getHeight());
		}
		for (int id : new int[] { R.id.indusInfoLin, R.id.sellerInfoLin, R.id.buyAndSupLin, R.id.enhallInfoLin,
				R.id.recuInfoLin, R.id.jobInfoLin, R.id.loginAndRegLin, R.id.menCenterLin, R.id.moreLin }) {
			assertEquals(View.VISIBLE, home.findViewById(id).getVisibility());
		}

		// Tab i, mark i and screen class i belong together. After each click linearReg00 stays
		// hidden, and the container holds only the new tab's window.
		int[] tabs = { R.id.linear01, R.id.linear02, R.id.linear03, R.id.linear04, R.id.linear05 };
		int[] marks = { R.id.linearReg01, R.id.linearReg02, R.id.linearReg03, R.id.linearReg04, R.id.linearReg05 };
		Class<?>[] screens = { OneActivity.class, TwoActivity.class, ThreeActivity.class, FourActivity.class, FiveActivity.class };
		ViewGroup container = (ViewGroup) main.findViewById(R.id.branchs_container);
		for (int i = 0; i < tabs.length; i++) {
			click(main, tabs[i]);
			Activity tab = main.getLocalActivityManager().getActivity("subActivity");
			assertSame(screens[i], tab.getClass());
			assertEquals(1, container.getChildCount());
			assertSame(tab.getWindow().getDecorView(), container.getChildAt(0));
			assertEquals(View.VISIBLE, main.findViewById(marks[i]).getVisibility());
			assertEquals(View.GONE, main.findViewById(R.id.linearReg00).getVisibility());
		}
	}

	private static int width(ImageView image) {
		// Assumes the drawable is a BitmapDrawable; any other drawable throws ClassCastException.
		return ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth();
	}

	@Test
	public void leavingHomeStopsTheCarousel() {
		MainActivity main = launch(MainActivity.class);
		Activity home = main.getLocalActivityManager().getActivity("subActivity");
		// Read by field name through reflection, so renaming the field breaks this test.
		ScheduledExecutorService carousel = ReflectionHelpers.getField(home, "scheduledExecutorService");
		assertFalse(carousel.isShutdown());
		main.selectBranchType(1);
		settle();
		assertTrue(carousel.isShutdown());
	}

	@Test
	public void backKeyAsksBeforeLeaving() {
		MainActivity main = launch(MainActivity.class);
		// Both down and up are sent, as a full key press.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("是否退出程序?", shadowOf(dialog).getMessage().toString());
		assertEquals("确定", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertEquals("取消", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Idling the main looper lets the dismissal run before the dialog is checked.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertFalse(main.isFinishing());
	}

	@Test
	public void unreachableBackendShowsNetworkError() throws Exception {
		offline(() -> {
			launch(StartActcity.class);
			// Offline, the splash shows the network-error toast and loads no ads.
			assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
			assertTrue(Constant.imageInfoList.isEmpty());
		});
	}

	@Test
	public void wifiOnlyDeviceLoadsTheAds() {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		// A connected Wi-Fi network is set as the active one.
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		shadowOf(connectivity).setActiveNetworkInfo(wifi);
		// A tablet without a mobile radio has no mobile network at all.
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		launch(StartActcity.class);
		// With no mobile network info at all, both ads still load.
		assertEquals(2, Constant.imageInfoList.size());
	}
}
