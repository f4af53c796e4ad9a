package com.zenvino.activity;

import android.view.View;

/** The back button of the promotion page closes it. */
class ShareBackListener implements View.OnClickListener {
	final AppActivityDetail detail;

	ShareBackListener(AppActivityDetail detail) {
		this.detail = detail;
	}

	@Override
	public void onClick(View v) {
		detail.finish();
	}
}
