package com.zenvino.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;

import com.zenvino.R;

/**
 * The time left to pay an order. The extra "act" 1 starts TIME_LIMIT seconds, shown in a
 * notification refreshed every second; any other act stops it. The time is kept on the class.
 */
public class CountDownService extends Service {
	public static final int TIME_LIMIT = 15 * 60;
	private static final int NOTIFICATION_ID = 7001;
	private static final String CHANNEL_ID = "countdown";

	private static long endTime;
	private static int starts;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable tick = new Runnable() {
		public void run() {
			if (isCounting()) {
				showNotification();
				handler.postDelayed(this, 1000);
			} else {
				cancelNotification();
			}
		}
	};

	public static synchronized void start() {
		endTime = SystemClock.elapsedRealtime() + TIME_LIMIT * 1000L;
		starts++;
	}

	public static synchronized void stop() {
		endTime = 0;
	}

	/** How many countdowns were started; a screen waits for the one it asked for before it reads the time. */
	public static synchronized int startCount() {
		return starts;
	}

	public static synchronized boolean isCounting() {
		return endTime != 0 && SystemClock.elapsedRealtime() < endTime;
	}

	/** Whole seconds left, 0 when the time is over or the countdown was never started. */
	public static synchronized int timeLeft() {
		if (endTime == 0)
			return 0;
		long left = endTime - SystemClock.elapsedRealtime();
		return left <= 0 ? 0 : (int) ((left + 999) / 1000);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new NotificationBinder(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		int act = intent == null ? 0 : intent.getIntExtra("act", 0);
		handler.removeCallbacks(tick);
		if (act == 1) {
			start();
			handler.post(tick);
		} else {
			stop();
			cancelNotification();
			stopSelf();
		}
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(tick);
		cancelNotification();
		super.onDestroy();
	}

	private void showNotification() {
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "订单倒计时",
					NotificationManager.IMPORTANCE_LOW));
			builder = new Notification.Builder(this, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(this);
		}
		int left = timeLeft();
		builder.setSmallIcon(R.drawable.ic_launcher).setContentTitle("订单待支付")
				.setContentText(String.format("请在%02d:%02d内完成支付", left / 60, left % 60))
				.setOngoing(true);
		manager.notify(NOTIFICATION_ID, builder.build());
	}

	private void cancelNotification() {
		((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
	}
}
