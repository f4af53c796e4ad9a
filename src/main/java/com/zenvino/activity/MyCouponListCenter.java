/*
 * Lists the user's coupons from CouponListRequest and, in select mode, returns the chosen ones to
 * the caller. onCreate reads the extra, binds a CouponAdapter to the coupons field and sends the
 * list request. When the request completes, abortLoading copies CouponListRequest's static coupons
 * into that field. Taps flip each Coupon's selected flag, and finish folds the selected coupons
 * into the activity result.
 */
package com.zenvino.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenvino.NetworkActiviy;
import com.zenvino.R;
import com.zenvino.adapter.CouponAdapter;
import com.zenvino.model.Coupon;
import com.zenvino.net.request.CouponListRequest;
import com.zenvino.util.StringUtils;

import java.util.ArrayList;

/**
 * The logged-in user's coupons. Opened with the extra "selectMode" (while paying), a tap on a
 * usable coupon chooses it or gives it back (立即使用 / 取消使用); otherwise a tap opens the
 * coupon's detail.
 */
public class MyCouponListCenter extends NetworkActiviy {
	public boolean selectMode;
	private final ArrayList<Coupon> coupons = new ArrayList<Coupon>();
	private CouponAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_coupon_list);
		initViews();
		selectMode = getIntent().getBooleanExtra("selectMode", false);
		ListView listView = (ListView) findViewById(R.id.coupon_list);
		adapter = new CouponAdapter(this, coupons);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onCouponClick(coupons.get(position));
			}
		});
		findViewById(R.id.coupon_list_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		connectWithRequest(new CouponListRequest());
	}

	final void onCouponClick(Coupon coupon) {
		if (selectMode) {
			// Only coupons whose useFlag is "1" can be toggled; taps on any other coupon do
			// nothing in select mode.
			if ("1".equals(coupon.useFlag)) {
				coupon.selected = !coupon.selected;
				adapter.notifyDataSetChanged();
			}
		} else {
			Intent intent = new Intent(this, CouponDetail.class);
			intent.putExtra("id", coupon.id);
			intent.putExtra("couponType", 0);
			startActivity(intent);
		}
	}

	@Override
	public void finish() {
		// In select mode the chosen coupons and their value go back to the pay screen.
		if (selectMode) {
			String ids = "";
			double value = 0;
			for (Coupon coupon : coupons) {
				if (coupon.selected) {
					// Ids are joined with commas and no leading comma: selected ids 5 and 9 give
					// "5,9".
					ids += (ids.length() > 0 ? "," : "") + coupon.id;
					// The "￥" sign is removed before parsing, so "￥10" and "￥5.5" add up to 15.5.
					// A price that is still not a number after that makes Double.valueOf throw.
					value += Double.valueOf(coupon.price.replace("￥", ""));
				}
			}
			// The result is set even when nothing is selected: the ids are then empty and the
			// value is formatPrice(0).
			setResult(RESULT_OK, new Intent().putExtra("couponIds", ids).putExtra("couponValue", StringUtils.formatPrice(value)));
		}
		super.finish();
	}

	@Override
	protected void abortLoading() {
		super.abortLoading();
		coupons.clear();
		// The list is replaced rather than extended, so a second load does not duplicate rows.
		coupons.addAll(CouponListRequest.coupons);
		adapter.notifyDataSetChanged();
	}
}
