/*
 * Tracks how the open ticket order will be paid and keeps the pay screen's mode buttons in step
 * with that choice. onClick_pay_mode and onActivityResult change the mode, the card state and the
 * coupons, and refreshPayModes then redraws the buttons; refresh works out the card amounts. pay
 * starts the chosen path: the member card goes through requestLeyingOrder, and Alipay or UnionPay
 * sends a TicketPayRequest whose payData onOrderSubmitted hands to that client. onCardPayFinished
 * and a successful external payment both end in book.
 */
package com.zenvino.activity.buy_ticket;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenvino.R;
import com.zenvino.activity.LoginCinemaCard;
import com.zenvino.activity.MyCouponListCenter;
import com.zenvino.activity.MyGoodsList;
import com.zenvino.cinemacard.model.CinemaCardConfig;
import com.zenvino.cinemacard.request.CardInfoRequest;
import com.zenvino.common.AppConfig;
import com.zenvino.model.SeatItem;
import com.zenvino.net.NetState;
import com.zenvino.net.request.BookRequest;
import com.zenvino.net.request.TicketPayRequest;
import com.zenvino.net.request.TicketPriceData;

/** The ticket order's pay modes (card, Alipay, UnionPay, GSM, coupon) and the pay screen's steps. */
public class PayModeController {
	/**
	 * These are static, so they outlive the controller and other classes read and write them; init
	 * resets both for each new pay screen.
	 */
	public static boolean useCardPay, useCoupon;
	/**
	 * Values 3 and 4 are not used here; in pay, mode 2 or 5 also picks the channel name that is
	 * sent.
	 */
	static final int MODE_NONE = 0, MODE_CARD = 1, MODE_ALIPAY = 2, MODE_UNIONPAY = 5, MODE_GSM = 6;

	final Ticket_Pay_New activity;
	/**
	 * MODE_CARD is set only once a usable card is loaded; disableCardPay drops it back to
	 * MODE_NONE.
	 */
	int payMode = MODE_NONE;
	String couponIds = "";
	/**
	 * Kept so that onOrderSubmitted can read payData from this request.
	 */
	TicketPayRequest payRequest;
	private Button cardButton, alipayButton, unionPayButton, gsmButton, couponButton;
	private TextView cardInfoText;

	PayModeController(Ticket_Pay_New activity) {
		this.activity = activity;
	}

	/**
	 * Clears the statics a previous order may have left (card, coupon, ticket type), sends all
	 * five mode buttons to one PayModeClick and then asks for the ticket price.
	 */
	public void init() {
		useCardPay = false;
		useCoupon = false;
		AppConfig.couponValue = "0";
		Ticket_Pay_New.cinemaCardEnabled = false;
		Ticket_CinemaCard_TicketType.cinemaCardTicket = false;
		TicketPriceData.ticketTypeId = "";
		PayModeClick click = new PayModeClick(activity);
		cardButton = (Button) activity.findViewById(R.id.pay_mode_card);
		alipayButton = (Button) activity.findViewById(R.id.pay_mode_alipay);
		unionPayButton = (Button) activity.findViewById(R.id.pay_mode_unionpay);
		gsmButton = (Button) activity.findViewById(R.id.gsm_payment_button);
		couponButton = (Button) activity.findViewById(R.id.pay_mode_coupon);
		cardInfoText = (TextView) activity.findViewById(R.id.pay_card_info);
		cardButton.setOnClickListener(click);
		alipayButton.setOnClickListener(click);
		unionPayButton.setOnClickListener(click);
		gsmButton.setOnClickListener(click);
		couponButton.setOnClickListener(click);
		activity.requestTicketPrice();
	}

	public void refresh() {
		// Back from the ticket types with a card ticket chosen.
		if (useCardPay && Ticket_CinemaCard_TicketType.cinemaCardTicket) {
			// A card ticket type is chosen, so each seat costs the type's price plus both card
			// fees, with the goods on top. For example, 2 seats at 30 with fees 2 and 1 and goods
			// of 10 give 2 * 33 + 10 = 76.
			activity.cardAmount = activity.selectedSeats.size() * (Ticket_CinemaCard_TicketType.ticketTypePrice
					+ CinemaCardConfig.cardServiceFee + CinemaCardConfig.cardServiceCharge) + MyGoodsList.goodsMoney;
		} else if (useCardPay) {
			// No ticket type: the card pays the seats' card price, its service fee in it, and the goods.
			SeatItem cardPrice = (SeatItem) activity.cardPrices.get(0);
			// Only the first card price is used, and it applies to every seat: 2 seats at 35 with
			// no goods give 70.
			activity.cardAmount = activity.selectedSeats.size() * cardPrice.getPrice() + MyGoodsList.goodsMoney;
			// The service fee is counted separately as cash: 2 seats with a fee of 3 give 6.
			SelectSeatActivity.cashAmount = activity.selectedSeats.size() * Double.valueOf(cardPrice.getServiceFee());
		}
		refreshPayModes();
	}

	public void refreshPayModes() {
		// The card button's visibility follows the static cardUsable, but the button is marked
		// selected only while card pay is on and the screen reports the card enabled.
		cardButton.setVisibility(Ticket_Pay_New.cardUsable ? View.VISIBLE : View.GONE);
		cardButton.setSelected(useCardPay && activity.isCinemaCardEnabled());
		alipayButton.setSelected(payMode == MODE_ALIPAY);
		unionPayButton.setSelected(payMode == MODE_UNIONPAY);
		gsmButton.setSelected(payMode == MODE_GSM);
		couponButton.setVisibility(activity.isCardUsable() ? View.VISIBLE : View.GONE);
		couponButton.setText("使用优惠券¥" + AppConfig.couponValue);
		couponButton.setSelected(useCoupon);
		cardInfoText.setVisibility(useCardPay ? View.VISIBLE : View.GONE);
		// The pay layout is shown again whenever card pay is off; nothing here hides it.
		if (!useCardPay) {
			activity.findViewById(R.id.layout_pay).setVisibility(View.VISIBLE);
		}
	}

	public void showCardPay() {
		cardInfoText.setText("会员卡" + SelectSeatActivity.cinemaInfo.cardNumber + " 余额¥" + SelectSeatActivity.cinemaInfo.balance);
		cardInfoText.setVisibility(View.VISIBLE);
	}

	/**
	 * Resets every card flag; only MODE_CARD falls back to none, and any other chosen mode is
	 * kept.
	 */
	public void disableCardPay() {
		useCardPay = false;
		Ticket_Pay_New.cinemaCardEnabled = false;
		Ticket_CinemaCard_TicketType.cinemaCardTicket = false;
		if (payMode == MODE_CARD) {
			payMode = MODE_NONE;
		}
		cardInfoText.setVisibility(View.GONE);
	}

	public void onClick_pay_mode(View v) {
		int id = v.getId();
		if (id == R.id.pay_mode_card) {
			if (useCardPay) {
				disableCardPay();
				activity.updateOrderPrice();
			} else if (SelectSeatActivity.cinemaInfo == null) {
				// No card yet: the card login comes back through onActivityResult.
				AppConfig.loginFromSeatSelection = true;
				Intent intent = new Intent(activity, LoginCinemaCard.class);
				intent.putExtra("selectHall", activity.cinemaHall);
				// The static code and the request code are both 3, the value onActivityResult
				// checks before resuming with the new card.
				LoginCinemaCard.resultCode = 3;
				activity.startActivityForResult(intent, LoginCinemaCard.resultCode);
			} else {
				activity.requestCardInfo();
			}
		} else if (id == R.id.pay_mode_coupon) {
			// A second tap drops the coupons and their value; otherwise the coupon list opens in
			// select mode under request code 4.
			if (useCoupon) {
				useCoupon = false;
				AppConfig.couponValue = "0";
			} else {
				activity.startActivityForResult(new Intent(activity, MyCouponListCenter.class).putExtra("selectMode", true), 4);
			}
			activity.updateOrderPrice();
		} else {
			// Any button other than Alipay or UnionPay counts as GSM, and choosing one of these
			// modes turns card pay off first.
			int mode = id == R.id.pay_mode_alipay ? MODE_ALIPAY : id == R.id.pay_mode_unionpay ? MODE_UNIONPAY : MODE_GSM;
			if (useCardPay) {
				disableCardPay();
			}
			// Tapping the selected mode clears it: with Alipay selected, tapping Alipay gives
			// MODE_NONE and tapping UnionPay gives MODE_UNIONPAY.
			payMode = payMode == mode ? MODE_NONE : mode;
			activity.updateOrderPrice();
		}
		refreshPayModes();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Back from the card login with a card.
		if (requestCode == 3 && SelectSeatActivity.cinemaInfo != null) {
			Ticket_Pay_New.cinemaInfo = SelectSeatActivity.cinemaInfo;
			activity.requestCardInfo();
		}
		// Back from the coupons with the chosen ones.
		if (requestCode == 4 && data != null) {
			couponIds = data.getStringExtra("couponIds");
			// An empty id string means no coupon was chosen.
			useCoupon = couponIds.length() > 0;
			AppConfig.couponValue = data.getStringExtra("couponValue");
		}
		// A pay channel reported the payment done.
		if (requestCode == SelectSeatActivity_network.PAY_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
			// Only a success result books; any other result changes nothing here.
			book();
		}
	}

	/** Step 23. */
	public void onCardInfoLoaded() {
		// A usable card switches to card mode. If the card offers ticket types, the type chooser
		// opens first; otherwise the amounts are worked out now and the price is updated.
		if (SelectSeatActivity.cinemaInfo.usable) {
			useCardPay = true;
			Ticket_Pay_New.cinemaCardEnabled = true;
			payMode = MODE_CARD;
			showCardPay();
			if (CardInfoRequest.ticketTypes.size() > 0) {
				activity.openCardTicketType();
			} else {
				refresh();
				activity.updateOrderPrice();
			}
		} else {
			// The server's message is shown when there is one; the fixed text covers an empty
			// message.
			activity.showToast(NetState.message.length() > 0 ? NetState.message : "该会员卡不能用于本场次");
			disableCardPay();
			activity.updateOrderPrice();
		}
		refreshPayModes();
	}

	/** Step 31. */
	public void onLeyingOrderLoaded() {
		activity.seatsLocked = true;
		activity.requestCardPay();
	}

	public void onLeyingOrderFailed() {
		TicketPriceData.ticketTypeId = "";
	}

	/** Step 24. */
	public void onCardPayFinished() {
		showCardPay();
		book();
	}

	/** Step 30: the server refuses to book an unpaid order. */
	void book() {
		// Sends the booking for the locked order and records step 30.
		activity.sendRequest(new BookRequest(activity.cinemaHall.getOrderId()), 3317);
		activity.currentStep = 30;
	}

	/** Step 33. */
	public void onOrderSubmitted() {
		if (payMode == MODE_ALIPAY) {
			activity.startAlipayPay(payRequest.payData);
		} else if (payMode == MODE_UNIONPAY) {
			activity.startUnionPay(payRequest.payData);
		}
	}

	/** Step 39. */
	public void onTicketPriceLoaded() {
		activity.updateOrderPrice();
		refreshPayModes();
	}

	void pay() {
		// Card pay takes priority over any selected mode, but only while a card is loaded.
		if (useCardPay && SelectSeatActivity.cinemaInfo != null) {
			activity.requestLeyingOrder();
		} else if (payMode == MODE_GSM) {
			activity.startGsmPay(com.zenvino.config.AppConstants.gsmPayCode);
		} else if (payMode == MODE_NONE) {
			activity.showToast("请您先选择支付方式");
		} else {
			// The channel name follows the mode, and coupon ids are sent only while useCoupon is
			// on.
			payRequest = new TicketPayRequest(activity.cinemaHall.getOrderId(), payMode == MODE_ALIPAY ? "alipaySecure" : "unionPay", useCoupon ? couponIds : "");
			activity.sendRequest(payRequest, 353);
			activity.currentStep = 33;
		}
	}
}
