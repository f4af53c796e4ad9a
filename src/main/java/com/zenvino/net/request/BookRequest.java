package com.zenvino.net.request;

import com.zenvino.activity.buy_ticket.SelectSeatActivity;
import com.zenvino.net.ApiRequest;

import org.json.JSONObject;

/** Books the seats of a paid order: the ticket's code, or an error while the order is unpaid. */
public class BookRequest extends ApiRequest
{
	public BookRequest(String orderId)
	{
		super("ticket/book");
		httpMethod = "POST";
		param("orderId", orderId);
	}

	@Override
	protected void parse(JSONObject data)
	{
		SelectSeatActivity.orderNo = data.optString("ticketCode");
	}
}
