package com.zenvino.net.request;

import com.zenvino.activity.AppActivityDetail;
import com.zenvino.model.UserAccount;
import com.zenvino.net.ApiRequest;

import org.json.JSONObject;

/** Buys the promotion's coupons with the account balance alone (request id 992); answers the paid order and the balance left. */
public class BalancePayRequest extends ApiRequest {
	public BalancePayRequest() {
		super("coupon/balancePay");
		httpMethod = "POST";
		param("promoId", AppActivityDetail.sharePromoId);
		param("couponIds", AppActivityDetail.sourceId);
		param("phone", AppActivityDetail.offerPhone);
	}

	@Override
	protected void parse(JSONObject data) {
		PayRequest.orderId = data.optString("orderId");
		UserAccount.balance = data.optString("balance", UserAccount.balance);
	}
}
