package com.zenvino.activity.buy_ticket;

/** Counts the pay screen's pendingCount down once a second: message 0 shows it, 1 ends the order. */
class CountDownTask implements Runnable {
	final Ticket_Pay_New activity;
	volatile boolean running;

	CountDownTask(Ticket_Pay_New activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		while (running) {
			if (activity.pendingCount <= 0) {
				running = false;
				activity.handler.sendEmptyMessage(1);
				return;
			}
			activity.handler.obtainMessage(0, activity.pendingCount, 0).sendToTarget();
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				return;
			}
			if (running) {
				activity.pendingCount--;
			}
		}
	}
}
