/*
 * Shows a checkout screen for buying a bundle of coupons described by the static AppActivityDetail
 * fields. The user picks a payment mode, stored in the static payMode, and can deduct the account
 * balance. requestPay then sends a PayRequest, and when loading ends abortLoading routes to a web
 * page, an SDK start method or the result screen. A countdown runs alongside: onCreate binds
 * CountDownService, and startCountDown both starts that service and launches a CountDownTask
 * thread. cancelCountDown and onDestroy stop the thread by clearing the task's running flag. Click
 * handling lives in separate listener classes that each receive this activity.
 */
package com.zenvino.activity;

import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvino.R;
import com.zenvino.activity.buy_ticket.PayModeDialog;
import com.zenvino.activity.buy_ticket.SelectSeatActivity_network;
import com.zenvino.activity.buy_ticket.WapViewActiviy;
import com.zenvino.common.AppConfig;
import com.zenvino.model.UserAccount;
import com.zenvino.net.ApiRequest;
import com.zenvino.net.request.BalancePayRequest;
import com.zenvino.net.request.PayRequest;
import com.zenvino.notification.CountDownService;
import com.zenvino.util.Logger;
import com.zenvino.util.StringUtils;
import com.zenvino.widget.ConfirmDialog;

public class Activity_CouponPay_New extends SelectSeatActivity_network
		implements View.OnClickListener {
	private String tag = "Activity_CouponPay_New";

	private Button backButton;
	private ImageButton closeButton;
	private LinearLayout amountRow;
	private RelativeLayout firstOptionRow;
	private TextView firstOptionTitle;
	private TextView firstOptionDesc;
	private Button firstOptionButton;

	private RelativeLayout secondOptionRow;
	private TextView secondOptionTitle;
	private TextView secondOptionDesc;
	private Button secondOptionButton;

	private RelativeLayout thirdOptionRow;
	private TextView thirdOptionTitle;
	private TextView thirdOptionDesc;
	private Button thirdOptionButton;

	private RelativeLayout fourthOptionRow;
	private TextView fourthOptionTitle;
	private TextView fourthOptionDesc;
	private Button fourthOptionButton;

	private ImageButton selectModeButton;
	private Button cardButton;
	private PayModeDialog payModeDialog;

	private ImageView payModeIcon;
	private TextView payModeName;
	private TextView countDownView;
	private TextView titleView;
	private TextView couponCountView;

	private TextView amountView;
	private TextView validDateView;
	private TextView phoneView;
	private Typeface digitFont;
	private Button bindButton;
	private TextView balanceView;
	ImageView firstOptionIcon;
	ImageView secondOptionIcon;
	ImageView thirdOptionIcon;
	ImageView fourthOptionIcon;
	/**
	 * Selects how abortLoading treats a finished request: 0 means a pay request whose result must
	 * be routed, anything else goes straight to the result screen; requestPay sets it to 0 before
	 * every send.
	 */
	int payRequestType;
	/**
	 * Static, so the flag is shared by every instance; initViews resets it to false on each
	 * creation, and only toggleSelectMode or onActivityResult set it true, both only when logged
	 * in.
	 */
	protected static boolean useBalance;
	private PayRequest payRequest;
	/**
	 * Read through isCountingDown; set by startCountDown(1) and cleared by cancelCountDown and
	 * onExternalPaySuccess.
	 */
	private boolean countingDown;
	BalancePayRequest payResponse;
	CountDownTask countDownTask;
	/**
	 * Static and read by showConfirmBuy (2 or more counts as chosen), requestPay, abortLoading,
	 * refreshPayModeView and onExternalPaySuccess; a value outside 2 to 5 leaves the screen
	 * showing the choose-a-mode prompt.
	 */
	public static int payMode; // 2 3 4 5——支付宝 支付宝网页 招行 银联
	int pendingState;
	/**
	 * Amount still to pay: list price from shareDesc, minus the balance when useBalance is on,
	 * floored at 0; e.g. price 30 and balance 12.5 give 17.5, balance 40 gives 0 and hides
	 * amountRow.
	 */
	double amount;
	/**
	 * Display name set by requestPay and passed on to WapViewActiviy and the result screen.
	 */
	String payTypeName;
	ConfirmDialog backConfirmDialog;
	private ConfirmDialog timeOverDialog;
	protected ConfirmDialog dialog;
	CountDownService countDownService;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// initViews must follow setContentView, and bindListeners must follow initViews, because
		// the listeners attach to views looked up there.
		setContentView(R.layout.pay_activity);
		initViews();
		bindListeners();
		bindService(new Intent(this, CountDownService.class),
				serviceConnection, BIND_AUTO_CREATE);
		// Argument 1 marks the countdown as running, and the same value is forwarded to
		// CountDownService as the "act" extra.
		startCountDown(1);
	}

	protected void initViews() {
		// Each new screen starts without the balance deduction, whatever a previous instance left
		// in the static flag.
		useBalance = false;
		backButton = (Button) findViewById(R.id.bt_back);
		closeButton = (ImageButton) findViewById(R.id.bt_close);
		closeButton.setVisibility(View.VISIBLE);
		titleView = (TextView) findViewById(R.id.tv_title);
		couponCountView = (TextView) findViewById(R.id.tv_coupon_count);
		validDateView = (TextView) findViewById(R.id.tv_coupon_valid_date);
		amountView = (TextView) findViewById(R.id.tv_price);
		phoneView = (TextView) findViewById(R.id.tv_phone);
		if (StringUtils.isNotEmpty(AppActivityDetail.offerPhone)) {
			phoneView.setText("短信接收手机号: " + AppActivityDetail.offerPhone);
		}
		payModeIcon = (ImageView) findViewById(R.id.iv_payMode_icon);
		payModeName = (TextView) findViewById(R.id.tv_payMode_name);
		if (useBalance) {
			amount = StringUtils.parseAmount(AppActivityDetail.shareDesc)
					- StringUtils.parseAmount(UserAccount.balance);
			// A balance larger than the price would give a negative total, so the result is
			// clamped to 0.
			amount = amount <= 0 ? 0 : amount;
		} else {
			amount = StringUtils.parseAmount(AppActivityDetail.shareDesc);
		}
		amountView.setText(StringUtils.formatAmount("￥" + amount));
		titleView.setText(AppActivityDetail.shareTitle);
		validDateView.setText(AppActivityDetail.shareContent);
		if (StringUtils.isNotEmpty(AppActivityDetail.sourceId)) {
			// sourceId holds comma-separated coupon ids, and the piece count is shown as the
			// quantity; "11,12,13" shows 3张, and trailing empty pieces are dropped by split, so
			// "11,12," shows 2张.
			String couponids[] = AppActivityDetail.sourceId.split(",");
			couponCountView.setText(couponids.length + "张");
		} else {
			couponCountView.setText("0张");
		}
		TextView priceView = (TextView) findViewById(R.id.tv_price1);
		priceView.setText("￥"
				+ StringUtils.formatAmount(AppActivityDetail.shareDesc));
		cardButton = (Button) findViewById(R.id.bt_card);
		// Digital-style font applied to the countdown text in showCountDown.
		digitFont = Typeface.createFromAsset(context.getAssets(),
				"fonts/DS-DIGII.TTF");
		countDownView = (TextView) findViewById(R.id.tv_countdown);
		balanceView = (TextView) findViewById(R.id.tv_pay_balance);
		bindButton = (Button) findViewById(R.id.bt_bind);
		selectModeButton = (ImageButton) findViewById(R.id.ib_select_mode);
		((RelativeLayout) findViewById(R.id.rl_package)).setVisibility(View.GONE);
		((RelativeLayout) findViewById(R.id.rl_quantity)).setVisibility(View.GONE);
		((TextView) findViewById(R.id.tv_user_phone)).setVisibility(View.GONE);
		// The cinema row is hidden when no theater name is configured, but its text is still set
		// below.
		if (StringUtils.isEmpty(AppConfig.theaterName)) {
			((RelativeLayout) findViewById(R.id.rl_cinema_name)).setVisibility(View.GONE);
		}
		((TextView) findViewById(R.id.tv_cinema_name))
				.setText(AppConfig.theaterName);
		amountRow = (LinearLayout) findViewById(R.id.ll_order_amount);

		((RelativeLayout) findViewById(R.id.rl_role)).setVisibility(View.GONE);

		firstOptionRow = (RelativeLayout) findViewById(R.id.rl_payMode_support_mbpay);
		firstOptionIcon = (ImageView) findViewById(R.id.iv_payMode_service_mbpay);
		firstOptionTitle = (TextView) findViewById(R.id.tv_payMode_title_mbpay);
		firstOptionDesc = (TextView) findViewById(R.id.tv_payMode_desc_mbpay);
		firstOptionButton = (Button) findViewById(R.id.bt_mbpay);
		// Each of the four option buttons gets its own listener class holding this activity, so
		// mode selection logic sits in those classes.
		firstOptionButton.setOnClickListener(new FirstOptionClickListener(this));

		secondOptionRow = (RelativeLayout) findViewById(R.id.rl_payMode_support_quick_mb_pay);
		secondOptionIcon = (ImageView) findViewById(R.id.iv_payMode_service_quick_mb_pay);
		secondOptionTitle = (TextView) findViewById(R.id.tv_payMode_title_quick_mb_pay);
		secondOptionDesc = (TextView) findViewById(R.id.tv_payMode_desc_quick_mb_pay);
		secondOptionButton = (Button) findViewById(R.id.bt_quick_mbpay);
		secondOptionButton
				.setOnClickListener(new AlipayWebClickListener(this));

		thirdOptionRow = (RelativeLayout) findViewById(R.id.rl_payMode_support_cmbchina);
		thirdOptionIcon = (ImageView) findViewById(R.id.iv_cmb_pay_logo);
		thirdOptionTitle = (TextView) findViewById(R.id.tv_payMode_title_cmbchina);
		thirdOptionDesc = (TextView) findViewById(R.id.tv_payMode_desc_cmbchina);
		thirdOptionButton = (Button) findViewById(R.id.bt_cmbchina);
		thirdOptionButton.setOnClickListener(new MerchantsBankClickListener(
				this));

		fourthOptionRow = (RelativeLayout) findViewById(R.id.rl_payMode_support_unionpay);
		fourthOptionIcon = (ImageView) findViewById(R.id.iv_payMode_service_unionpay);
		fourthOptionTitle = (TextView) findViewById(R.id.tv_payMode_title_unionpay);
		fourthOptionDesc = (TextView) findViewById(R.id.tv_payMode_desc_unionpay);
		fourthOptionButton = (Button) findViewById(R.id.bt_unionpay);
		fourthOptionButton.setOnClickListener(new UnionPayClickListener(this));

		// The amount row is shown only when something remains to pay.
		if (amount == 0) {
			amountRow.setVisibility(View.GONE);
		} else {
			amountRow.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Resets all four option icons to the unselected drawable.
	 */
	final void setOptionIcons() {
		firstOptionIcon.setBackgroundResource(R.drawable.icon_unselect);
		secondOptionIcon.setBackgroundResource(R.drawable.icon_unselect);
		thirdOptionIcon.setBackgroundResource(R.drawable.icon_unselect);
		fourthOptionIcon.setBackgroundResource(R.drawable.icon_unselect);
	}

	private void bindListeners() {
		backButton.setOnClickListener(new BackClickListener(this));
		closeButton.setOnClickListener(new CloseClickListener(this));
		bindButton.setOnClickListener(new BindClickListener(this));
		selectModeButton
				.setOnClickListener(new SelectModeClickListener(this));
		cardButton.setOnClickListener(new CardClickListener(this));
	}

	@Override
	public void abortLoading() {
		hideLoading();
		if (payRequestType == 0) {
			if (payRequest.paidByBalance) {
				showToast(ApiRequest.errorMessage);
				finish();
			} else {
				String cmb = payRequest.payUrl;
				String h5 = payRequest.wapPayUrl;
				String unionData = payRequest.unionPayData;
				// alipayData is read from the PayRequest class itself, not from the instance held
				// in payRequest.
				String alipayData = PayRequest.alipayData;
				if (payMode == 4) {
					Intent intent = new Intent(this, WapViewActiviy.class);
					intent.putExtra("payUrl", cmb);
					intent.putExtra("payType", payTypeName);
					intent.putExtra("payPath", "coupon");
					startActivity(intent);

				} else if (payMode == 3) {
					Intent intent = new Intent(this, WapViewActiviy.class);
					intent.putExtra("payType", payTypeName);
					intent.putExtra("payUrl", h5);
					intent.putExtra("payPath", "coupon");
					startActivity(intent);
				} else if (payMode == 5) {
					startUnionPay(unionData);
				} else if (payMode == 2) {
					startAlipayPay(alipayData);
				}
			}
		} else {
			startResultActivity();
		}
	}

	final void showConfirmBuy() {
		// Lets the purchase go ahead if the balance deduction is on or a mode of 2 or more is
		// chosen; e.g. payMode 0 with balance off only shows the select-mode error.
		if (useBalance || payMode >= 2) {
			// The coupon count is recomputed from sourceId the same way initViews does, so the
			// dialog matches the quantity shown.
			int couponCount = AppActivityDetail.sourceId.split(",").length;

			dialog = new ConfirmDialog(this, R.style.loading_dialog, 0);
			dialog.setMessage("您确定购买  " + AppActivityDetail.shareTitle
					+ " 的券" + '\n' + couponCount + "张么?");
			dialog.setPositiveButton("确定", new PayConfirmListener(this));
			dialog.setNegativeButton("取消", new DismissDialogListener(this));
			dialog.show();
		} else {
			showError("请您先选择支付方式");
		}

	}

	public void onClick_pay_mode(View v) {
		// For the select-mode view, the PayModeDialog is created on first use and then reused; the
		// cinema name opens that cinema's page.
		switch (v.getId()) {
		case R.id.bt_select_mode:
			if (payModeDialog == null) {
				payModeDialog = new PayModeDialog(this);
			}
			payModeDialog.showPayModes();
			break;

		case R.id.tv_cinema_name:
			openCinemaPage(AppConfig.theaterName);
			break;
		default:
			break;
		}
	}

	/**
	 * Connection passed to bindService in onCreate and to unbindService in onDestroy, so both must
	 * use this same object.
	 */
	ServiceConnection serviceConnection = new NotificationServiceConnection(
			this);

	public Handler timerHandler = new RefreshHandler(this);

	Handler payHandler = new PaymentHandler(this);

	final void showTimeOverDialog() {
		Logger.debug(tag, "dialog_TimeOver");
		// Not cancelable, so the user can only leave through the confirm button's
		// SubmitClickListener.
		timeOverDialog = new ConfirmDialog(this, R.style.loading_dialog, 3);
		timeOverDialog.setMessage("订单已超时，请返回重新选择。");
		timeOverDialog.setCancelable(false);
		timeOverDialog.setPositiveButton("确定", new SubmitClickListener(this));
		timeOverDialog.show();
	}

	/**
	 * Formats seconds as [MM:SS] with zero padding; e.g. 125 gives 125/60 = 2 and 125%60 = 5,
	 * shown as [02:05]. Minutes are not capped, so 6000 gives [100:00].
	 */
	void showCountDown(int second) {
		// 科技范儿库特字体
		String minStr = "";
		String secStr = "";
		if (second / 60 >= 10) {
			minStr = minStr + second / 60;
		} else {
			minStr = minStr + "0" + second / 60;
		}
		if (second % 60 >= 10) {
			secStr = secStr + second % 60;
		} else {
			secStr = secStr + "0" + second % 60;
		}
		countDownView.setTypeface(digitFont);
		countDownView.setText("[" + minStr + ":" + secStr + "]");
	}

	final void cancelCountDown() {
		// Only the local thread is stopped, by clearing its running flag; CountDownService is not
		// told here.
		countingDown = false;
		if (countDownTask != null) {
			if (countDownTask.running) {
				countDownTask.running = false;
			}
		}
	}

	void requestPay(boolean paidByBalance) {
		// Maps payMode to the server's payType key and to payTypeName. An unmatched mode sends an
		// empty payType and leaves payTypeName as it was. Both branches send request id 991, and
		// abortLoading later reads the stored payRequest.
		String payType = "";
		if (payMode == 4) {
			payTypeName = "招商银行";
			payType = "cmbchina";
		} else if (payMode == 5) {
			payTypeName = "银联在线支付";
			payType = "unionPay";
		} else if (payMode == 2) {
			payTypeName = "支付宝";
			payType = "alipaySecure";
		} else if (payMode == 3) {
			payTypeName = "支付宝网页";
			payType = "alipayWap";
		}

		if (paidByBalance) {
			payRequestType = 0;
			payRequest = new PayRequest(payType, paidByBalance);
			connectWithRequestId(payRequest, 991);
		} else {
			payRequestType = 0;
			payRequest = new PayRequest(payType, paidByBalance);
			connectWithRequestId(payRequest, 991);
		}
	}

	void startCountDown(int act) {
		if (act == 1) {
			countingDown = true;
		} else {
			countingDown = false;
		}
		// Starting Service with Intent
		Intent intent = new Intent(this, CountDownService.class);
		Bundle bundle = new Bundle();
		bundle.putInt("act", act);
		intent.putExtras(bundle);
		startService(intent);
		if (countDownTask != null) {
			if (countDownTask.running) {
				countDownTask.running = false;
			}
		}
		countDownTask = new CountDownTask(this);
		countDownTask.running = true;
		new Thread(countDownTask).start();
	}

	final void toggleSelectMode() {
		// Turning the deduction off always works; turning it on needs a login. Each path
		// recomputes amount and calls onResume to refresh the balance and mode views, which also
		// runs super.onResume.
		Logger.debug("selectMode_Leying", AppConfig.isLogin() + " " + useBalance);
		if (useBalance) {
			useBalance = false;
			selectModeButton.setBackgroundResource(R.drawable.icon_unselect);
			amount = StringUtils.parseAmount(AppActivityDetail.shareDesc);
			amountView.setText(StringUtils.formatAmount("￥" + amount));
			if (amount == 0) {
				amountRow.setVisibility(View.GONE);
			} else {
				amountRow.setVisibility(View.VISIBLE);
			}
			onResume();
		} else {
			if (AppConfig.isLogin()) {
				useBalance = true;
				selectModeButton.setBackgroundResource(R.drawable.icon_select);
				amount = StringUtils.parseAmount(AppActivityDetail.shareDesc)
						- StringUtils.parseAmount(UserAccount.balance);
				amount = amount <= 0 ? 0 : amount;
				amountView.setText(StringUtils.formatAmount("￥" + amount));
				if (amount == 0) {
					amountRow.setVisibility(View.GONE);
				} else {
					amountRow.setVisibility(View.VISIBLE);
				}
				onResume();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode 6 turns on the balance deduction, but only if a user phone is known and the
		// user is logged in.
		if (6 == resultCode) {
			if (StringUtils.isNotEmpty(UserAccount.userPhone) && AppConfig.isLogin()) {
				useBalance = true;
				selectModeButton.setBackgroundResource(R.drawable.icon_select);
				if (useBalance) {
					amount = StringUtils.parseAmount(AppActivityDetail.shareDesc)
							- StringUtils.parseAmount(UserAccount.balance);
					amount = amount <= 0 ? 0 : amount;
				} else {
					amount = StringUtils.parseAmount(AppActivityDetail.shareDesc);
				}
				amountView.setText(StringUtils.formatAmount("￥" + amount));
				if (amount == 0) {
					amountRow.setVisibility(View.GONE);
				} else {
					amountRow.setVisibility(View.VISIBLE);
				}
				onResume();
			}

		}
		// A pay_result extra takes precedence over the 200112 check; a value other than success,
		// fail or cancel leaves the message empty.
		if (data != null && data.hasExtra("pay_result")) {
			String msg = "";

			String respPayResult = data.getExtras().getString("pay_result");

			if (respPayResult.equalsIgnoreCase("success")) {
				msg = "支付成功！";
			} else if (respPayResult.equalsIgnoreCase("fail")) {
				msg = "支付失败！";
			} else if (respPayResult.equalsIgnoreCase("cancel")) {
				msg = "用户取消了支付";
			}

			final ConfirmDialog rdialog = new ConfirmDialog(this,
					R.style.loading_dialog, 0);
			rdialog.setMessage(msg);
			rdialog.setCancelable(false);
			rdialog.setPositiveButton("确定", new PayResultDialogListener(this, rdialog,
					respPayResult));
			rdialog.show();
		} else if (200112 == requestCode
				&& resultCode == RESULT_OK) {
			onExternalPaySuccess();
		}
	}

	private void startResultActivity() {
		Intent intent = new Intent(this, Activity_CouponPayResult.class);
		intent.putExtra("PayType", payTypeName);
		startActivity(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (AppConfig.isLogin()) {
			balanceView.setVisibility(View.VISIBLE);
			balanceView.setText("￥"+UserAccount.balance);
			bindButton.setVisibility(View.GONE);
		} else {
			balanceView.setVisibility(View.GONE);
			bindButton.setVisibility(View.VISIBLE);
		}
		refreshPayModeView();
	}

	@Override
	protected void onExternalPaySuccess() {
		countingDown = false;
		if (payMode == 2) {
			Intent intent = new Intent(this, Activity_CouponPayResult.class);
			intent.putExtra("PayType", "支付宝");
			startActivity(intent);
		} else if (payMode == 5) {
			Intent intent = new Intent(this, Activity_CouponPayResult.class);
			intent.putExtra("PayType", "银联在线支付");
			startActivity(intent);
		}
	}

	public boolean isCountingDown() {
		return countingDown;
	}

	public void refreshPayModeView() {
		payModeIcon.setVisibility(View.VISIBLE);
		if (payMode == 2) {
			payModeName.setText("支付宝");
			payModeIcon.setBackgroundResource(R.drawable.pay_mode_zhi_fu_bao);
		} else if (payMode == 3) {
			payModeName.setText("支付宝网页");
			payModeIcon.setBackgroundResource(R.drawable.pay_mode_zhi_fu_bao);
		} else if (payMode == 4) {
			payModeName.setText("招商银行");
			payModeIcon.setBackgroundResource(R.drawable.pay_mode_zhao_shang);
		} else if (payMode == 5) {
			payModeName.setText("银联在线支付");
			payModeIcon.setBackgroundResource(R.drawable.pay_mode_yinlian);
		} else {
			payModeName.setText("请选择支付方式");
			payModeIcon.setVisibility(View.GONE);
		}
	}

	/**
	 * Gives the listener classes a way to perform the default back action, bypassing this class's
	 * confirm override.
	 */
	final void superBackPressed() {
		super.onBackPressed();
	}

	private void showBackConfirm() {
		backConfirmDialog = new ConfirmDialog(this, R.style.loading_dialog, 3);
		backConfirmDialog.setMessage("返回将放弃该笔订单，确认返回吗？");
		backConfirmDialog.setPositiveButton("确定", new ConfirmBackListener(this));
		backConfirmDialog.setNegativeButton("取消", new CancelBackListener(this));
		backConfirmDialog.show();
	}

	@Override
	public void onBackPressed() {
		if (backConfirmDialog == null) {
			showBackConfirm();
		} else {
			if (!backConfirmDialog.isShowing()) {
				backConfirmDialog.show();
			}

		}
	}

	@Override
	public void onDestroy() {
		cancelCountDown();
		unbindService(serviceConnection);
		if (backConfirmDialog != null && backConfirmDialog.isShowing()) {
			backConfirmDialog.dismiss();
			backConfirmDialog = null;
		}
		if (timeOverDialog != null && timeOverDialog.isShowing()) {
			timeOverDialog.dismiss();
			timeOverDialog = null;
		}
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
		super.onDestroy();
	}

	@Override
	public void showOfflineState() {
		hideLoading();
		showError(ApiRequest.errorMessage);
	}

}
