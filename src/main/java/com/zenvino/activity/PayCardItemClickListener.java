package com.zenvino.activity;

import android.view.View;
import android.widget.AdapterView;

import com.zenvino.LeyingTicketApp;
import com.zenvino.activity.buy_ticket.SelectSeatActivity;
import com.zenvino.model.CinemaCard;

/**
 * A row of the card list opened for a showing: a card that can pay for the showing becomes the
 * paying card (and the default) and the list goes back; any other card only says so.
 */
class PayCardItemClickListener implements AdapterView.OnItemClickListener
{
	final MyCardsList list;

	PayCardItemClickListener(MyCardsList list)
	{
		this.list = list;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		CinemaCard card = (CinemaCard) MyCardsList.cardList.get(position);
		if (!card.usable)
		{
			list.showToast("该卡不支持本场次");
			return;
		}
		LeyingTicketApp.getPrefs().putString("SHARE_CINEMA_CARDNUM_PAY", card.cardNumber);
		LeyingTicketApp.getPrefs().putString("SHARE_CINEMA_ID_DEFAULT_PAY", card.cinemaId);
		SelectSeatActivity.cinemaInfo = card;
		list.onBackPressed();
	}
}
