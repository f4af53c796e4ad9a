package com.zenvino.activity;

import android.view.View;

import com.zenvino.common.AppConfig;

/** The coupon detail's share button: shares the app's share text through the share sheet. */
class CouponShareListener implements View.OnClickListener {
	final CouponDetail detail;

	CouponShareListener(final CouponDetail detail) {
		this.detail = detail;
	}

	@Override
	public void onClick(final View v) {
		detail.share("分享", CouponDetail.couponInfo == null ? "" : CouponDetail.couponInfo.getTitle(),
				AppConfig.shareText, "", null);
	}
}
