/*
 * Closes SelectCity directly with finish() on click, without going through onBackPressed.
 */
package com.zenvino.activity;

import android.view.View;

class SelectCityFinishListener implements View.OnClickListener
{
	final SelectCity city;
	
	SelectCityFinishListener(SelectCity city)
	{
		this.city = city;
	}
	@Override
	public void onClick(View v)
	{
		city.finish();
	}
}
