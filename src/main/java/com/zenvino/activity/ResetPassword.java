/*
 * Resets a forgotten password using the registered email, a phone number and an SMS code. The
 * send-code button checks the email, then the phone, and sends `ForgetPasswordSendCodeRequest`
 * with both. The confirm button checks email, code and a 6 to 18 character password, and sends
 * `ResetPasswordRequest`. Both requests share request id 3420, so `onRequestSuccess` tells them
 * apart by which task field is non-null. A successful reset clears the session, records an
 * analytics event and shows a dialog whose button clears the session again and closes the screen.
 */
package com.zenvino.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;

import com.zenvino.NetworkActiviy;
import com.zenvino.R;
import com.zenvino.net.ApiRequest;
import com.zenvino.net.request.ForgetPasswordSendCodeRequest;
import com.zenvino.net.request.ResetPasswordRequest;
import com.zenvino.common.Analytics;
import com.zenvino.common.AppConfig;
import com.zenvino.util.StringUtils;
import com.zenvino.widget.ConfirmDialog;

public class ResetPassword extends NetworkActiviy {

	EditText phoneInput;
	EditText codeInput;
	public EditText usernameInput;
	public EditText confirmInput;
	EditText passwordInput;
	private Button sendCodeButton;
	private Button confirmButton;
	private Button backButton;
	Animation errorAnimation;
	String resetUsername;
	String verifyCode;
	ResetPasswordRequest resetPasswordTask;
	ForgetPasswordSendCodeRequest smsCodeTask;
	String resetPassword;

	
	
	private void findViews() {
		errorAnimation = AnimationUtils.loadAnimation(this, R.anim.hshake);
		
		backButton = (Button) findViewById(R.id.register_back);
		usernameInput = (EditText) findViewById(R.id.register_username);
		phoneInput = (EditText) findViewById(R.id.register_phone);
		codeInput = (EditText) findViewById(R.id.register_code);
		sendCodeButton = (Button) findViewById(R.id.register_sendCode);
		passwordInput = (EditText) findViewById(R.id.register_password);
		// The field named `confirmInput` is bound to the `register_email` view, and neither click
		// handler reads it.
		confirmInput = (EditText) findViewById(R.id.register_email);
		confirmButton = (Button) findViewById(R.id.reset_new_password);
		
		usernameInput.setOnFocusChangeListener(this);
        phoneInput.setOnFocusChangeListener(this);
        codeInput.setOnFocusChangeListener(this);
        passwordInput.setOnFocusChangeListener(this);
        confirmInput.setOnFocusChangeListener(this);
        
	}
	
	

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
				// The email is checked before the phone, so a bad email is reported even when the
				// phone number is also invalid.
				resetUsername = usernameInput.getText().toString();
				if (StringUtils.isEmpty(resetUsername)) {
					showMessageAndShake("请填写注册Email", usernameInput);
					return;
				}
	            if (!StringUtils.isEmail(resetUsername)) {
	                showMessageAndShake("请填写正确的Email", usernameInput);
	                return;
	            }

	            String userMobile = phoneInput.getText()
	            		.toString();
				if (StringUtils.isEmpty(userMobile)
						|| !StringUtils.isPhone(userMobile)) {
					showMessageAndShake("请填写有效的手机号", sendCodeButton);
				}else {
					smsCodeTask=new ForgetPasswordSendCodeRequest(userMobile,resetUsername);
					connectWithRequestId(smsCodeTask,3420);
				}
			};
		});
		
		confirmButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Validation stops at the first failing field and shakes it. For example, a
				// password of 19 characters fails the 6 to 18 length check. The phone field is not
				// checked or sent at this step.
				resetUsername = usernameInput.getText().toString();
				if (StringUtils.isEmpty(resetUsername)) {
					showMessageAndShake("请填写Email", usernameInput);
					return;
				}
				if (!StringUtils.isEmail(resetUsername)) {
					showMessageAndShake("请填写正确的Email", usernameInput);
					return;
				}
				
				verifyCode = codeInput.getText().toString();
				
				if (StringUtils.isEmpty(verifyCode)) {
					showMessageAndShake("验证码不能为空", codeInput);
					return;
				
				}
				resetPassword = passwordInput.getText().toString();
				if (StringUtils.isEmpty(resetPassword)) {
					showMessageAndShake("请输入要设置的登录密码", passwordInput);
					return;
				}
				if (resetPassword.length() < 6 || resetPassword.length() > 18) {
					showMessageAndShake("请输入6到18位登录密码", passwordInput);
					return;
				}
				resetPasswordTask = new ResetPasswordRequest(resetUsername, resetPassword,verifyCode);			
				connectWithRequestId(resetPasswordTask, 3420);
			}
		});
	}
	
	/**
	 * The dialog can be dismissed with Back; then the screen stays open and the session is not
	 * cleared again.
	 */
	private void showResetSuccessDialog() {
		ConfirmDialog dialog = new ConfirmDialog(this, R.style.pay_dialog,0);
		dialog.setMessage("密码重置成功，请重新登录");
		dialog.setCancelable(true);
		dialog.setPositiveButton("确定", new OnClickListener() {
			@Override
			public void onClick(View v) {
				AppConfig.clearSession();
				finish();
			}
		});
		dialog.show();
	}

	void showMessageAndShake(String message, View view) {
		showMessage(message);
		view.startAnimation(errorAnimation);
	}

	boolean isMobileNumber(String number) {
		return StringUtils.isPhone(number);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reset_password);
	
		findViews();
		bindListeners();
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
		// The code request has priority and is cleared here; `onPasswordReset` clears the reset
		// task itself.
		if (smsCodeTask != null) {
			showMessage(getString(R.string.verify_code_sent));
			smsCodeTask = null;
		} else if (resetPasswordTask != null) {
			onPasswordReset();
		} 
	}


	protected void onPasswordReset() {
		// The session is cleared as soon as the server confirms the reset, before the user presses
		// the dialog button.
		AppConfig.clearSession();
		Analytics.trackEvent(this,
				"LYEventResetPass_2.6.1", "LYEventResetPass_2.6.1");
		this.resetPasswordTask = null;
		showResetSuccessDialog();
	
	}
	
	@Override
	protected void onRequestFailed(){
		// On failure only the SMS task is cleared; a failed reset task stays set.
		smsCodeTask = null;
		showMessage(ApiRequest.ERROR_MESSAGE);
		super.onRequestFailed();
	}
}
