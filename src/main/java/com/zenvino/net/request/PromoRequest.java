package com.zenvino.net.request;

import com.zenvino.net.ApiRequest;

import org.json.JSONObject;

/** One promotion: its title, the page that shows it, its picture and its link. */
public class PromoRequest extends ApiRequest {
	public static String title = "";
	public static String pageUrl = "";
	public static String imageUri = "";
	public static String linkUrl = "";

	public PromoRequest(String promoId) {
		super("promo/detail");
		param("promoId", promoId);
	}

	@Override
	protected void parse(JSONObject data) {
		title = data.optString("title");
		pageUrl = data.optString("pageUrl");
		imageUri = data.optString("imageUrl");
		linkUrl = data.optString("linkUrl");
	}
}
