/*
 * Downloads an apk on a worker thread and reports back through a Handler on the main thread. The
 * worker writes the file and posts progress, completion or failure messages; the Handler updates
 * the single notification, opens the package installer on success and stops the service.
 * onStartCommand has to create the NotificationManager and the builder before it starts the
 * thread, because the Handler uses both fields.
 */
package com.rendanex;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.rendanex.utils.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Downloads the new apk given as "downloadUrl" with a progress notification, then opens it with the installer. */
public class UpgradeService extends Service {
	private static final int NOTIFY_ID = 1;
	/**
	 * The target path is fixed, so each download overwrites the previous apk.
	 */
	private final File apk = new File(Config.UPGRADE_DOWNLOAD_PATH + Config.APK_NAME);
	private NotificationManager manager;
	private Notification.Builder builder;

	/**
	 * The Handler is created along with the service, so the messages the worker posts are handled
	 * on the main thread.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == Constants.DOWNLOAD_OK) {
				builder.setProgress(100, msg.arg1, false).setContentText("正在下载 " + msg.arg1 + "%");
				manager.notify(NOTIFY_ID, builder.build());
			} else if (msg.what == Constants.DOWNLOAD_COMPLETE) {
				manager.cancel(NOTIFY_ID);
				Intent install = new Intent(Intent.ACTION_VIEW);
				install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
				// Needed because the activity is started from a Service context, which has no task
				// of its own.
				install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(install);
				stopSelf();
			} else if (msg.what == Constants.DOWNLOAD_ERROE) {
				// A max of zero removes the bar but keeps the notification, now showing the
				// failure text.
				builder.setProgress(0, 0, false).setContentText("下载失败");
				manager.notify(NOTIFY_ID, builder.build());
				stopSelf();
			}
		}
	};

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		final String url = intent.getStringExtra("downloadUrl");
		manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		builder = new Notification.Builder(this).setSmallIcon(android.R.drawable.stat_sys_download)
				.setContentTitle("洗衣邦").setContentText("正在下载 0%").setProgress(100, 0, false);
		manager.notify(NOTIFY_ID, builder.build());
		new Thread() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					// getContentLength returns -1 when the server sends no length. Then percent
					// stays 0 and only the final message arrives.
					int total = conn.getContentLength(), done = 0, shown = 0, n;
					apk.getParentFile().mkdirs();
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(apk);
					byte[] buffer = new byte[8192];
					while ((n = in.read(buffer)) > 0) {
						out.write(buffer, 0, n);
						done += n;
						// The long product avoids int overflow once more than about 21 MB have
						// been read. For example, done 500,000 of total 2,000,000 gives 25.
						int percent = total > 0 ? (int) (done * 100L / total) : 0;
						// A message is sent only when the whole percent rises, which caps progress
						// updates at about 100 per download.
						if (percent > shown) {
							shown = percent;
							handler.obtainMessage(Constants.DOWNLOAD_OK, percent, 0).sendToTarget();
						}
					}
					out.close();
					in.close();
					handler.sendEmptyMessage(Constants.DOWNLOAD_COMPLETE);
				} catch (IOException e) {
					handler.sendEmptyMessage(Constants.DOWNLOAD_ERROE);
				}
			}
		}.start();
		// If the process is killed, the service is not restarted, so an interrupted download is
		// not resumed.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
