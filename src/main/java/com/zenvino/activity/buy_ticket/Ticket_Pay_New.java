/*
 * Drives the payment page for a locked seat order: it shows a countdown, works out and displays
 * the amount to pay, and sends the price, card-info, card-pay and order requests. Each request
 * method records a step code in currentStep after sending, and onStepFinished and onNetError
 * switch on that code to hand the outcome to PayModeController. onCreate binds and starts
 * CountDownService and starts a CountDownTask thread. When the countdown is no longer active,
 * onResume posts status 104, and handleStatus shows the time-out dialog for that code. onResume
 * refreshes the pay-mode controller and info panel before rerunning updateOrderPrice, so the price
 * sees their latest amounts.
 */
package com.zenvino.activity.buy_ticket;

import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvino.R;
import com.zenvino.activity.AppActivityDetail;
import com.zenvino.activity.MyGoodsList;
import com.zenvino.cinemacard.model.CinemaCardConfig;
import com.zenvino.cinemacard.model.CinemaHall;
import com.zenvino.cinemacard.request.CardInfoRequest;
import com.zenvino.cinemacard.request.CardPayRequest;
import com.zenvino.config.AppConstants;
import com.zenvino.common.AppConfig;
import com.zenvino.model.ComboMeal;
import com.zenvino.model.Coupon;
import com.zenvino.model.SeatItem;
import com.zenvino.net.NetState;
import com.zenvino.net.request.LeyingOrderRequest;
import com.zenvino.net.request.PriceRequest;
import com.zenvino.net.request.TicketPriceData;
import com.zenvino.notification.CountDownService;
import com.zenvino.util.LogUtil;
import com.zenvino.util.StringUtil;
import com.zenvino.widget.CommonDialog;
import com.zenvino.widget.LoadingDialog;

import java.util.ArrayList;

public class Ticket_Pay_New extends SelectSeatActivity_network implements View.OnClickListener {
	private String logTag = "Ticket_Pay_New";
	private TextView timerView;
	private RelativeLayout payLayout;
	public PriceRequest priceRequest;
	/**
	 * Static, so these flags are shared by every instance; onCreate sets cardUsable from the
	 * hall's use-card value, and isCardUsable also checks the coupon type.
	 */
	public static boolean cardUsable, cinemaCardEnabled;
	private CardInfoRequest cardInfoRequest;
	private CardPayRequest cardPayRequest;
	private LeyingOrderRequest leyingOrderRequest;
	private Button confirmButton;
	private ImageButton backButton;
	private Typeface digitTypeface;

	private StatusHelper statusHelper;
	PayModeController payModeController;
	private PayInfoPanel payInfoPanel;
	private CountDownTask countDownTask;
	/**
	 * countDownActive is set to true only by startCountDown(1), and is set back to false by
	 * resetCountDown or by any other act value; onResume reads it to decide whether the order has
	 * timed out.
	 */
	private boolean countDownActive, firstResume;

	protected CommonDialog alertDialog, noticeDialog, tipDialog;
	CommonDialog backConfirmDialog;
	LoadingDialog progressDialog;
	private CommonDialog timeOverDialog;

	public String netStatusMessage;
	Handler handler = new PayHandler(this);
	ServiceConnection serviceConnection = new CountDownConnection(this);
	int pendingCount;
	CountDownService countDownService;

	/**
	 * Stops the countdown thread by clearing its running flag, so the thread ends on its own
	 * rather than being interrupted.
	 */
	final void resetCountDown() {
		this.countDownActive = false;
		if (this.countDownTask != null && this.countDownTask.running) {
			this.countDownTask.running = false;
		}
	}

	/**
	 * Skips the confirmation dialog that this class's onBackPressed shows, and leaves through the
	 * base activity's back handling.
	 */
	final void exitWithoutConfirm() {
		super.onBackPressed();
	}

	/**
	 * Builds a new dialog on each call; onBackPressed calls this only while the field is null, and
	 * reshows the existing dialog after that.
	 */
	final void showBackConfirm() {
		backConfirmDialog = new CommonDialog(this, R.style.dialog, 3);
		backConfirmDialog.setMessage("返回将放弃该笔订单，并解锁座位。确认返回吗？");
		backConfirmDialog.setPositiveButton("确定", new BackConfirmClick(this));
		backConfirmDialog.setNegativeButton("取消", new BackCancelClick(this));
		backConfirmDialog.show();
	}

	private void showTimeOver() {
		LogUtil.d(this.logTag, "dialog_TimeOver");
		// Not cancelable, so the user can leave the time-out state only through the confirm
		// button.
		this.timeOverDialog = new CommonDialog(this, R.style.dialog, 3);
		this.timeOverDialog.setMessage("订单已超时，请返回重新选座。");
		this.timeOverDialog.setCancelable(false);
		this.timeOverDialog.setPositiveButton("确定", new TimeOverConfirmClick(this));
		this.timeOverDialog.show();
	}

	/**
	 * Act 1 marks the countdown as active and any other value marks it inactive; the same act is
	 * passed to the service in the "act" extra.
	 */
	private void startCountDown(int act) {
		if (act == 1) {
			this.countDownActive = true;
		} else {
			this.countDownActive = false;
		}
		Intent serviceIntent = new Intent(this, CountDownService.class);
		Bundle bundle = new Bundle();
		bundle.putInt("act", act);
		serviceIntent.putExtras(bundle);// 用Bundle携带数据
		startService(serviceIntent);
		// Any earlier task is stopped first, so two threads never update the timer at the same
		// time.
		if (countDownTask != null && countDownTask.running) {
			countDownTask.running = false;
		}
		countDownTask = new CountDownTask(this);
		countDownTask.running = true;
		new Thread(countDownTask).start();
	}

	/**
	 * Formats seconds as a zero-padded [mm:ss]: 125 gives 125/60=2 and 125%60=5, shown as [02:05];
	 * 600 gives [10:00].
	 */
	void showTime(int time) {
		String minute = "";
		String second = "";
		if (time / 60 >= 10) {
			minute = minute + time / 60;
		} else {
			minute = minute + "0" + time / 60;
		}
		if (time % 60 >= 10) {
			second = second + time % 60;
		} else {
			second = second + "0" + time % 60;
		}
		this.timerView.setTypeface(this.digitTypeface);
		this.timerView.setText("[" + minute + ":" + second + "]");
	}

	/**
	 * Step 23 routes the reply to PayModeController.onCardInfoLoaded, or on a network error
	 * disables card pay.
	 */
	public void requestCardInfo() {
		cardInfoRequest = new CardInfoRequest(cinemaHall.getOrderId());
		sendRequest(this.cardInfoRequest, 343);
		this.currentStep = 23;
	}

	/**
	 * Step 31 routes success to onLeyingOrderLoaded; on failure it calls onLeyingOrderFailed and
	 * also disables card pay.
	 */
	public void requestLeyingOrder() {
		String cinemaId = SelectSeatActivity.cinemaInfo.cinemaId;
		String cinemaCode = SelectSeatActivity.cinemaInfo.cinemaCode;
		leyingOrderRequest = new LeyingOrderRequest(cinemaHall.getOrderId(), cinemaId, cinemaCode, cinemaHall.getSeatInfo(), TicketPriceData.ticketTypeId, this.getSelectedSeatInfo());
		sendRequest(this.leyingOrderRequest, 3040);
		this.currentStep = 31;

	}

	/**
	 * Step 24 routes the finished reply to PayModeController.onCardPayFinished.
	 */
	public void requestCardPay() {
		cardPayRequest = new CardPayRequest(cinemaHall.getOrderId(), cinemaInfo.cinemaId, cinemaInfo.cinemaCode);
		sendRequest(this.cardPayRequest, 344);
		this.currentStep = 24;
	}

	// 显示影院会员卡购票界面
	public void openCardTicketType() {
		Intent intent = new Intent(Ticket_Pay_New.this, Ticket_CinemaCard_TicketType.class);
		intent.putExtra("selectHall", cinemaHall);
		startActivity(intent);
	}

	/**
	 * Always returns false, so handleStatus hides the pay layout for status 100 as well.
	 */
	public boolean isCardPayVisible() {
		return false;
	}

	public boolean isCinemaCardEnabled() {
		return cinemaCardEnabled;
	}

	/**
	 * An empty coupon type makes the card unusable whatever cardUsable holds.
	 */
	public boolean isCardUsable() {
		if ((StringUtil.isEmpty(AppActivityDetail.couponType))) {
			return false;
		} else {
			return cardUsable;
		}

	}

	/**
	 * Sets cardAmount, ticketAmount and cashPaid and builds the breakdown text for the info panel.
	 * The card branch reads cardAmount as it already stands, while the other branches rebuild it
	 * from prices. If no cash price is loaded, it only logs and changes nothing.
	 */
	public void updateOrderPrice() {
		String goodsText = "+特价卖品:¥" + StringUtil.formatPrice(MyGoodsList.goodsMoney) + ")";
		int ticketCount = selectedSeats.size();
		double eachTicketCashPrice = 0;
		double eachTicketCardPrice = 0;
		double eachTicketFilmPrice = 0;
		double eachTicketCinemaPrice = 0;
		if (cashPrices.size() == 0) {
			LogUtil.i("updateOrder", "LeyingPriceArray.size()==0");
		} else {
			// Whenever cashPrices has an entry, cardPrices must have one too, because get(0) is
			// called on both.
			SeatItem cashPriceItem = (SeatItem) cashPrices.get(0);
			SeatItem cardPriceItem = (SeatItem) cardPrices.get(0);
			eachTicketCashPrice = Double.valueOf(cashPriceItem.getServiceFee());
			eachTicketCardPrice = Double.valueOf(cardPriceItem.getServiceFee());
			eachTicketFilmPrice = eachTicketCashPrice;
			// The hall price minus the per-ticket cash service fee gives the cinema's share; the
			// non-card branches overwrite this value again before it is shown.
			eachTicketCinemaPrice = Integer.valueOf(cinemaHall.getPrice()).intValue() - eachTicketFilmPrice;
			int originalPrice = Integer.valueOf(cinemaHall.getOriginalPrice());// 原价

			double cardTicketPrice;
			LogUtil.d("", "MyGoodsList.goodsMoney:" + MyGoodsList.goodsMoney);
			// In card pay, PayModeController.refresh has put the goods money in cardAmount. The
			// non-card branch overwrites cardAmount from ticketAmount below.
			LogUtil.d("", "PayMoney:" + cardAmount);
			if (PayModeController.useCardPay && SelectSeatActivity.cinemaInfo != null) {
				String discountString = "";
				// 如果支付方式为卡支付
				if (Ticket_CinemaCard_TicketType.cinemaCardTicket) {
					cardTicketPrice = cardAmount - (CinemaCardConfig.cardServiceFee
							+ CinemaCardConfig.cardServiceCharge)
							- MyGoodsList.goodsMoney;
					if (MyGoodsList.goodsMoney > 0) {
						discountString = "(含票价¥" + StringUtil.formatPrice(cardTicketPrice) + "+"
								+ "服务费" + StringUtil.formatAmount(CinemaCardConfig.cardServiceFee + "¥" + CinemaCardConfig.cardServiceCharge) + "/张"
								+ goodsText;
					} else {
						discountString = "(含票价¥" + StringUtil.formatPrice(cardTicketPrice) + "+"
								+ "服务费" + StringUtil.formatAmount(CinemaCardConfig.cardServiceFee + "¥" + CinemaCardConfig.cardServiceCharge) + "/张" + ")";
					}

				}
				else {
					// When seats are not locked and no card-ticket type is chosen, discountString
					// stays empty and the panel shows no breakdown.
					if (seatsLocked) {
						cardTicketPrice = cardAmount - SelectSeatActivity.cashAmount
								- MyGoodsList.goodsMoney;
						if (MyGoodsList.goodsMoney > 0) {
							discountString = "(含票价¥" + StringUtil.formatPrice(cardTicketPrice) + "+"
									+ "服务费¥" + StringUtil.formatPrice(SelectSeatActivity.cashAmount) + goodsText;
						} else {
							discountString = "(含票价¥" + StringUtil.formatPrice(cardTicketPrice) + "+"
									+ "服务费¥" + StringUtil.formatPrice(SelectSeatActivity.cashAmount) + ")";
						}
					}
				}
				payInfoPanel.showPrice("" + cardAmount, discountString, 0);
				// A pay flag that ends in "1" makes the whole card amount count as cash paid; any
				// other flag leaves cash paid at 0.
				if (SelectSeatActivity.cinemaInfo.payFlag.endsWith("1")) {
					cashPaid = cardAmount;
				} else {
					cashPaid = 0;
				}
				this.payModeController.refreshPayModes();
				this.payModeController.showCardPay();
				postStatus(101, "");
			}

			else {
				this.payModeController.disableCardPay();
				String priceDetail ="";
				// Both price paths first use the live current price when it covers at least one
				// ticket, and use the first loaded price item only as a fallback.
				if (AppConstants.isLeyingPrice()) {
					if (TicketPriceData.currentPrice.getCount() > 0) {
						double cinemaServiceFeePrice = Double.valueOf(TicketPriceData.currentPrice.getServiceFee());
						// The cinema share is the price minus the service fee, so the ticket total
						// equals count times the price: price 45, fee 5 and 2 tickets give a share
						// of 40 and a total of 90.
						eachTicketCinemaPrice = TicketPriceData.currentPrice.getPrice()
								- cinemaServiceFeePrice;
						if (MyGoodsList.goodsMoney > 0) {
							priceDetail = "(含票价¥" + StringUtil.formatPrice(eachTicketCinemaPrice
									* ticketCount) + "+" + "服务费¥" + StringUtil.formatPrice(cinemaServiceFeePrice) + "/张" + goodsText;
						} else {
							priceDetail = "(含票价¥" + StringUtil.formatPrice(eachTicketCinemaPrice
									* ticketCount) + "+" + "服务费¥" + StringUtil.formatPrice(cinemaServiceFeePrice) + "/张" + ")";
						}

						ticketAmount = ticketCount
								* (eachTicketCinemaPrice + cinemaServiceFeePrice);
					} else {
						// eachTicketFilmPrice equals the cash service fee, so share plus fee again
						// adds up to the cash item's price.
						eachTicketCinemaPrice = cashPriceItem.getPrice() - eachTicketFilmPrice;
						if (MyGoodsList.goodsMoney > 0) {
							priceDetail = "(含票价¥" + StringUtil.formatPrice(eachTicketCinemaPrice
									* ticketCount) + "+" + "服务费¥" + StringUtil.formatPrice(eachTicketCashPrice) + "/张" + goodsText;
						} else {
							priceDetail = "(含票价¥" + StringUtil.formatPrice(eachTicketCinemaPrice
									* ticketCount) + "+" + "服务费¥" + StringUtil.formatPrice(eachTicketCashPrice) + "/张" + ")";
						}

						ticketAmount = ticketCount
								* (eachTicketCinemaPrice + eachTicketCashPrice);
					}
					cardAmount = ticketAmount;
					cardAmount = cardAmount + MyGoodsList.goodsMoney;
					// A coupon is taken off the total with a floor of 0: a total of 100 and a
					// coupon of 120 give cashPaid 0.
					if (PayModeController.useCoupon) {
						double couponPrice = Double
								.valueOf(AppConfig.couponValue);
						if (cardAmount - couponPrice > 0) {
							cashPaid = cardAmount - couponPrice;
						} else {
							cashPaid = 0;
						}
					} else {
						cashPaid = cardAmount;
					}

				}
				else {
					if (TicketPriceData.currentPrice.getCount() > 0) {
						double cinemaServiceFeePrice = Double.valueOf(TicketPriceData.currentPrice.getServiceFee());
						eachTicketCinemaPrice = TicketPriceData.currentPrice.getPrice()
								- cinemaServiceFeePrice;
						if (MyGoodsList.goodsMoney > 0) {
							priceDetail = "(含票价¥" + StringUtil.formatPrice(eachTicketCinemaPrice
									* ticketCount) + "+" + "服务费¥" + StringUtil.formatPrice(cinemaServiceFeePrice) + "/张" + goodsText;
						} else {
							priceDetail = "(含票价¥" + StringUtil.formatPrice(eachTicketCinemaPrice
									* ticketCount) + "+" + "服务费¥" + StringUtil.formatPrice(cinemaServiceFeePrice) + "/张" + ")";
						}

						ticketAmount = ticketCount
								* (eachTicketCinemaPrice + cinemaServiceFeePrice);
					} else {
						// The non-Leying fallback prices tickets from the card price item, not the
						// cash item.
						eachTicketCinemaPrice = cardPriceItem.getPrice()
								- eachTicketCardPrice;
						if (MyGoodsList.goodsMoney > 0) {
							priceDetail = "(含票价¥" + StringUtil.formatPrice(eachTicketCinemaPrice
									* ticketCount) + "+" + "服务费¥" + StringUtil.formatPrice(eachTicketCardPrice) + "/张" + goodsText;
						} else {
							priceDetail = "(含票价¥" + StringUtil.formatPrice(eachTicketCinemaPrice
									* ticketCount) + "+" + "服务费¥" + StringUtil.formatPrice(eachTicketCardPrice) + "/张" + ")";
						}

						ticketAmount = cardPriceItem.getPrice() * ticketCount;
					}
					cardAmount = ticketAmount;
					cardAmount = cardAmount + MyGoodsList.goodsMoney;
					cashPaid = cardAmount;
				}

				// When ticket types are selected, this block overrides the amounts worked out
				// above. Each entry is cast to Coupon, and each combo meal adds price times count.
				if (selectedSeatList.size() > 0) {
					ticketAmount = discount;
					double comboPrice = 0;
					for (int i = 0; i < selectedSeatList.size(); i++) {
						Coupon selectedTicketType = (Coupon) selectedSeatList
								.get(i);
						ComboMeal comboPackageItem = selectedTicketType.getComboMeal();
						if (comboPackageItem != null) {
							comboPrice += comboPackageItem.getPrice()
									* comboPackageItem.count;
						}
					}

					double paymentPrice = cardBalance;
					// For example, discount 80, ConsumeMoney 10, card balance 20, cinemaAmount 6,
					// combos 15 and goods 0 give 80 - 10 - 20 + 6 + 15 + 0 = 71.
					cardAmount = discount - ConsumeMoney - paymentPrice
							+ cinemaAmount + comboPrice + MyGoodsList.goodsMoney;

					String leyingDiscountText = StringUtil.formatAmount("-￥" + ConsumeMoney);

					String couponDeductionText = StringUtil.formatAmount("-￥" + paymentPrice);

					String discountString;

					if (ConsumeMoney > 0) {
						discountString = "+乐影优惠:" + leyingDiscountText
								+ "+券抵扣:" + couponDeductionText;

					} else {
						discountString = "+券抵扣:" + couponDeductionText;
					}
					LogUtil.d("", "MyGoodsList.goodsMoney:"
							+ MyGoodsList.goodsMoney);
					if (comboPrice > 0 || MyGoodsList.goodsMoney > 0) {
						priceDetail = "(含票价¥"
								+ StringUtil.formatPrice(eachTicketCinemaPrice * ticketCount)
								+ discountString + "+服务费¥"
								+ StringUtil.formatPrice(cinemaAmount)
								+ "+特价套餐￥"
								+ StringUtil.formatPrice(comboPrice + MyGoodsList.goodsMoney)
								+ ")";
					}
					else{
						priceDetail = "(含票价¥"
								+ StringUtil.formatPrice(eachTicketCinemaPrice * ticketCount)
								+ discountString + "+服务费¥"
								+ StringUtil.formatPrice(cinemaAmount)
								+ ")";
					}

					// Only Leying pricing takes the coupon off again; other pricing pays the full
					// total.
					if (AppConstants.isLeyingPrice()) {
						if (PayModeController.useCoupon) {
							double couponPrice = Double
									.valueOf(AppConfig.couponValue);
							if (cardAmount - couponPrice > 0) {
								cashPaid = cardAmount - couponPrice;
							} else {
								cashPaid = 0;
							}
						} else {
							cashPaid = cardAmount;
						}
					} else {
						cashPaid = cardAmount;
					}
				}
				String discountString = "-￥"
						+ (originalPrice - eachTicketCinemaPrice)
						* ticketCount;
				// The panel shows cashPaid, meaning the amount after any coupon, and not
				// cardAmount.
				String amountText = "" + cashPaid;
				this.payModeController.refreshPayModes();
				this.payInfoPanel.showPrice(amountText, priceDetail, TicketPriceData.currentPrice.getCount());
			}
		}
	}

	public boolean isCountDownActive() {
		return this.countDownActive;
	}

	/**
	 * Step 39 routes the loaded price to PayModeController.onTicketPriceLoaded.
	 */
	protected void requestTicketPrice() {
		this.priceRequest = new PriceRequest(cinemaHall.getOrderId(), cinemaHall.getSeatInfo(), cinemaHall.getShowCode());
		sendRequest(this.priceRequest, 0);
		this.currentStep = 39;
	}

	@Override
	protected void handleStatus(int type) {
		// Status 100 hides the layout too here, because isCardPayVisible always returns false.
		switch (type) {
			case 100:
				if (isCardPayVisible()) {
					this.payLayout.setVisibility(View.VISIBLE);
				} else {
					this.payLayout.setVisibility(View.GONE);
				}
				break;
			case 101:
				this.payLayout.setVisibility(View.GONE);
				break;
			// Posted from onResume once the countdown is no longer active.
			case 104:
				showTimeOver();
				break;
		}
	}

	// ---- override methods ----//
	// --------------------------//
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtil.i("onActivityResult", "requestCode:" + requestCode + " resultCode:" + resultCode);
		super.onActivityResult(requestCode, resultCode, data);
		// The base activity handles the result first, and then the pay-mode controller sees the
		// same result.
		this.payModeController.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// Only one confirmation dialog is ever built; later back presses reshow it if it is hidden
		// and do nothing while it is showing.
		if (backConfirmDialog == null) {
			showBackConfirm();
		} else {
			if (!backConfirmDialog.isShowing()) {
				backConfirmDialog.show();
			}
		}
	}

	public void onClick_pay_mode(View v) {
		this.payModeController.onClick_pay_mode(v);
		// The controller handles every pay-mode click first; the GSM button then also starts GSM
		// payment.
		if (v.getId() == R.id.gsm_payment_button) {
			startGsmPay(AppConstants.gsmPayCode);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The keyboard does not open with the page.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.select_seat_pay_new);
		// The hall must arrive as the "selectHall" extra with a non-null use-card value, because
		// equals is called on that value at once.
		cinemaHall = (CinemaHall) getIntent().getSerializableExtra("selectHall");
		LogUtil.d("selectHall", "UseCard:" + cinemaHall.getUseCard());
		LogUtil.d("selectHall", "UseCoupon:" + cinemaHall.getUseCoupon());
		cardUsable = cinemaHall.getUseCard().equals("1");
		// Uses the context field inherited from the base activity; the digit font is applied to
		// the timer in showTime.
		digitTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/DS-DIGII.TTF");

		timerView = (TextView) findViewById(R.id.pay_count_down_text);
		payLayout = (RelativeLayout) findViewById(R.id.layout_pay);
		// Clearing the amounts and seatsLocked here makes each new page start from zero before the
		// first onResume prices the order.
		cardAmount = 0;
		cashPaid = 0;
		seatsLocked = false;
		// The helpers are built only after setContentView, since each may look up views in this
		// layout.
		statusHelper = new StatusHelper(this);
		statusHelper.init();
		payModeController = new PayModeController(this);
		this.payModeController.init();
		selectedSeatList = new ArrayList<>();
		payInfoPanel = new PayInfoPanel(this);
		payInfoPanel.init();
		backButton = (ImageButton) findViewById(R.id.goback_button);
		backButton.setOnClickListener(new PayModeClick(this));

		confirmButton = (Button) findViewById(R.id.pay_confirm_button);
		confirmButton.setOnClickListener(new PayConfirmClick(this));

		Intent bindIntent = new Intent(this, CountDownService.class);
		// This binding is paired with unbindService in onDestroy.
		bindService(bindIntent, serviceConnection, BIND_AUTO_CREATE);
		// This must run before the first onResume, which would otherwise find countDownActive
		// false and show the time-out dialog at once.
		startCountDown(1);
		firstResume = true;
	}

	@Override
	public void onDestroy() {
		MyGoodsList.reset();
		// The countdown thread is stopped before unbinding, so it does not keep running after the
		// page is gone.
		resetCountDown();
		unbindService(serviceConnection);
		// Dialogs still showing are dismissed before the activity is destroyed, so Android does
		// not report a leaked window.
		if (backConfirmDialog != null && backConfirmDialog.isShowing()) {
			backConfirmDialog.dismiss();
			backConfirmDialog = null;
		}
		if (timeOverDialog != null && timeOverDialog.isShowing()) {
			timeOverDialog.dismiss();
			timeOverDialog = null;
		}
		if (tipDialog != null && tipDialog.isShowing()) {
			tipDialog.dismiss();
			tipDialog = null;
		}
		if (alertDialog != null && alertDialog.isShowing()) {
			alertDialog.dismiss();
			alertDialog = null;
		}
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The controller and panel are refreshed first, because the card branch of
		// updateOrderPrice reads the cardAmount that refresh sets.
		payModeController.refresh();
		payInfoPanel.refresh();
		updateOrderPrice();
		firstResume = false;
		if (!countDownActive) {
			postStatus(104, "");
		}
	}

	@Override
	public void onStepFinished() {
		super.onStepFinished();
		// currentStep holds the code of the last request sent, which is set by the request methods
		// above.
		switch (currentStep) {
			case 23:
				this.payModeController.onCardInfoLoaded();
				break;
			case 24:
				payModeController.onCardPayFinished();
				break;
			case 30:
				Intent intent = new Intent(this, OrderDetail_Success.class);
				intent.putExtra("bookSuccess", cinemaHall);
				startActivity(intent);
				break;
			case 31:
				this.payModeController.onLeyingOrderLoaded();
				break;
			case 33:
				this.payModeController.onOrderSubmitted();
				break;
			case 39:
				this.payModeController.onTicketPriceLoaded();
				break;
		}
	}

	@Override
	public void onNetError() {
		LogUtil.i(logTag, "netUploadStep:" + currentStep);
		netStatusMessage = NetState.message;

		// The two listed messages, meaning no data and the network is unavailable, skip the
		// step-specific handling, but both paths still call the base handler.
		if (!netStatusMessage.equals("暂无数据") && !netStatusMessage.equals("网络暂时不可用，建议您检查网络后再试")) {
			switch (currentStep) {
				// A failed order also disables card pay, by falling through to the card-info case.
				case 31:
					payModeController.onLeyingOrderFailed();
					// fall through
				case 23:
					payModeController.disableCardPay();
					LogUtil.d("", "netConnectError netStep_C3_4_3_CinemaConfig");
					break;
				case 30:
					showToast("预订失败!");
					break;
			}
			super.onNetError();
		} else {
			super.onNetError();
		}
	}
}
