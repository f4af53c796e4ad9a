package com.zenvino.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zenvino.activity.buy_ticket.OrderDetail_Success;
import com.zenvino.cinemacard.model.CinemaHall;

import org.json.JSONObject;

/**
 * A paid order's row opens its detail page (OrderDetail_Success), handed the order as the booked
 * hall, as the pay screen hands it after a booking, and its ticket code.
 */
class OrderItemClickListener implements AdapterView.OnItemClickListener
{
	final Card_OrderList orderList;
	
	OrderItemClickListener(Card_OrderList orderList)
	{
		this.orderList = orderList;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		JSONObject order = (JSONObject) parent.getItemAtPosition(position);
		if (!"1".equals(order.optString("state")))
			return;
		CinemaHall hall = new CinemaHall();
		hall.movieName = order.optString("movieName");
		hall.showDate = order.optString("showDate");
		hall.showTime = order.optString("showTime");
		hall.setOrderId(order.optString("id"));
		hall.setCinemaId(order.optString("cinemaId"));
		hall.setCinemaName(order.optString("cinemaName"));
		hall.setHallName(order.optString("hallName"));
		hall.setSeatInfo(order.optString("seats"));
		hall.setShowCode(order.optString("showCode"));
		hall.setPrice(order.optString("amount"));
		Intent intent = new Intent(orderList, OrderDetail_Success.class);
		intent.putExtra("bookSuccess", hall);
		intent.putExtra("ticketCode", order.optString("ticketCode"));
		orderList.startActivity(intent);
	}
}
