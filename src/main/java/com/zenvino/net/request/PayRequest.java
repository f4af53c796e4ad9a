package com.zenvino.net.request;

import com.zenvino.activity.AppActivityDetail;
import com.zenvino.net.ApiRequest;

import org.json.JSONObject;

/**
 * Creates a coupon order paid through a pay channel (request id 991): the coupons and phone of the
 * promotion the user came from (AppActivityDetail's statics), the channel (payType) and whether the
 * account balance pays a part. The server answers the order id and what each channel needs: the
 * bank page (payUrl), the Alipay web page (wapPayUrl), the UnionPay data and the Alipay order info.
 */
public class PayRequest extends ApiRequest {
	/** The last coupon order created, by this request or by BalancePayRequest; the result screen asks for its state. */
	public static String orderId = "";
	public static String alipayData = "";

	public final boolean paidByBalance;
	public String payUrl = "";
	public String wapPayUrl = "";
	public String unionPayData = "";
	public String amount = "";

	public PayRequest(String payType, boolean paidByBalance) {
		super("coupon/pay");
		this.paidByBalance = paidByBalance;
		httpMethod = "POST";
		param("promoId", AppActivityDetail.sharePromoId);
		param("couponIds", AppActivityDetail.sourceId);
		param("phone", AppActivityDetail.shareLink);
		param("payType", payType);
		param("useBalance", paidByBalance ? "1" : "0");
	}

	@Override
	protected void parse(JSONObject data) {
		orderId = data.optString("orderId");
		amount = data.optString("amount");
		payUrl = data.optString("payUrl");
		wapPayUrl = data.optString("wapPayUrl");
		unionPayData = data.optString("unionPayData");
		alipayData = data.optString("alipayData");
	}
}
