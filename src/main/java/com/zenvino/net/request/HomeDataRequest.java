package com.zenvino.net.request;

import com.zenvino.MainActivity;
import com.zenvino.net.ApiRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The home screen's data for a city: the promotions of the promo flow, the popup promotion, and
 * the two promotion texts (with their end times) that Tab1 keeps in prefs, and the promotion type
 * whose activities Tab1 then asks for.
 */
public class HomeDataRequest extends ApiRequest
{
	public static ArrayList<Promo> promoList = new ArrayList<Promo>();
	public static Promo popupPromo;
	public static String promotion = "";
	public static String promotionOvertime = "";
	public static String promotion2 = "";
	public static String promotion2Overtime = "";

	/** One promotion: its picture and the id AppActivityDetail opens (null when it has none). */
	public static class Promo
	{
		public String promoId;
		public String imageUrl;

		Promo(JSONObject json)
		{
			promoId = json.has("promoId") ? json.optString("promoId") : null;
			imageUrl = json.optString("imageUrl");
		}
	}

	public HomeDataRequest(String cityId)
	{
		super("home/data");
		param("cityId", cityId);
	}

	@Override
	protected void parse(JSONObject data)
	{
		promoList.clear();
		JSONArray promos = data.optJSONArray("promos");
		for (int i = 0; promos != null && i < promos.length(); i++)
			promoList.add(new Promo(promos.optJSONObject(i)));
		JSONObject popup = data.optJSONObject("popup");
		popupPromo = popup == null ? null : new Promo(popup);
		promotion = data.optString("promotion");
		promotionOvertime = data.optString("promotionOvertime");
		promotion2 = data.optString("promotion2");
		promotion2Overtime = data.optString("promotion2Overtime");
		MainActivity.promotionType = data.optString("promotionType", MainActivity.promotionType);
	}
}
