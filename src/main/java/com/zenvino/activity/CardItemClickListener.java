package com.zenvino.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * A row of the card list opened without a showing: shows that card (MySingleCardsInfo).
 */
class CardItemClickListener implements AdapterView.OnItemClickListener
{
	final MyCardsList list;

	CardItemClickListener(MyCardsList list)
	{
		this.list = list;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		list.openCardInfo(position);
	}
}
