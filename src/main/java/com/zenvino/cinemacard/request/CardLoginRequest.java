/*
 * POSTs the card's cinema, number and password to card/login. It copies each answer field into
 * CardLoginResult's statics, overwriting the previous login's values.
 */
package com.zenvino.cinemacard.request;

import com.zenvino.cinemacard.model.CardLoginResult;
import com.zenvino.net.ApiRequest;

import org.json.JSONObject;

/** Verifies a member card's number and password at its cinema; the answer goes to CardLoginResult. */
public class CardLoginRequest extends ApiRequest
{
	public CardLoginRequest(String cinemaId, String cardNumber, String password)
	{
		super("card/login");
		httpMethod = "POST";
		param("cinemaId", cinemaId);
		param("cardNumber", cardNumber);
		param("password", password);
	}

	@Override
	protected void parse(JSONObject data)
	{
		// A missing status defaults to "0", so an answer without one reads as failed verification.
		CardLoginResult.status = data.optString("status", "0");
		// The other fields become "" when absent.
		CardLoginResult.cardNumber = data.optString("cardNumber");
		CardLoginResult.level = data.optString("level");
		CardLoginResult.balance = data.optString("balance");
		CardLoginResult.points = data.optString("points");
		CardLoginResult.expireDate = data.optString("expireDate");
		CardLoginResult.discount = data.optString("discount");
	}
}
