package com.zenvino.activity;

import android.os.Message;

import com.zenvino.notification.CountDownService;

/**
 * Shows CountDownService's time left on the coupon pay screen while running, and at the end tells
 * its payHandler (code 2). Until the service has started the countdown, the full time is shown.
 */
public class CountDownTask implements Runnable {
	final Activity_CouponPay_New activity;
	public volatile boolean running;
	private final int startsBefore;

	public CountDownTask(Activity_CouponPay_New activity) {
		this.activity = activity;
		this.startsBefore = CountDownService.startCount();
	}

	@Override
	public void run() {
		while (running) {
			boolean started = CountDownService.startCount() != startsBefore;
			final int left = started ? CountDownService.timeLeft() : CountDownService.TIME_LIMIT;
			activity.runOnUiThread(new Runnable() {
				public void run() {
					activity.showCountDown(left);
				}
			});
			if (started && left <= 0 && activity.isCountingDown()) {
				running = false;
				Message msg = new Message();
				msg.what = 2;
				activity.payHandler.sendMessage(msg);
				return;
			}
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
