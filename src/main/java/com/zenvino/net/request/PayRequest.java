package com.zenvino.net.request;

import com.zenvino.activity.AppActivityDetail;
import com.zenvino.net.ApiRequest;

import org.json.JSONObject;

/**
 * A coupon order of the promotion (AppActivityDetail's statics) paid through a channel, the balance
 * perhaps paying a part (request id 991): answers what each channel needs.
 */
public class PayRequest extends ApiRequest {
	/** The last coupon order made, here or by BalancePayRequest; the result screen asks for its state. */
	public static String orderId = "";
	public static String alipayData = "";

	public final boolean paidByBalance;
	public String payUrl = "";
	public String wapPayUrl = "";
	public String unionPayData = "";

	public PayRequest(String payType, boolean paidByBalance) {
		super("coupon/pay");
		this.paidByBalance = paidByBalance;
		httpMethod = "POST";
		param("promoId", AppActivityDetail.sharePromoId);
		param("couponIds", AppActivityDetail.sourceId);
		param("phone", AppActivityDetail.offerPhone);
		param("payType", payType);
		param("useBalance", paidByBalance ? "1" : "0");
	}

	@Override
	protected void parse(JSONObject data) {
		orderId = data.optString("orderId");
		payUrl = data.optString("payUrl");
		wapPayUrl = data.optString("wapPayUrl");
		unionPayData = data.optString("unionPayData");
		alipayData = data.optString("alipayData");
	}
}
