/*
 * Sends a click on the attached view to SelectCity.onBackPressed, so it acts like the back key.
 */
package com.zenvino.activity;

import android.view.View;

class SelectCityBackListener implements View.OnClickListener
{
	final SelectCity city;
	
	SelectCityBackListener(SelectCity city)
	{
		this.city = city;
	}
	@Override
	public void onClick(View v)
	{
		city.onBackPressed();
	}
}
