/*
 * Forwards a click to Card_OrderList.onBackPressed, so any back handling that screen overrides
 * runs here too.
 */
package com.zenvino.activity;

import android.view.View;

class OrderBackListener implements View.OnClickListener
{
	final Card_OrderList orderList;
	
	OrderBackListener(Card_OrderList orderList)
	{
		this.orderList = orderList;
	}
	@Override
	public void onClick(View v)
	{
		orderList.onBackPressed();
	}
}
