package com.zenvino.activity.buy_ticket;

import android.view.View;

/** "取消" of the back dialog: the order stays and the dialog closes. */
class BackCancelClick implements View.OnClickListener {
	final Ticket_Pay_New activity;

	BackCancelClick(Ticket_Pay_New activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.backConfirmDialog.dismiss();
	}
}
