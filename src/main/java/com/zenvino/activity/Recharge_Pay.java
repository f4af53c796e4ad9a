/*
 * Lets the user recharge either a cinema member card or the ordinary user account, picking one of
 * several payment channels. Each of the four pay buttons hands off to a listener object built
 * around this activity, and the recharge is driven by `submitRecharge`. That method checks the
 * amount, maps `payType` to a channel name, sends a card or ordinary order request, and records
 * which kind it sent in `pendingAction`. `onRequestSuccess` then routes to `processOrder` or
 * `processCardOrder`. These open a web pay page, call the UnionPay helper, or run an Alipay
 * `PayTask` on a worker thread whose result comes back through `handler` to `handlePayResult`.
 * Static state is shared with other screens: `AppConfig.inRecharge`, plus the card balance held in
 * `CinemaCardConfig.balance`.
 */
package com.zenvino.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.payment.RechargeHelper;
import com.zenvino.NetworkActiviy;
import com.zenvino.R;
import com.zenvino.activity.buy_ticket.WapViewActiviy;
import com.zenvino.net.ApiRequest;
import com.zenvino.net.request.RechargeOrderRequest;
import com.zenvino.cinemacard.Recharge_Result_Refresh;
import com.zenvino.cinemacard.model.CinemaCardConfig;
import com.zenvino.cinemacard.request.CardOrder;
import com.zenvino.common.AppConfig;
import com.zenvino.model.CinemaCard;
import com.zenvino.model.UserAccount;
import com.zenvino.network.NetworkChecker;
import com.zenvino.util.PayResultParser;
import com.zenvino.util.StringUtils;
import com.zenvino.widget.ConfirmDialog;

public class Recharge_Pay extends NetworkActiviy {
	private TextView titleView;
	private TextView balanceView;
	private EditText amountInput;
	private TextView tipView;
	private TextView infoView;
	private Button firstPayButton;
	private Button secondPayButton;
	private Button thirdPayButton;
	private Button fourthPayButton;
	private ImageButton closeButton;
	/**
	 * Lowest amount `submitRecharge` accepts. In card mode it comes from
	 * `CinemaCardConfig.minRecharge`; otherwise it is fixed at 5.
	 */
	private int minAmount;
	private CinemaCard memberCard;
	private NetworkChecker networkChecker;
	private boolean needRefresh;

	private CardOrder cardOrder;
	private RechargeOrderRequest ordinaryOrder;

	String orderId;
	int rechargeAmount;
	private String resultCode="00";

	private ProgressDialog progressDialog = null;
	private int ordinaryPayFlag = 0;
	private int cardPayFlag=1;
	/**
	 * Tells `onRequestSuccess` which order object to process: `ordinaryPayFlag` or `cardPayFlag`.
	 * It is set to -1 once a response has been handled.
	 */
	private int pendingAction;
	/**
	 * Selected channel. The default 0 matches none of the four channel constants, so
	 * `submitRecharge` sends an empty channel name and the process methods start no payment.
	 */
	protected int payType= 0;
	protected int cmbPayType = 1;
	protected int unionPayType = 2;
	protected int alipaySecurePayType = 3;
	protected int alipayWapPayType = 4;

	/**
	 * Nulls the field after dismissing, so later calls do nothing. Any exception from `dismiss` is
	 * printed and swallowed.
	 */
	void dismissProgressDialog() {
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void findViews() {
		titleView = (TextView) findViewById(R.id.recharge_pay_title);
		// Marks the app as inside the recharge flow. `onBackPressed` clears the flag again.
		AppConfig.inRecharge = true;
		balanceView = (TextView) findViewById(R.id.recharge_current_balance);
		tipView = (TextView) findViewById(R.id.notice_text);
		infoView = (TextView) findViewById(R.id.recharge_info);
		amountInput = (EditText) findViewById(R.id.recharge_amount);
		amountInput.setOnFocusChangeListener(this);
		thirdPayButton = (Button) findViewById(R.id.btn_pay_megle);
		firstPayButton = (Button) findViewById(R.id.btn_confirm_pay);
		secondPayButton = (Button) findViewById(R.id.btn_select_cmb);
		fourthPayButton = (Button) findViewById(R.id.btn_union_pay);

		if (AppConfig.isCinemaCardMode) {
			titleView.setText("会员卡充值");
			minAmount = StringUtils
					.toInt(CinemaCardConfig.minRecharge);
			// Only the prefilled text is raised to 5; `minAmount` keeps the configured value. For
			// example, a configured minimum of 2 shows "5" in the field, but amounts of 2 to 4
			// still pass `submitRecharge`.
			if (minAmount < 5) {
				amountInput.setText("5");
			} else {
				amountInput.setText(""+minAmount);
			}
		} else {
			String titleStr;
			if (ApiRequest.userMode == "0") {
				titleStr = "乐影账户充值";
			} else {
				titleStr = "快捷账户充值";
			}
			titleView.setText(titleStr);
			minAmount = 5;
			amountInput.setText("100");
		}
		amountInput.setHint("最少充值¥+" + minAmount);
		tipView.setText("提示:充值金额至少¥" + minAmount);
		closeButton = (ImageButton) findViewById(R.id.close_rechage_pay);
		closeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Hides the rows holding the UnionPay button and the `btn_pay_megle` button.
		if (AppConfig.hideExtraRows){
			((RelativeLayout)findViewById(R.id.rl_union_pay)).setVisibility(View.GONE);
			((RelativeLayout)findViewById(R.id.rl_pay_megle)).setVisibility(View.GONE);
		}
	}

	private void bindListeners() {
		firstPayButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v){
				new RechargeOptionAListener(Recharge_Pay.this).onClick(v);
			}
		});
		secondPayButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new RechargeOptionDListener(Recharge_Pay.this).onClick(v);
			}

		});
		thirdPayButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new RechargeOptionBListener(Recharge_Pay.this).onClick(v);
			}

		});
		fourthPayButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new RechargeOptionCListener(Recharge_Pay.this).onClick(v);
			}

		});
		
	}

	/**
	 * Reads the amount, maps `payType` to a channel name and sends the matching order request.
	 * Empty input becomes 0, which always fails the check below. For example, with `minAmount` 5,
	 * "3" shows the toast and "100" sends an order for 100.
	 */
	final void submitRecharge() {
		String channelName = "";
		if (amountInput.getText().toString() != null&& amountInput.getText().toString().length() != 0) {
			rechargeAmount = StringUtils.toInt(amountInput.getText().toString());
			if (payType == cmbPayType) {
				channelName = "cmbchina";
			} else if (payType == unionPayType) {
				channelName = "unionPay";
			} else if (payType == alipaySecurePayType){
				channelName = "alipaySecure";
			} else if (payType == alipayWapPayType){
				channelName = "alipayWap";
			}
		} else {
			rechargeAmount = 0;
		}
		// Zero is rejected even if the configured minimum were 0 or less.
		if (rechargeAmount != 0 && rechargeAmount >= minAmount) {
			if (AppConfig.isCinemaCardMode) {
				pendingAction = cardPayFlag;
				cardOrder = new CardOrder(memberCard.getCardNo(),
						memberCard.cinemaId, "" + rechargeAmount,
						channelName);
				// Both order kinds use request id 3420. Only `pendingAction` tells their responses
				// apart in `onRequestSuccess`.
				connectWithRequestId(cardOrder, 3420);
			} else {
				pendingAction = ordinaryPayFlag;
				ordinaryOrder = new RechargeOrderRequest(""+ rechargeAmount,
						channelName);
				connectWithRequestId(ordinaryOrder, 3420);
			}
		} else {
			showToast("充值金额应大于" + minAmount);
		}

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Returns with no dialog when the started activity gave back no data.
		if (data == null) {
			return;
		}
		// A `pay_result` other than success, fail or cancel leaves the message empty but still
		// shows the dialog.
		if (data.hasExtra("pay_result")) {
			String result = data.getExtras().getString("pay_result");
			String message = "";
			if (result.equalsIgnoreCase("success")) {
				// 支付成功
				message = "充值成功！";
			} else if (result.equalsIgnoreCase("fail")) {
				// 支付失败
				message = "充值失败！";
			} else if (result.equalsIgnoreCase("cancel")) {
				message = "用户取消了充值";
			}

			ConfirmDialog dialog = new ConfirmDialog(this,
					R.style.pay_dialog,
					0);
			dialog.setMessage(message);
			dialog.setCancelable(false);
			// `RechargeResultListener` receives the raw result string and the dialog, and decides
			// what happens after confirmation.
			dialog.setPositiveButton("确定", new RechargeResultListener(this, dialog, result));
			dialog.show();
		}
	}

	@Override
	public void onBackPressed() {
		// In card mode without a `MyCardsInfo` extra, neither `finish` nor `super.onBackPressed`
		// runs, so Back only clears `inRecharge`.
		if (AppConfig.isCinemaCardMode) {
			if (getIntent().hasExtra("MyCardsInfo")) {
				// Copies the possibly updated shared balance into the card and returns it to the
				// caller with result code 365001.
				memberCard.balance = CinemaCardConfig.balance;
				Intent intent = new Intent();
				intent.putExtra("MyCardsInfo", memberCard);
				setResult(365001, intent);
				finish();
			}
		} else {
			super.onBackPressed();
		}
		AppConfig.inRecharge = false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.recharge_pay);
		pageName = "Recharge_Pay";
		networkChecker = new NetworkChecker(this);
		// Seeds `CinemaCardConfig.balance` from the passed card. `onResume` displays that value
		// and `onBackPressed` copies it back into the card.
		if (AppConfig.isCinemaCardMode) {
			if (getIntent().hasExtra("MyCardsInfo")) {
			memberCard = (CinemaCard) getIntent().getSerializableExtra(
					"MyCardsInfo");
			CinemaCardConfig.balance = memberCard.balance;
			}
		}
		networkChecker = new NetworkChecker(this);
		findViews();
		bindListeners();

	}

	@Override
	protected void onPause() {
		super.onPause();

	}
	/**
	 * The no-argument `Handler` binds to the looper of the thread that builds the activity, the
	 * main thread. As a result, `handlePayResult` runs where it can update views and start
	 * activities.
	 */
	private Handler handler = new Handler(){

		public void handleMessage(Message msg){
			handlePayResult((String) msg.obj);
		}
	};

	/**
	 * Status "9000" opens `Recharge_Result_Refresh` with the order id and amount, then closes this
	 * screen. "8000" only shows a message and leaves the screen open; any other status shows the
	 * failure message.
	 */
	final void handlePayResult(String resultInfo) {
		PayResultParser result = new PayResultParser(resultInfo);
		//解析返回支付信息
		result.parse();

		String resultStatus = result.getResultStatus();

		// resultStatus 为“9000”则代表支付成功
		if (TextUtils.equals(resultStatus, "9000")) {
			showMessage("支付成功");
			Intent intent = new Intent(
					Recharge_Pay.this,
					Recharge_Result_Refresh.class);
			intent.putExtra("orderId", orderId);
			intent.putExtra("sum", "" + rechargeAmount);
			startActivity(intent);
			finish();
		} else if (TextUtils.equals(resultStatus, "8000")){
			showMessage("支付结果确认中");
		}
		else {
			// 支付失败
			showMessage("支付失败");
		}
	}

	// runs the Alipay payment off the main thread and posts the result to the handler
	private void payWithAlipay(final String orderInfo){
		// `PayTask.pay` blocks until the payment flow ends, so it runs on a new thread; its result
		// string is passed back as `msg.obj`.
		Runnable payRunnable = new Runnable(){
			public void run(){
				String payResult = new PayTask(Recharge_Pay.this).pay(orderInfo);
				Message msg = new Message();
				msg.obj = payResult;
				handler.sendMessage(msg);
			}
		};
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Shows the card balance in card mode, otherwise the account balance from `UserAccount`.
		if (AppConfig.isCinemaCardMode) {
			balanceView.setText(StringUtils.formatAmount("¥"
					+ CinemaCardConfig.balance));

		} else {
			balanceView.setText(StringUtils.formatAmount("¥"
					+ UserAccount.balance));
		}

		if (networkChecker.isNetworkAvailable(this)) {
			needRefresh = true;
		}

	}

	// asks the user to install the UnionPay plugin
	private void promptInstallPlugin() {
		// Offers to install the UnionPay plugin through `RechargeHelper.installPlugin`; cancelling
		// just closes the dialog.
		final ConfirmDialog confirmDg = new ConfirmDialog(
				Recharge_Pay.this,
				R.style.pay_dialog,
				3);
		confirmDg.setMessage("完成充值需要安装银联支付控件，是否安装？");
		confirmDg.setPositiveButton("确定", new OnClickListener() {

			@Override
			public void onClick(View v) {
				confirmDg.cancel();
				RechargeHelper.installPlugin(Recharge_Pay.this);

			}
		});
		confirmDg.setNegativeButton("取消", new OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmDg.cancel();
			}
		});
		confirmDg.show();
	}

	@Override
	public void onRequestSuccess() {
		super.onRequestSuccess();

		// Resetting to -1 afterwards means a later success callback without a new submit processes
		// no order.
		if (pendingAction == ordinaryPayFlag) {
			processOrder();
		} else if (pendingAction == cardPayFlag) {
			processCardOrder();
		}
		pendingAction = -1;
	}


	private void processOrder() {
		// The null check, together with clearing the field at the end, makes a second callback for
		// the same order do nothing.
		if (ordinaryOrder != null) {
			// A server error clears the whole session and closes the screen.
			if (ordinaryOrder.hasError) {
				showToast(ApiRequest.ERROR_MESSAGE);
				AppConfig.clearSession();
				finish();
			} else {
				// The order id and Alipay order info are read from static fields of the request
				// class, not from this instance.
				orderId = RechargeOrderRequest.orderId;
				if (payType == cmbPayType) {
					Intent intent = new Intent(Recharge_Pay.this, WapViewActiviy.class);
					intent.putExtra("orderId", orderId);
					intent.putExtra("sum", "" + rechargeAmount);
					intent.putExtra("payUrl", ordinaryOrder.cmbPayUrl);
					startActivity(intent);
				} else if (payType == alipayWapPayType){
					Intent intent = new Intent(Recharge_Pay.this, WapViewActiviy.class);
					intent.putExtra("orderId", orderId);
					intent.putExtra("sum", "" + rechargeAmount);
					intent.putExtra("payUrl", ordinaryOrder.alipayWapUrl);
					startActivity(intent);
				}else if (payType == unionPayType) {
					// A return of 2 or -1 from the helper leads to the plugin install prompt.
					int returnResult = RechargeHelper.payWithChannel(this, null,
							null, ordinaryOrder.unionPayInfo,
							AppConfig.payChannel);
					if (returnResult == 2 || returnResult == -1) {
						promptInstallPlugin();
					}
				} else if (payType == alipaySecurePayType){
					payWithAlipay(RechargeOrderRequest.alipayOrderInfo);
				}

			}
			ordinaryOrder = null;
		}
	}

	private void processCardOrder() {
		if (cardOrder != null) {
			// Unlike the ordinary path, an error here resets only this screen's order state via
			// `clearOrderState`, not the session.
			if (cardOrder.hasError) {
				showToast(ApiRequest.ERROR_MESSAGE);
				clearOrderState();
				finish();
			} else {
				// Same channel dispatch as `processOrder`, but the pay URLs and UnionPay info come
				// from the card order.
				orderId = CardOrder.orderId;
				if (payType == cmbPayType) {
					Intent intent = new Intent(Recharge_Pay.this, WapViewActiviy.class);
					intent.putExtra("orderId", orderId);
					intent.putExtra("sum", "" + rechargeAmount);
					intent.putExtra("payUrl", cardOrder.cmbPayUrl);
					startActivity(intent);
				} else if (payType == alipayWapPayType){
					Intent intent = new Intent(Recharge_Pay.this, WapViewActiviy.class);
					intent.putExtra("orderId", orderId);
					intent.putExtra("sum", "" + rechargeAmount);
					intent.putExtra("payUrl", cardOrder.alipayWapUrl);
					startActivity(intent);
				} else if (payType == unionPayType) {
					int returnResult = RechargeHelper.payWithChannel(this, null,
							null, cardOrder.unionPayInfo, AppConfig.payChannel);
					if (returnResult == 2 || returnResult == -1) {
						promptInstallPlugin();
					}
				} else if (payType == alipaySecurePayType){
					payWithAlipay(CardOrder.alipayOrderInfo);
				}
			}
			cardOrder = null;
		}
	}

	// forgets the order that failed, with its sum and pay type
	private void clearOrderState() {
		orderId = null;
		rechargeAmount = 0;
		// Setting 0 leaves no channel selected until a pay button sets one again.
		payType = 0;
	}

	@Override
	public void onRequestFailed() {
		super.onRequestFailed();
		showToast(ApiRequest.ERROR_MESSAGE);
		// Dropping the pending action keeps a later success callback from processing the failed
		// order.
		pendingAction = -1;
	}
}
