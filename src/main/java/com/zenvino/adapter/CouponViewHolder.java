package com.zenvino.adapter;

import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvino.widget.GalleryButton;

/** The views of one coupon row, kept on the row so a recycled row is bound without looking them up. */
class CouponViewHolder {
	TextView nameView;
	TextView validView;
	TextView statusView;
	TextView priceView;
	TextView yuanView;
	RelativeLayout leftLayout;
	RelativeLayout rightLayout;
	GalleryButton expandButton;

	CouponViewHolder(CouponAdapter adapter) {
	}
}
