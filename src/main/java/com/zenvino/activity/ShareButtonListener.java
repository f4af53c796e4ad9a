/*
 * Click listener that calls the given detail screen's requestShare, whichever view was clicked.
 */
package com.zenvino.activity;

import android.view.View;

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
