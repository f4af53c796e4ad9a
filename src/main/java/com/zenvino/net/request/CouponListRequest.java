/*
 * Fetches the user's coupons into the shared static coupons list and records the user id the
 * answer carries. readCoupon turns one coupon object into a Coupon, and CouponRequest also uses it
 * for a single coupon.
 */
package com.zenvino.net.request;

import com.zenvino.model.ComboMeal;
import com.zenvino.model.Coupon;
import com.zenvino.net.ApiRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/** The logged-in user's coupons (MyCouponListCenter). */
public class CouponListRequest extends ApiRequest {
	public static ArrayList<Coupon> coupons = new ArrayList<Coupon>();

	public CouponListRequest() {
		super("coupon/list");
	}

	@Override
	protected void parse(JSONObject data) {
		// Overwritten on every answer; it becomes an empty string when the key is absent.
		RequestParams.userId = data.optString("userId");
		coupons.clear();
		JSONArray list = data.optJSONArray("coupons");
		for (int i = 0; list != null && i < list.length(); i++)
			coupons.add(readCoupon(list.optJSONObject(i)));
	}

	/** One coupon or coupon order as the server writes it. */
	static Coupon readCoupon(JSONObject json) {
		// combo stays null unless the coupon carries a "combo" object; a missing combo price
		// becomes 0.
		ComboMeal combo = null;
		JSONObject c = json.optJSONObject("combo");
		if (c != null) {
			combo = new ComboMeal(c.optString("name"), c.optDouble("price", 0), c.optInt("quantity"));
		}
		Coupon coupon = new Coupon(json.optString("title"), json.optString("name"), json.optString("validTime"), combo);
		coupon.id = json.optString("id");
		// useFlag defaults to "0" when absent, while the other string fields default to empty
		// strings.
		coupon.useFlag = json.optString("useFlag", "0");
		coupon.state = json.optString("state");
		coupon.movieName = json.optString("movieName");
		coupon.cinemaAddress = json.optString("cinemaAddress");
		coupon.ticketTime = json.optString("ticketTime");
		coupon.price = json.optString("price");
		coupon.status = json.optString("status");
		return coupon;
	}
}
