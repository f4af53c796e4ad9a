/*
 * Binds a phone number to the signed-in user in two network steps: sending an SMS verification
 * code, then submitting the bind. Click listeners drive the steps, and the error helper shakes the
 * field at fault. When a request completes, abortLoading checks which request field is non-null.
 * It clears that field so the next completion is routed correctly. A successful bind stores the
 * number in UserInfo and closes the screen.
 */
package com.zenvino.activity;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;

import com.zenvino.NetworkActiviy;
import com.zenvino.R;
import com.zenvino.common.AppConfig;
import com.zenvino.model.UserInfo;
import com.zenvino.net.ApiRequest;
import com.zenvino.net.request.BindPhoneRequest;
import com.zenvino.net.request.SendCodeRequest;

public class BindPhone extends NetworkActiviy {
	/**
	 * Stored into UserInfo.phone once the bind request succeeds.
	 */
	String phoneNumber;
	String savedPhone;
	EditText verifyCodeInput;
	public EditText phoneInput;
	private Button backButton;
	private Button getCodeButton;
	private Button bindButton;
	SendCodeRequest smsCodeRequest;
	BindPhoneRequest bindRequest;	
	private Animation shakeAnimation;
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.bind_phone);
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
	protected void abortLoading() {
		super.abortLoading();
		// The SMS request is checked first. In debug mode the toast shows the returned code
		// itself; otherwise it shows the generic sent message.
		if (smsCodeRequest != null) {
			if (AppConfig.debugMode) {
				showToast("短信验证码" + smsCodeRequest.verifyCode);
			} else {
				showToast(getString(R.string.verify_code_sent));
			}
			smsCodeRequest = null;
		} else if (bindRequest != null) {
			// The user record is updated only after the server accepts the bind.
			UserInfo.phone = phoneNumber;
			// Login type -1 gets a longer message saying the new number replaces the old one for
			// login.
			if (AppConfig.loginType == -1) {
				showToast("绑定手机号成功，原手机号不再作为登录凭证，再次登录时请使用新绑定的手机号");
			} else {
				showToast("绑定手机号成功");
			}
			bindRequest = null;
			finish();
		}
	}
	
	private void bindListeners() {
		backButton.setOnClickListener(new BindBackListener(this));
		getCodeButton.setOnClickListener(new GetCodeListener(this));
		bindButton.setOnClickListener(new BindSubmitListener(this));
	}
	
	private void findViews() {
		shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
		phoneInput = (EditText) findViewById(R.id.phoneInput);
		verifyCodeInput = (EditText) findViewById(R.id.codeInput);
		backButton = (Button) findViewById(R.id.backBtn);
		getCodeButton= (Button) findViewById(R.id.getCodeBtn);		
		bindButton = (Button) findViewById(R.id.bindPhoneBtn);
		phoneInput.setOnFocusChangeListener(this);
		verifyCodeInput.setOnFocusChangeListener(this);
	}	
	
	@Override
	protected void showOfflineState() {
		// The server error is shown before the base offline handling runs.
		showToast(ApiRequest.errorMessage);
		super.showOfflineState();
	}
	
	/**
	 * 显示错误
	 */
	void showErrorWithShake(String error, View view) {
		showToast(error);
		view.startAnimation(shakeAnimation);
	}
}
