package com.zenvino.activity;

import android.view.View;

/** The share button of the promotion page asks the server what to share. */
class ShareButtonListener implements View.OnClickListener {
	final AppActivityDetail detail;

	ShareButtonListener(AppActivityDetail detail) {
		this.detail = detail;
	}

	@Override
	public void onClick(View v) {
		detail.requestShare();
	}
}
