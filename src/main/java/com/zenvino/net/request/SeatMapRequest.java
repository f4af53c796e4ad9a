/*
 * Fetches a showing's seats and replaces the seats array with one SeatInfo per server entry,
 * including whether the seat is taken.
 */
package com.zenvino.net.request;

import com.zenvino.model.SeatInfo;
import com.zenvino.net.ApiRequest;

import org.json.JSONArray;
import org.json.JSONObject;

/** The seat map of a showing's hall, with the seats already taken. */
public class SeatMapRequest extends ApiRequest
{
	public SeatInfo[] seats = new SeatInfo[0];

	public SeatMapRequest(String showId)
	{
		super("ticket/seats");
		param("showId", showId);
	}

	@Override
	protected void parse(JSONObject data)
	{
		JSONArray list = data.optJSONArray("seats");
		// An absent "seats" array gives a zero-length array, so the loop never reads list.
		seats = new SeatInfo[list == null ? 0 : list.length()];
		for (int i = 0; i < seats.length; i++)
		{
			JSONObject item = list.optJSONObject(i);
			SeatInfo seat = new SeatInfo();
			seat.seatId = item.optString("id");
			seat.row = item.optInt("row");
			seat.col = item.optInt("col");
			seat.taken = item.optBoolean("taken");
			// The display name joins row and column; for example, row 3 and col 5 give "3排5座".
			seat.setSeatName(seat.row + "排" + seat.col + "座");
			seats[i] = seat;
		}
	}
}
