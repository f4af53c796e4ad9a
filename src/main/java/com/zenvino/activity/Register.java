/*
 * Registers a new user by email with an SMS verification code and a password, either standalone or
 * after a failed quick-buy. The send-code button checks the phone number and sends
 * `SendCodeRequest`. Submit checks its inputs in a fixed order, then sends `RegisterRequest`, or
 * `RegisterWithOrderRequest` when a nonzero `QUICKBUYFAIL` extra was passed. All requests share
 * request id 3420. `onRequestSuccess` therefore works out which one finished by checking which
 * task field is still non-null. On a successful registration it fills the static `UserAccount`,
 * stores the credentials through the app instance and closes the screen.
 */
package com.zenvino.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.zenvino.LeyingTicketApp;
import com.zenvino.NetworkActiviy;
import com.zenvino.R;
import com.zenvino.TabManager;
import com.zenvino.activity.buy_ticket.SelectSeatActivity;
import com.zenvino.net.ApiRequest;
import com.zenvino.net.request.RegisterRequest;
import com.zenvino.net.request.RegisterWithOrderRequest;
import com.zenvino.net.request.SendCodeRequest;
import com.zenvino.common.AppConfig;
import com.zenvino.model.UserAccount;
import com.zenvino.util.StringUtils;

public class Register extends NetworkActiviy {

	EditText phoneInput;
	EditText codeInput;
	public EditText usernameInput;
	public EditText emailInput;
	EditText passwordInput;
	private Button submitButton;
	private Button loginButton;
	private Button backButton;
	private Button sendCodeButton;
	CheckBox agreeCheckBox;
	/**
	 * True when the screen was opened with a nonzero `QUICKBUYFAIL` extra. It chooses the
	 * registration request and pre-ticks the agreement box.
	 */
	private boolean fromQuickBuy;
	Animation errorAnimation;
	String registerUsername;
	String verifyCode;
	int quickBuyFailCode;
	RegisterRequest registerTask;
	RegisterWithOrderRequest autoLoginTask;
	SendCodeRequest smsCodeTask;
	String registerPassword;

	
	
	private void bindListeners() {
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		sendCodeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				String mobile = phoneInput.getText().toString();
				// The code request only needs a non-empty phone number that `StringUtils.isPhone`
				// accepts; the email field is not checked here.
				if (StringUtils.isEmpty(mobile)
						|| !StringUtils.isPhone(mobile)) {
					showMessageAndShake("请填写有效的手机号", sendCodeButton);
				} else {
					smsCodeTask=new SendCodeRequest(mobile);
					connectWithRequestId(smsCodeTask,3420);
				}
			};
		});
		
		submitButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in this order and stop at the first failure, shaking the offending
				// view: email present, email format, code present, password of 6 to 18 characters,
				// agreement ticked. For example, the 5-character password "abc12" is rejected
				// before the agreement is looked at. The phone field is neither checked nor sent
				// here.
				registerUsername = usernameInput.getText().toString();
				if (StringUtils.isEmpty(registerUsername)) {
					showMessageAndShake("请填写Email", usernameInput);
					return;
				}
				if (!StringUtils.isEmail(registerUsername)) {
					showMessageAndShake("请填写正确的Email", usernameInput);
					return;
				}
				
				verifyCode = codeInput.getText().toString();
				
				if (StringUtils.isEmpty(verifyCode)) {
					showMessageAndShake("验证码不能为空", codeInput);
					return;
				
				}
				registerPassword = passwordInput.getText().toString();
				if (StringUtils.isEmpty(registerPassword)) {
					showMessageAndShake("请输入要设置的登录密码", passwordInput);
					return;
				}
				if (registerPassword.length() < 6 || registerPassword.length() > 18) {
					showMessageAndShake("请输入6到18位登录密码", passwordInput);
					return;
				}

				if (!agreeCheckBox.isChecked()) {
					showMessageAndShake("请选择我已阅读并同意《" + getString(R.string.sales_agreement)+ "》及线上支付规则", agreeCheckBox);
					return;
				}
				
				// all input is valid, register now
				String email = emailInput.getText().toString();
				// Both request kinds carry the same email, password, code, extra email field and
				// `ApiRequest.userMode`.
				if(fromQuickBuy){
					if(quickBuyFailCode == 81){
						autoLoginTask = new RegisterWithOrderRequest(registerUsername, registerPassword, verifyCode, email , ApiRequest.userMode);
					}
					else{	
						autoLoginTask = new RegisterWithOrderRequest(registerUsername, registerPassword, verifyCode, email, ApiRequest.userMode);
					}
					connectWithRequestId(autoLoginTask, 3420);
				}
				else{
					registerTask = new RegisterRequest(registerUsername, registerPassword, verifyCode, email , ApiRequest.userMode);
							
					connectWithRequestId(registerTask, 3420);
				}
			}
		});
		loginButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Returns result code 8 to the caller, the same code `onRegistered` uses after a
				// successful registration.
				setResult(8, new Intent());
				finish();
			}
		});
	}
	
	/**
	 * Shows the message and plays the horizontal shake animation on the given view.
	 */
	void showMessageAndShake(String message, View view) {
		showMessage(message);
		view.startAnimation(errorAnimation);
	}

	boolean isMobileNumber(String number) {
		return StringUtils.isPhone(number);
	}
	
	
	private void findViews(){
		// The shake animation must be loaded before any listener can call `showMessageAndShake`.
		errorAnimation = AnimationUtils.loadAnimation(this, R.anim.hshake);
		
		backButton = (Button) findViewById(R.id.register_back);
		usernameInput = (EditText) findViewById(R.id.register_username);
		phoneInput = (EditText) findViewById(R.id.register_phone);
		codeInput = (EditText) findViewById(R.id.register_code);
		sendCodeButton = (Button) findViewById(R.id.register_sendCode);
		passwordInput = (EditText) findViewById(R.id.register_password);
		emailInput = (EditText) findViewById(R.id.register_email);
		usernameInput.setOnFocusChangeListener(this);
        phoneInput.setOnFocusChangeListener(this);
        codeInput.setOnFocusChangeListener(this);
        passwordInput.setOnFocusChangeListener(this);
        emailInput.setOnFocusChangeListener(this);
        submitButton = (Button) findViewById(R.id.btn_login);
        loginButton = (Button) findViewById(R.id.register_login);
        agreeCheckBox = (CheckBox) findViewById(R.id.btn_agree);
        // Relies on `fromQuickBuy` being set before `findViews` runs in `onCreate`.
        agreeCheckBox.setChecked(fromQuickBuy);
        findViewById(R.id.register_agreement).setOnClickListener(new RegisterAgreementListener(this));
	}

	
	

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_page);
		if (getIntent() != null){
			quickBuyFailCode = getIntent().getIntExtra("QUICKBUYFAIL", 0);
			// For example, a `QUICKBUYFAIL` of 81 sets `fromQuickBuy` true; a missing extra reads
			// as 0 and sets it false. When the intent is null, no views are looked up and no
			// listeners are bound.
			fromQuickBuy = quickBuyFailCode != 0;
			findViews();
			bindListeners();
		}
	
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	

	@Override
	protected void onResume() {

		super.onResume();
	}

	@Override
	protected void onRequestSuccess() {
		super.onRequestSuccess();
		// The code request is checked first and cleared here. The registration tasks are cleared
		// inside their own handlers, so each success is handled once.
		if (smsCodeTask != null) {
			if (AppConfig.showSmsCode) {
			// When `AppConfig.showSmsCode` is set, the code returned in the response is shown in a
			// toast instead of the generic sent message.
			Toast.makeText(this, "短信验证码"+smsCodeTask.code, Toast.LENGTH_SHORT)
					.show();
			} else {
				showMessage(getString(R.string.verify_code_sent));
			}
				smsCodeTask = null;

		} else if (registerTask != null) {
			onRegistered();
			
		} else if (autoLoginTask !=null) {
			onRegisteredWithOrder();
		}
	}
	
	@Override
	protected void onRequestFailed() {
		// Only the SMS task is cleared on failure; a failed registration task stays set until a
		// later success handles it.
		smsCodeTask = null;
		showMessage(ApiRequest.ERROR_MESSAGE);
		super.onRequestFailed();
	}
	
	protected void onRegistered() {
		// Resets the session, then sets the account to a new user: zero balance, status "0" and
		// level "0".
		AppConfig.resetSession();
		UserAccount.username = registerUsername;
		
		UserAccount.balance = "0";
		UserAccount.status = "0";
		UserAccount.level = "0";
		UserAccount.nickname = "";
		UserAccount.phone = "";
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(usernameInput
				.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(phoneInput.getWindowToken(),
				0);
		imm.hideSoftInputFromWindow(passwordInput
				.getWindowToken(), 0);

		// The password is read again from the field rather than from `registerPassword`.
		final String password = passwordInput.getText()
				.toString();
		LeyingTicketApp.getInstance().saveString(
				"LOGIN_USERNAME", usernameInput.getText()
						.toString());
		LeyingTicketApp.getInstance().saveString(
				"LOGIN_PASSWORD", password);
		
		showMessage("注册成功");
		this.registerTask = null;
		
		setResult(8, new Intent());
		finish();
	}
	
	
		protected void onRegisteredWithOrder() {
			AppConfig.resetSession();
			UserAccount.username = registerUsername;
			
			// After a quick-buy registration, the balance is taken from
			// `SelectSeatActivity.payStatus` and status and level are set to "1".
			UserAccount.balance = ""+SelectSeatActivity.payStatus;
			UserAccount.status ="1";
			UserAccount.level ="1";
			UserAccount.nickname = "";
			UserAccount.phone = "";
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(usernameInput
					.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(phoneInput.getWindowToken(),
					0);
			imm.hideSoftInputFromWindow(passwordInput
					.getWindowToken(), 0);

			LeyingTicketApp.getInstance().saveString(
					"LOGIN_USERNAME", registerUsername);
			LeyingTicketApp.getInstance().saveString(
					"LOGIN_PASSWORD", registerPassword);
	
				// Opens the main tab screen instead of returning a result to the caller.
				startActivity(new Intent(this, TabManager.class));
				showMessage("注册成功,请到账户查询余额");
				this.autoLoginTask = null;
				finish();
		}
}
