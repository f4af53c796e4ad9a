/*
 * Form for changing the login password. setUpViews wires three password fields and the submit and
 * back buttons. On success, abortLoading saves the confirmed new password to preferences, shows
 * the server message and closes. On failure, showOfflineState shows the server message and, when
 * the request reports that login is needed, clears the stored user info and closes.
 */
package com.zenvino.activity;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;

import com.zenvino.LeyingTicketApp;
import com.zenvino.NetworkActiviy;
import com.zenvino.R;
import com.zenvino.common.AppConfig;
import com.zenvino.net.ApiRequest;

public class ChangePassword extends NetworkActiviy {
	private Button backButton;
	Button submitButton;
	EditText oldPasswordInput;
	EditText newPasswordInput;
	EditText confirmPasswordInput;
	Animation shakeAnimation;
	com.zenvino.net.request.PasswordChangeRequest passwordRequest;
	
	@Override
	public void onBackPressed() {
		// Back closes this screen directly, without calling super.
		finish();
		return;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.password_change);
		setUpViews();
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
		// The confirm field's text is saved as the new login password, so later logins use it.
		LeyingTicketApp.getInstance().savePreference("LOGIN_PASSWORD", confirmPasswordInput.getText().toString());
		showToast(ApiRequest.errorMessage);
		finish();
	}
	
	private void setUpViews() {
		shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
		backButton = (Button) findViewById(R.id.backBtn);
		oldPasswordInput = (EditText) findViewById(R.id.oldPasswordInput);
		newPasswordInput = (EditText) findViewById(R.id.newPasswordInput);
		confirmPasswordInput = (EditText) findViewById(R.id.passwordCompareInput);
		submitButton = (Button) findViewById(R.id.btnPassSubmit);
		
		oldPasswordInput.setOnFocusChangeListener(this);
		newPasswordInput.setOnFocusChangeListener(this);
		confirmPasswordInput.setOnFocusChangeListener(this);				
		backButton.setOnClickListener(new PasswordBackListener(this));
		submitButton.setOnClickListener(new PasswordSubmitListener(this));
	}

	/**
	 * Plays the shake animation loaded in setUpViews on the given field, then shows the message.
	 */
	void showErrorWithShake(View view, String error) {
		view.startAnimation(shakeAnimation);
		showToast(error);
	}
	
	@Override
	protected void showOfflineState() {
		super.showOfflineState();				
		showToast(ApiRequest.errorMessage);
		
		// 需要重新登录
		if(passwordRequest.needLogin == true) {
			// 清除用户信息
			AppConfig.clearUserInfo();
			// The screen closes after the user info is cleared, because the session is no longer
			// valid.
			finish();
		}
	}	
}
