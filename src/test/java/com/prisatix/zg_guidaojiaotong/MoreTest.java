/*
 * Tests the more tab: its service phone, the about-us screen, and the update check with its
 * download through UpdateService. Each test reaches the tab through MainActivity with
 * Constant.homepage5 set. The update tests change the system properties update.url and
 * update.version and put them back in finally, so the tests that follow see the usual values.
 */
package com.prisatix.zg_guidaojiaotong;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.garraren.http.MyThreadFactory;
import com.garraren.pub.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Issue 16: the more tab's service phone, about us and update check with its download. */
public class MoreTest extends MemberTestBase {

	/**
	 * Clicks a view and requires that the next started screen is a dial intent, which is returned
	 * so that callers can check its number.
	 */
	static Intent dial(Activity from, int id) {
		click(from, id);
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, intent.getAction());
		return intent;
	}

	@Test
	public void servicePhone() throws Exception {
		// Hold the request pool so that the about record has not loaded yet when 电话 is tapped.
		final CountDownLatch hold = new CountDownLatch(1);
		// Each of the five tasks waits until hold.countDown() is called.
		for (int i = 0; i < 5; i++)
			MyThreadFactory.getInstance().execute(new Runnable() {
				public void run() {
					try {
						hold.await();
					} catch (InterruptedException e) {
					}
				}
			});
		Constant.homepage5 = true;
		// Builds MainActivity directly rather than through more().
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.linear05).performClick();
		Activity more = main.getLocalActivityManager().getActivity("subActivity");
		more.findViewById(R.id.phoneLin).performClick();
		// Before the about record has arrived there is no number to dial, so a toast is shown.
		assertEquals("目前暂无联系电话", toast());
		// Releases the held tasks, and settle() lets the about record load.
		hold.countDown();
		settle();
		// The tap now dials the mobile number from the record, the same one the about screen
		// shows.
		assertEquals("tel:13800138000", dial(more, R.id.phoneLin).getDataString());
	}

	@Test
	public void aboutUs() throws Exception {
		Activity more = more();
		click(more, R.id.supportLin);
		Activity about = next(more);
		assertEquals("轨道交通网客服中心", text(about, R.id.nameTXT));
		assertEquals("010-12345678", text(about, R.id.telTXT));
		assertEquals("13800138000", text(about, R.id.mobileTXT));
		assertEquals("暂无", text(about, R.id.faxTXT));
		assertEquals("service@railportal.example", text(about, R.id.emailTXT));
		assertEquals("北京市西城区复兴门外大街十号", text(about, R.id.addressTXT));
		assertTrue(text(about, R.id.appdesTXT).startsWith("轨道交通行业门户客户端"));
		// Tapping the phone and mobile fields dials them.
		assertEquals("tel:010-12345678", dial(about, R.id.telTXT).getDataString());
		assertEquals("tel:13800138000", dial(about, R.id.mobileTXT).getDataString());
	}

	@Test
	public void updateToNewerVersion() throws Exception {
		Activity more = more();
		click(more, R.id.upgradeLin);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The check finds a newer version and offers the upgrade dialog.
		assertEquals("软件升级", shadowOf(dialog).getTitle());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		// Confirming starts UpdateService, not a screen.
		Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(UpdateService.class.getName(), start.getComponent().getClassName());
		File apk = new File(Constant.downloadDir, "轨道交通.apk");
		// Any file left from an earlier run is removed, so the comparison below reflects only this
		// download.
		apk.delete();
		// The service is created and given one start command by hand.
		Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1);
		settle();
		// The download must equal logo.png byte for byte, since that file is served as the apk.
		assertArrayEquals(Files.readAllBytes(new File("stubs/server/img/logo.png").toPath()), Files.readAllBytes(apk.toPath()));
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification id 1 tells the user that the download is done, and its content intent opens
		// the file with ACTION_VIEW so it can be installed.
		Notification done = shadowOf(nm).getNotification(1);
		assertEquals("下载完成,点击安装", done.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(Intent.ACTION_VIEW, shadowOf(done.contentIntent).getSavedIntent().getAction());
	}

	@Test
	public void updateCheckThatGetsNoVersionSaysSo() throws Exception {
		String url = System.getProperty("update.url");
		// A reply that is no JSON: the stand-in's page of a news article.
		System.setProperty("update.url", System.getProperty("service.url") + "html/news/1");
		try {
			Activity more = more();
			click(more, R.id.upgradeLin);
			// The check fails with a toast.
			assertEquals("获取失败", toast());
			// The waiting dialog is closed, not left showing.
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		} finally {
			System.setProperty("update.url", url);
		}
	}

	@Test
	public void updateWithCurrentVersion() throws Exception {
		// Reports version 1 as the latest, so the check finds nothing newer.
		System.setProperty("update.version", "1");
		try {
			File apk = new File(Constant.downloadDir, "轨道交通.apk");
			Constant.downloadDir.mkdirs();
			// An empty apk file is left where a download would go.
			new FileOutputStream(apk).close();
			Activity more = more();
			click(more, R.id.upgradeLin);
			assertEquals("当前已是最新版本", toast());
			// Finding no newer version also deletes the leftover apk.
			assertFalse(apk.exists());
		} finally {
			System.clearProperty("update.version");
		}
	}
}
