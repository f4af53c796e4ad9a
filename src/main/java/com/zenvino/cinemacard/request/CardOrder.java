package com.zenvino.cinemacard.request;

import com.zenvino.net.request.RechargeOrderRequest;

/** An order recharging a member card by the given sum through a pay channel. */
public class CardOrder extends RechargeOrderRequest
{
	public CardOrder(String cardNumber, String cinemaId, String sum, String channel)
	{
		super(sum, channel);
		param("cardNumber", cardNumber);
		param("cinemaId", cinemaId);
	}
}
