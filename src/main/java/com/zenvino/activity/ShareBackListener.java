/*
 * Click listener that closes the given detail screen by finishing it, whichever view was clicked.
 */
package com.zenvino.activity;

import android.view.View;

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
