/*
 * Shows one member card and runs its recharge and removal. onCreate reads the card, shows its
 * fields and sends CardQueryRequest with id 344; the recharge button sends CinemaStatusRequest for
 * the card's cinema with id 343. abortLoading tells the two answers apart by which request
 * finished. The recharge path sets AppConfig.isCinemaCardMode before opening Recharge_Pay, and
 * onActivityResult clears it. Removal is asked through a ConfirmDialog; onDialogConfirm then edits
 * MyCardsList's saved list and the pay preferences.
 */
package com.zenvino.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenvino.NetworkActiviy;
import com.zenvino.R;
import com.zenvino.activity.buy_ticket.SelectSeatActivity;
import com.zenvino.cinemacard.request.CardQueryRequest;
import com.zenvino.cinemacard.request.CinemaStatusRequest;
import com.zenvino.common.AppConfig;
import com.zenvino.model.CinemaCard;
import com.zenvino.widget.ConfirmDialog;

/**
 * One saved member card ("CARDINFO" of MyCardsList): its details as the server has them now, its
 * recharge (Recharge_Pay in card mode, after the cinema's card settings came) and its removal.
 */
public class MySingleCardsInfo extends NetworkActiviy
{
	private CinemaCard card;
	private CardQueryRequest infoRequest;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_single_cards_info);
		initViews();
		card = (CinemaCard) getIntent().getSerializableExtra("CARDINFO");
		((Button) findViewById(R.id.btn_back)).setOnClickListener(new MySingleCardsBackListener(this));
		((Button) findViewById(R.id.btn_recharge)).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				connectWithRequestId(new CinemaStatusRequest(card.cinemaId), 343);
			}
		});
		((Button) findViewById(R.id.btn_delete_card)).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				ConfirmDialog dialog = new ConfirmDialog(MySingleCardsInfo.this, R.style.pay_dialog, 0);
				dialog.setMessage("确定删除这张会员卡吗？");
				dialog.setPositiveButton("删除", new MySingleCardsConfirmListener(MySingleCardsInfo.this, dialog));
				dialog.setNegativeButton("取消", new MySingleCardsDismissListener(MySingleCardsInfo.this, dialog));
				dialog.show();
			}
		});
		// The card as passed in is shown at once, before the server answers.
		showCard();
		infoRequest = new CardQueryRequest(card);
		connectWithRequestId(infoRequest, 344);
	}

	private void showCard()
	{
		setText(R.id.card_info_number, card.cardNumber);
		setText(R.id.card_info_cinema, card.cinemaName);
		setText(R.id.card_info_level, card.level);
		// A null balance stays null, so setText shows "--". An empty balance becomes "¥" and is
		// shown as that.
		setText(R.id.card_info_balance, card.balance == null ? null : "¥" + card.balance);
		setText(R.id.card_info_points, card.points);
		setText(R.id.card_info_expire, card.expireDate);
		setText(R.id.card_info_discount, card.discount);
	}

	private void setText(int id, String value)
	{
		((TextView) findViewById(id)).setText(value == null || value.length() == 0 ? "--" : value);
	}

	/** The card's details came: show them; or the cinema's card settings came: recharge the card. */
	@Override
	protected void abortLoading()
	{
		super.abortLoading();
		// Compared by identity with infoRequest: any other finished request, here the
		// CinemaStatusRequest, is taken as the go-ahead to recharge.
		if (request == infoRequest)
		{
			showCard();
			return;
		}
		// Set before Recharge_Pay starts and cleared in onActivityResult, whatever result comes
		// back.
		AppConfig.isCinemaCardMode = true;
		Intent intent = new Intent(this, Recharge_Pay.class);
		intent.putExtra("MyCardsInfo", card);
		// 365001 is also the result code that onActivityResult accepts.
		startActivityForResult(intent, 365001);
	}

	/** Removal confirmed: the card leaves the saved list, and stops being the paying card. */
	void onDialogConfirm()
	{
		// Removes by the index in the "CARDINFOposition" extra, or 0 if it is absent. This expects
		// cardList to be unchanged since that index was taken.
		MyCardsList.cardList.remove(getIntent().getIntExtra("CARDINFOposition", 0));
		MyCardsList.saveCardList();
		// The paying card is cleared only when both the number and the cinema id match the stored
		// pay preferences. Only the number preference is emptied, and
		// SelectSeatActivity.cinemaInfo is dropped.
		if (card.cardNumber.equals(getPrefs().getString("SHARE_CINEMA_CARDNUM_PAY", ""))
				&& card.cinemaId.equals(getPrefs().getString("SHARE_CINEMA_ID_DEFAULT_PAY", "")))
		{
			getPrefs().putString("SHARE_CINEMA_CARDNUM_PAY", "");
			SelectSeatActivity.cinemaInfo = null;
		}
		AppConfig.cardChanged = true;
		showToast("已删除该会员卡");
		finish();
	}

	/** Back from the recharge: the card with its new balance (365001). */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		AppConfig.isCinemaCardMode = false;
		// Only result code 365001 with data carries a card. Only its balance is copied; the other
		// fields stay as they were.
		if (resultCode == 365001 && data != null)
		{
			card.balance = ((CinemaCard) data.getSerializableExtra("MyCardsInfo")).balance;
			showCard();
		}
	}

	@Override
	public void onBackPressed()
	{
		// Back closes the screen without setting a result.
		finish();
	}
}
