package com.zenvino.net.request;

import com.zenvino.activity.AppActivityDetail;
import com.zenvino.model.UserAccount;
import com.zenvino.net.ApiRequest;

import org.json.JSONObject;

/**
 * Buys the promotion's coupons with the account balance alone (request id 992). The server takes
 * the amount from the logged-in user's balance and answers the paid order, its coupon number and
 * the balance left, which becomes UserAccount.balance.
 */
public class BalancePayRequest extends ApiRequest {
	public String couponNumber = "";

	public BalancePayRequest() {
		super("coupon/balancePay");
		httpMethod = "POST";
		param("promoId", AppActivityDetail.sharePromoId);
		param("couponIds", AppActivityDetail.sourceId);
		param("phone", AppActivityDetail.shareLink);
	}

	@Override
	protected void parse(JSONObject data) {
		PayRequest.orderId = data.optString("orderId");
		couponNumber = data.optString("couponNumber");
		UserAccount.balance = data.optString("balance", UserAccount.balance);
	}
}
