/*
 * Sends a card order check for locked seats as a POST request and has no parse of its own.
 */
package com.zenvino.net.request;

import com.zenvino.activity.buy_ticket.SelectSeatActivity;
import com.zenvino.net.ApiRequest;

/** Checks the card in SelectSeatActivity.cinemaInfo against the order before it pays. */
public class LeyingOrderRequest extends ApiRequest
{
	public LeyingOrderRequest(String orderId, String cinemaId, String cinemaCode, String seatInfo, String ticketTypeId, String selectedSeatInfo)
	{
		super("ticket/cardOrder");
		httpMethod = "POST";
		param("orderId", orderId);
		param("cinemaId", cinemaId);
		param("cinemaCode", cinemaCode);
		param("seatInfo", seatInfo);
		param("ticketTypeId", ticketTypeId);
		param("selectedSeatInfo", selectedSeatInfo);
		// The card number is read when the request is built, so SelectSeatActivity.cinemaInfo must
		// already be set; a null cinemaInfo throws here.
		param("cardNumber", SelectSeatActivity.cinemaInfo.cardNumber);
	}
}
