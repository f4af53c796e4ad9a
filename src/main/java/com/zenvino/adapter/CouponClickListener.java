/*
 * Forwards an expand-button tap to CouponAdapter.showUseDialog for the coupon captured when the
 * row was bound.
 */
package com.zenvino.adapter;

import android.view.View;

import com.zenvino.model.Coupon;

class CouponClickListener implements View.OnClickListener {

	final CouponAdapter adapter;
	final Coupon coupon;

	CouponClickListener(CouponAdapter adapter,Coupon coupon) {
		this.adapter = adapter;
		this.coupon = coupon;
	}

	@Override
	public void onClick(View view) {
		adapter.showUseDialog(coupon);
	}
}
