/*
 * Bridges the promotion web page to AppActivityDetail. The page calls buy with a JSON offer, and
 * its fields are copied into AppActivityDetail's static fields. Then, on the UI thread, the
 * detail's state is set to 0 and abortLoading runs as if a load had ended.
 */
package com.zenvino.activity;

import android.webkit.JavascriptInterface;

import com.zenvino.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/** The promotion page's "promo" object: buy(json) hands over the page's offer and leads on as state 0 says. */
class PromoJsInterface {
	final AppActivityDetail detail;

	PromoJsInterface(AppActivityDetail detail) {
		this.detail = detail;
	}

	@JavascriptInterface
	public void buy(String json) {
		// Malformed JSON is logged and dropped before any field is assigned. A missing key becomes
		// an empty string through optString.
		try {
			JSONObject offer = new JSONObject(json);
			AppActivityDetail.couponType = offer.optString("couponType");
			AppActivityDetail.cityId = offer.optString("cityId");
			AppActivityDetail.sourceId = offer.optString("sourceId");
			AppActivityDetail.groupId = offer.optString("groupId");
			AppActivityDetail.shareTitle = offer.optString("title");
			AppActivityDetail.shareContent = offer.optString("content");
			AppActivityDetail.shareDesc = offer.optString("price");
			AppActivityDetail.offerPhone = offer.optString("phone");
			AppActivityDetail.sharePromoId = offer.optString("promoId");
		} catch (JSONException e) {
			Logger.log("PromoJsInterface", "bad offer: " + json);
			return;
		}
		// JavascriptInterface methods run on a WebView background thread, so the screen work is
		// posted to the UI thread.
		detail.runOnUiThread(new Runnable() {
			public void run() {
				detail.state = 0;
				detail.abortLoading();
			}
		});
	}
}
