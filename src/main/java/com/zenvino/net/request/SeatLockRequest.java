package com.zenvino.net.request;

import com.zenvino.model.SeatItem;
import com.zenvino.net.ApiRequest;

import org.json.JSONObject;

/** Locks seats for a new order (its id, lock end, cash and card prices), or unlocks an order's seats. */
public class SeatLockRequest extends ApiRequest
{
	public String orderId = "";
	public String lockTime = "";
	public SeatItem cashPrice;
	public SeatItem cardPrice;

	public SeatLockRequest(String showId, String seatIds)
	{
		super("ticket/lock");
		httpMethod = "POST";
		param("showId", showId);
		param("seatIds", seatIds);
	}

	public SeatLockRequest(String orderId)
	{
		super("ticket/unlock");
		httpMethod = "POST";
		param("orderId", orderId);
	}

	@Override
	protected void parse(JSONObject data)
	{
		orderId = data.optString("orderId");
		lockTime = data.optString("lockTime");
		cashPrice = new SeatItem(data.optInt("price"), data.optString("serviceFee", "0"));
		cardPrice = new SeatItem(data.optInt("cardPrice"), data.optString("cardServiceFee", "0"));
	}
}
