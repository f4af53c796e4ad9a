package com.zenvino.activity.buy_ticket;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.payment.RechargeHelper;
import com.zenvino.NetworkActiviy;
import com.zenvino.activity.SelectMovies_by_tab2;
import com.zenvino.cinemacard.model.CinemaHall;
import com.zenvino.common.AppConfig;
import com.zenvino.model.CinemaCard;
import com.zenvino.net.ApiRequest;
import com.zenvino.net.NetState;
import com.zenvino.widget.ConfirmDialog;

import java.util.ArrayList;

/**
 * Base of the two pay screens (Ticket_Pay_New, Activity_CouponPay_New). sendRequest's answer ends
 * the step in currentStep: onStepFinished, or onNetError. postStatus hands a status to handleStatus
 * on the main thread. A paid Alipay payment comes back as onActivityResult(PAY_REQUEST_CODE, RESULT_OK).
 */
public class SelectSeatActivity_network extends NetworkActiviy {
	/** The request code an external payment reports its result under. */
	public static final int PAY_REQUEST_CODE = 200112;

	/** The showing being paid for (Ticket_Pay_New's "selectHall"). */
	public CinemaHall cinemaHall;
	/** The order's cinema and the seats, prices and amounts SelectSeatActivity left for this order. */
	public static CinemaCard cinemaInfo;
	public ArrayList selectedSeats = new ArrayList();
	public ArrayList cashPrices = new ArrayList();
	public ArrayList cardPrices = new ArrayList();
	public ArrayList selectedSeatList = new ArrayList();
	public boolean seatsLocked;
	public double cardAmount;
	public double cashPaid;
	public double ticketAmount;
	public double discount;
	public double cardBalance;
	public double ConsumeMoney;
	public double cinemaAmount;

	public int currentStep;
	private AlertDialog errorDialog;
	private final Handler statusHandler = new StatusHandler(this);

	static class StatusHandler extends Handler {
		final SelectSeatActivity_network activity;

		StatusHandler(SelectSeatActivity_network activity) {
			super(Looper.getMainLooper());
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				activity.onAlipayResult((String) msg.obj);
			} else {
				activity.handleStatus(msg.arg1);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cinemaInfo = SelectSeatActivity.cinemaInfo;
		selectedSeats = SelectSeatActivity.selectedSeats;
		cashPrices = SelectSeatActivity.cashPrices;
		cardPrices = SelectSeatActivity.cardPrices;
		discount = SelectSeatActivity.discount;
		cardBalance = SelectSeatActivity.cardBalance;
	}

	public String getSelectedSeatInfo() {
		return SelectSeatActivity.selectedSeatInfo;
	}

	/** Sends the request with a loading dialog whose text the id picks. */
	public void sendRequest(ApiRequest r, int id) {
		connectWithRequestId(r, id);
	}

	/** A good answer ends the current step. */
	@Override
	protected void abortLoading() {
		super.abortLoading();
		onStepFinished();
	}

	/** A failed request or an error answer. */
	@Override
	protected void showOfflineState() {
		super.showOfflineState();
		onNetError();
	}

	/** The current step's answer arrived; the screen acts on currentStep. */
	public void onStepFinished() {
		hideLoading();
	}

	/** The current step failed: the server's message (NetState.message) is shown. */
	public void onNetError() {
		hideLoading();
		showError(NetState.message);
	}

	/** Shows a message in a dialog the user closes. */
	protected void showError(String message) {
		if (errorDialog != null && errorDialog.isShowing())
			errorDialog.dismiss();
		errorDialog = new AlertDialog.Builder(this).setTitle("提示").setMessage(message)
				.setPositiveButton("确定", null).create();
		errorDialog.show();
	}

	/** Hands the status to handleStatus on the main thread, after what is running now. */
	public void postStatus(int type, String message) {
		Message msg = statusHandler.obtainMessage(1);
		msg.arg1 = type;
		statusHandler.sendMessage(msg);
	}

	/** Acts on a status given to postStatus; the screens say what each status does. */
	protected void handleStatus(int type) {
	}

	/** What follows an external payment that reported success; the screens say what it is. */
	protected void onExternalPaySuccess() {
	}

	/** Pays with UnionPay: the payment data goes to the UnionPay plugin, which may have to be installed first. */
	public void startUnionPay(String payData) {
		int result = RechargeHelper.payWithChannel(this, null, null, payData, AppConfig.payChannel);
		if (result == 2 || result == -1) {
			final ConfirmDialog dialog = new ConfirmDialog(this, com.zenvino.R.style.loading_dialog, 3);
			dialog.setMessage("完成支付需要安装银联支付控件，是否安装？");
			dialog.setPositiveButton("确定", new View.OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
					RechargeHelper.installPlugin(SelectSeatActivity_network.this);
				}
			});
			dialog.setNegativeButton("取消", new View.OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
		}
	}

	/** Pays with the Alipay client: PayTask blocks until the payment ends, so it runs on its own thread. */
	public void startAlipayPay(final String orderInfo) {
		new Thread(new Runnable() {
			public void run() {
				String result = new PayTask(SelectSeatActivity_network.this).pay(orderInfo);
				statusHandler.sendMessage(statusHandler.obtainMessage(0, result));
			}
		}).start();
	}

	/** Alipay's answer "resultStatus={9000};memo={...};result={...}": 9000 paid, 8000 still being confirmed. */
	void onAlipayResult(String result) {
		if (isDestroyed())
			return;
		if (result.contains("resultStatus={9000}")) {
			onActivityResult(PAY_REQUEST_CODE, RESULT_OK, null);
		} else if (result.contains("resultStatus={8000}")) {
			showMessage("支付结果确认中");
		} else {
			showMessage("支付失败");
		}
	}

	/** Pays by phone bill: no phone-bill channel is built in, so the user is told to choose another. */
	public void startGsmPay(String payCode) {
		showMessage("话费支付暂不可用，请选择其他支付方式");
	}

	/** Opens the cinema's show times. */
	public void openCinemaPage(String cinemaName) {
		Intent intent = new Intent(this, SelectMovies_by_tab2.class);
		intent.putExtra("cinemaName", cinemaName);
		intent.putExtra("cinemaId", SelectSeatActivity.cinemaId);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		if (errorDialog != null && errorDialog.isShowing())
			errorDialog.dismiss();
		super.onDestroy();
	}
}
