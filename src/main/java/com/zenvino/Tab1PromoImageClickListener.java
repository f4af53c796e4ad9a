/*
 * Opens AppActivityDetail for the promotion at the promo flow's selected position, passing its
 * promoId as a string extra.
 */
package com.zenvino;

import android.content.Intent;
import android.view.View;

import com.zenvino.activity.AppActivityDetail;
import com.zenvino.net.request.HomeDataRequest;
import com.zenvino.widget.HotListViewFlow;

/** A tap on the promo panel opens the promotion the flow shows. */
class Tab1PromoImageClickListener implements View.OnClickListener
{
	final Tab1 tab;

	Tab1PromoImageClickListener(Tab1 tab)
	{
		this.tab = tab;
	}

	@Override
	public void onClick(View v)
	{
		int position = ((HotListViewFlow) tab.findViewById(R.id.promoView)).getSelectedItemPosition();
		// A position at or past the end of promoList does nothing; with 3 promotions, position 3
		// simply returns.
		if (position >= HomeDataRequest.promoList.size())
			return;
		Intent intent = new Intent(tab, AppActivityDetail.class);
		intent.putExtra("promoId", "" + HomeDataRequest.promoList.get(position).promoId);
		tab.startActivity(intent);
	}
}
