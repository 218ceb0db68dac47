/*
 * Downloads an APK from the "apkUrl" extra into the shared download directory and shows progress
 * in one ongoing notification. onStartCommand builds and posts the notification, then runs the
 * download on the shared pool. download updates the same builder as bytes arrive. When the
 * download ends, the worker marks the notification as done or failed, makes it dismissible and
 * stops the service. onStartCommand assigns builder and notificationManager before it queues the
 * task, so the worker thread always finds them set.
 */
package com.prisatix.zg_guidaojiaotong;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.garraren.http.MyThreadFactory;
import com.garraren.pub.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包, 在通知栏显示进度, 完成后点击通知安装
 */
public class UpdateService extends Service {
	/**
	 * Every notify call uses this id, so each update replaces the one notification instead of
	 * adding another.
	 */
	private static final int NOTIFY_ID = 1;
	private NotificationManager notificationManager;
	private Notification.Builder builder;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		final String apkUrl = intent.getStringExtra("apkUrl");
		final File updateFile = new File(Constant.downloadDir,
				getString(R.string.app_name) + ".apk");
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		builder = new Notification.Builder(this)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(getString(intent.getIntExtra("titleId", 0)))
				.setContentText("正在下载...")
				.setProgress(100, 0, false)
				.setOngoing(true);
		notificationManager.notify(NOTIFY_ID, builder.build());

		MyThreadFactory.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				if (download(apkUrl, updateFile)) {
					// 点击通知安装
					Intent installIntent = new Intent(Intent.ACTION_VIEW);
					installIntent.setDataAndType(Uri.fromFile(updateFile),
							"application/vnd.android.package-archive");
					installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					builder.setContentText("下载完成,点击安装")
							.setContentIntent(PendingIntent.getActivity(
									UpdateService.this, 0, installIntent, 0));
				} else {
					builder.setContentText("下载失败");
				}
				// Progress (0, 0) removes the bar, and ongoing false with auto-cancel lets the
				// user swipe the notification away or have it cleared by a tap.
				builder.setProgress(0, 0, false).setOngoing(false)
						.setAutoCancel(true);
				notificationManager.notify(NOTIFY_ID, builder.build());
				// stopSelf() with no id stops the service even if a later start request arrived.
				stopSelf();
			}
		});
		// Not sticky: a killed process does not restart the service with a null intent.
		return START_NOT_STICKY;
	}

	/**
	 * 下载到文件, 每5%更新一次通知
	 */
	private boolean download(String apkUrl, File file) {
		try {
			Constant.downloadDir.mkdirs();
			HttpURLConnection conn = (HttpURLConnection) new URL(apkUrl)
					.openConnection();
			int total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			long count = 0;
			int len, lastPercent = 0;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				count += len;
				// With no Content-Length, getContentLength is -1 and percent stays 0. For example,
				// total 1,000,000 and count 52,000 give 5, which is 5 above 0 and posts an update.
				int percent = total > 0 ? (int) (count * 100 / total) : 0;
				// Posting only on steps of 5 points keeps the download to about twenty notify
				// calls.
				if (percent - lastPercent >= 5) {
					lastPercent = percent;
					builder.setProgress(100, percent, false).setContentText(
							"已下载" + percent + "%");
					notificationManager.notify(NOTIFY_ID, builder.build());
				}
			}
			out.close();
			in.close();
			conn.disconnect();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
}
