/*
 * Adds a cinema membership card. The user enters a card number and password and picks the issuing
 * cinema; validateInput and addCard check the input and reject duplicates found in
 * MyCardsList.cardList. A chain of requests follows: cinema status (step 3), card login (step 4)
 * and, when resultCode is 3, card binding (step 5). abortLoading dispatches on step when each load
 * ends. Data passes between these steps through static state in SelectedCinema, CardLoginResult,
 * BindCardRequest.cards and SelectSeatActivity.cinemaInfo.
 */
package com.zenvino.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvino.LeyingTicketApp;
import com.zenvino.NetworkActiviy;
import com.zenvino.R;
import com.zenvino.activity.buy_ticket.SelectSeatActivity;
import com.zenvino.activity.buy_ticket.Ticket_Pay_New;
import com.zenvino.cinemacard.CinemasInTheCity;
import com.zenvino.cinemacard.model.CardLoginResult;
import com.zenvino.cinemacard.model.CinemaHall;
import com.zenvino.cinemacard.model.SelectedCinema;
import com.zenvino.cinemacard.request.BindCardRequest;
import com.zenvino.cinemacard.request.CardLoginRequest;
import com.zenvino.cinemacard.request.CinemaStatusRequest;
import com.zenvino.common.AppConfig;
import com.zenvino.model.Card;
import com.zenvino.net.NetResult;
import com.zenvino.util.Logger;
import com.zenvino.util.StringUtils;

/**
 * 登入电影院会员卡
 */
public class LoginCinemaCard extends NetworkActiviy
{
	private Button backButton;

	private EditText cardNumberEdit;
	private EditText passwordEdit;
	private LinearLayout hallLayout;
	private TextView hallNameText;
	/**
	 * Snapshots of both fields taken in onPause and restored in onResume, because restoreInputs
	 * clears the card number.
	 */
	private String savedCardNumber;
	private String savedPassword;
	private Button submitButton;

	private CardLoginRequest verifyRequest;

	private Animation shakeAnimation;
	/**
	 * Tells abortLoading which request just finished: 3 cinema status, 4 card login, 5 bind; -1
	 * means nothing pending.
	 */
	private int step = 0;

	private boolean savePassword;

	private BindCardRequest bindRequest;
	private CinemaStatusRequest cinemaStatusRequest;

	/**
	 * Static; it is returned through setResult, and the value 3 makes a successful login go on to
	 * bindCard.
	 */
	public static int resultCode;

	/**
	 * Set from the "selectHall" extra; when present, it fixes the cinema and stops the hall row
	 * from opening the picker.
	 */
	private CinemaHall selectedHall;

	private void handleCinemaStatus()
	{
		// Status "0" ends the chain with a message; any other value sends the login with a trimmed
		// card number and an untrimmed password.
		if (SelectedCinema.status.equals("0"))
		{
			hideLoading();
			NetResult.message = "很抱歉，该影院暂时没用开通网购，请选择其他影院。";
			showError(NetResult.message);
		} else
			sendLogin(cardNumberEdit.getText().toString().trim(), passwordEdit.getText()
					.toString());
	}

	private void bindViews()
	{
		shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake_xml);

		cardNumberEdit = (EditText) findViewById(R.id.card_edit);
		passwordEdit = (EditText) findViewById(R.id.card_password_edit);
		savePassword = LeyingTicketApp.getSettings().getBoolean(
				"SHARE_CINEMA_CARD_PASSWORD_SAVE");
		hallLayout = (LinearLayout) findViewById(R.id.card_hall);
		hallNameText = (TextView) findViewById(R.id.hall_name);
		// The activity itself handles the hall row click and the focus changes of both fields.
		hallLayout.setOnClickListener(this);
		initViews();

		cardNumberEdit.setOnFocusChangeListener(this);
		passwordEdit.setOnFocusChangeListener(this);

		submitButton = (Button) findViewById(R.id.submit_button);
		restoreInputs();
		backButton = (Button) findViewById(R.id.btn_back);
		backButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

	}

	private void initListeners()
	{
		submitButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				validateInput();
			}
		});
	}

	@Override
	public void onClick(View v)
	{
		if (v == hallLayout)
		{
			// A hall passed in the intent cannot be changed, so the picker opens only when none
			// was given.
			if (selectedHall == null)
				startActivity(new Intent(LoginCinemaCard.this, CinemasInTheCity.class));
		}
	}

	final void validateInput()
	{
		// Length checks use the raw text, so a card number of spaces passes here and is only
		// trimmed later in addCard.
		if ((cardNumberEdit.getText().toString().length() == 0)
				|| (passwordEdit.getText().toString().length() == 0))
		{
			if (cardNumberEdit.getText().toString().length() == 0)
			{
				showErrorAt("请输入会员卡号", cardNumberEdit);
			} else if ((passwordEdit.getText().toString().length() == 0))
			{
				showErrorAt("请输入密码", passwordEdit);
			}
			return;
		}
		// The placeholder label means no cinema has been chosen yet.
		if (hallNameText.getText().equals("请选择您的发卡影院"))
		{
			showErrorAt("请选择您的发卡影院", hallNameText);
			return;
		}
		addCard();
	}

	private void addCard()
	{
		// A second check on the shared cinema id, which the hall label alone cannot guarantee.
		if (SelectedCinema.cinemaId == null || SelectedCinema.cinemaId.length() == 0)
		{
			showToast("请先选择影院");
			return;
		}
		String cardnum = cardNumberEdit.getText().toString().trim();

		for (int i = 0; i < MyCardsList.cardList.size(); i++)
		{
			Card card = (Card) MyCardsList.cardList.get(i);
			// A duplicate needs both the same trimmed number and the same cinema, so one number
			// may be added for two cinemas.
			if (!card.cardNumber.equals(cardnum) || !card.cinemaId.equals(SelectedCinema.cinemaId))
				continue;
			showToast("该卡已经添加");
			return;
		}

		cinemaStatusRequest = new CinemaStatusRequest(SelectedCinema.cinemaId);
		connectWithRequestId(cinemaStatusRequest, 343);
		// Set after sending the request; abortLoading reads it only once loading ends.
		step = 3;
	}

	private void bindCard()
	{
		// Reads the card that handleCardLogin just stored. For cinemaId "12" and card "34",
		// stripping the trailing comma leaves {"cinemaId":"12","cardnum":"34"}.
		String info = "{\"cinemaId\":\"" + SelectSeatActivity.cinemaInfo.cinemaId + "\","
				+ "\"cardnum\":\"" + SelectSeatActivity.cinemaInfo.cardNumber + "\"},";

		if (StringUtils.isNotEmpty(info))
		{
			if (info.endsWith(","))
			{
				info = info.substring(0, info.length() - 1);
			}
			Logger.log("", "info:" + info);
			// 绑定会员卡及查询会员卡数量
			bindRequest = new BindCardRequest(selectedHall.getCinemaId(),
					selectedHall.getUserId(), info);
			step = 5;
			connectWithRequestId(bindRequest, -1);
		}
	}

	private void finishWithResult()
	{
		// With exactly one card the caller gets resultCode directly; otherwise MyCardsList opens
		// with request code 3, and this activity finishes either way.
		if (BindCardRequest.cards.size() == 1)
		{
			Intent intent = new Intent();
			setResult(resultCode, intent);
		} else
		{
			Intent intent = new Intent();
			intent.setClass(this, MyCardsList.class);
			intent.putExtra("selectHall", selectedHall);
			startActivityForResult(intent, 3);
		}

		finish();
	}

	private void restoreInputs()
	{

		// The focus state is read before any change, so the delayed task does nothing if the field
		// already had focus.
		boolean focused = cardNumberEdit.isFocused();
		focusField(focused, cardNumberEdit);

		// onResume puts the saved number back after this clear, so the call order there matters.
		cardNumberEdit.setText("");
		if (StringUtils.isNotEmpty(SelectedCinema.cinemaName))
			hallNameText.setText(SelectedCinema.cinemaName);
		else
			hallNameText.setText("请选择您的发卡影院");
	}

	private void handleCardLogin()
	{
		hideLoading();
		// Status "0" means verification failed; AppConfig.cardChanged is still set at the end.
		if (CardLoginResult.status.equals("0"))
		{
			showError("很抱歉，该会员卡验证失败。");
		} else
		{

			Card card = new Card();
			card.cardNumber = CardLoginResult.cardNumber;
			card.level = CardLoginResult.level;
			card.cinemaName = SelectedCinema.cinemaName;
			card.cinemaId = SelectedCinema.cinemaId;
			card.setBalance(CardLoginResult.balance);
			card.points = CardLoginResult.points;
			card.expireDate = CardLoginResult.expireDate;
			card.discount = CardLoginResult.discount;

			// Stores the new card as the default payment card before adding it to the saved list.
			getSettings().put("SHARE_CINEMA_CARDNUM_PAY", card.cardNumber);
			getSettings().put("SHARE_CINEMA_ID_DEFAULT_PAY", card.cinemaId);

			MyCardsList.cardList.add(card);

			MyCardsList.saveCardList();

			// bindCard reads this to build its request.
			SelectSeatActivity.cinemaInfo = card;

			if (resultCode == 3)
			{
				bindCard();
			} else
			{
				Intent intent = new Intent();
				setResult(resultCode, intent);
				finish();
			}

		}

		AppConfig.cardChanged = true;
	}

	private void showErrorAt(String message, View view)
	{
		showError(message);
		view.startAnimation(shakeAnimation);
	}

	private void sendLogin(String cardNumber, String password)
	{
		AppConfig.cardNumber = cardNumber;
		// Set before sending so that abortLoading routes the result to handleCardLogin.
		step = 4;
		verifyRequest = new CardLoginRequest(SelectedCinema.cinemaId, cardNumber, password);
		connectWithRequestId(verifyRequest, 344);
	}

	private void focusField(final boolean focused, final EditText field)
	{
		// The 100 ms delay lets the layout settle before focus is requested.
		new Handler().postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				if (!focused)
				{
					field.requestFocus();
					field.setMovementMethod(ScrollingMovementMethod.getInstance());
				}
			}
		}, 100);
	}

	@Override
	public void onBackPressed()
	{
		Intent intent = new Intent();
		// The caller always gets resultCode back, even when no card was added.
		setResult(resultCode, intent); // 设置返回数据
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cinema_card_login);
		if (getIntent() != null)
		{
			selectedHall = (CinemaHall) getIntent()
					.getSerializableExtra("selectHall");

			if (selectedHall != null)
			{
				// Copies the hall into the static SelectedCinema so that addCard, the requests and
				// the hall label all use it.
				SelectedCinema.cinemaId = selectedHall.getCinemaId();
				SelectedCinema.cinemaName = selectedHall.getCinemaName();
			}
			bindViews();
			initListeners();
		}
	}

	@Override
	protected void onPause()
	{
		savedCardNumber = cardNumberEdit.getText().toString();
		savedPassword = passwordEdit.getText().toString();
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		restoreInputs();
		// On the first resume both snapshots are still null, since onPause has not run yet.
		cardNumberEdit.setText(savedCardNumber);
		passwordEdit.setText(savedPassword);
		super.onResume();
	}

	@Override
	protected void abortLoading()
	{
		switch (step)
		{
			case 1:
				hideLoading();
				step = -1;
				break;
			case 2:
				hideLoading();
				Intent intent = new Intent(this, Ticket_Pay_New.class);
				intent.putExtra("selectHall", selectedHall);
				startActivity(intent);
				finish();
				break;
			case 3:
				handleCinemaStatus();
				break;
			case 4:
				// Reset before handleCardLogin, which may call bindCard and set step to 5;
				// resetting afterwards would erase that.
				step = -1;
				handleCardLogin();
				break;
			case 5:
				step = -1;
				finishWithResult();
				break;
		}
	}

	@Override
	protected void showOfflineState()
	{
		super.showOfflineState();
		showError(NetResult.message);
		// Clears the pending step so that a later load end does not resume the interrupted chain.
		step = -1;
	}
}
