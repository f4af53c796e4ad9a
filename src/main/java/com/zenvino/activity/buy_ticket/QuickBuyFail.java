/*
 * Phone-and-password login screen. onCreate wires the two input fields and two buttons to
 * listeners. checkInput validates the text and, only on success, copies it into phone and
 * password, which sendLogin then sends as a QuickLoginRequest with the static
 * SelectSeatActivity.orderId under request id 335. abortLoading hides the loading view, saves
 * Account.userName under LOGIN_USERNAME in the app preferences, shows a success toast and replaces
 * this screen with TabManager.
 */
package com.zenvino.activity.buy_ticket;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.zenvino.LeyingTicketApp;
import com.zenvino.NetworkActiviy;
import com.zenvino.R;
import com.zenvino.TabManager;
import com.zenvino.activity.Register;
import com.zenvino.model.Account;
import com.zenvino.network.request.QuickLoginRequest;

/**
 * Phone and password login screen; openRegister opens Register with QUICKBUYFAIL set to 1.
 */
public class QuickBuyFail extends NetworkActiviy {
    public EditText phoneEdit;
    public EditText passwordEdit;
    public String phone;
    public String password;
    private Button loginButton;
    private Button registerButton;
    private QuickLoginRequest loginRequest;

    // The phone number must have 11 digits and start with '1'
    final boolean checkInput() {
        boolean checkResult = true;
        // A null or empty phone, or one under 11 characters, gets the phone toast; for example, a
        // 5-character entry fails here.
        if (this.phoneEdit.getText() == null || this.phoneEdit.getText().length() == 0 || this.phoneEdit.getText().length() < 11) {
            showToast("请填写正确的手机号！");
            checkResult = false;
        } else if (this.passwordEdit.getText() == null || this.passwordEdit.getText().length() == 0) {
            showToast("请填写密码");
            checkResult = false;
        } else if (this.phoneEdit.getText().length() <= 1 || this.phoneEdit.getText().length() != 11 || this.phoneEdit.getText().charAt(0) != '1') {
            checkResult = false;
        } else {
            // phone and password are assigned only on this path, so sendLogin after a failed check
            // sends earlier values or nulls.
            this.phone = this.phoneEdit.getText().toString();
            this.password = this.passwordEdit.getText().toString();
        }
        return checkResult;
    }

    private void goToTabManager() {
        startActivity(new Intent(this, TabManager.class));
        // finish closes this screen, so back from TabManager does not return here.
        finish();
    }

    public void openRegister() {
        Intent intent = new Intent();
        intent.setClass(this, Register.class);
        Bundle bundle = new Bundle();
        bundle.putInt("QUICKBUYFAIL", 1);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    public void sendLogin() {
        // orderId is read from SelectSeatActivity's static field, so it has to be set before this
        // runs.
        this.loginRequest = new QuickLoginRequest(SelectSeatActivity.orderId, this.phone, this.password);
        connectWithRequestId(this.loginRequest, 335);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loginmiaopiao);
        tag = "QuickBuyFail";
        this.phoneEdit = (EditText) findViewById(R.id.session_edit);
        this.passwordEdit = (EditText) findViewById(R.id.password_edit);
        this.loginButton = (Button) findViewById(R.id.relogin);
        this.registerButton = (Button) findViewById(R.id.skip_login);
        // The activity itself is passed as the focus listener, so it or its base class implements
        // View.OnFocusChangeListener.
        this.phoneEdit.setOnFocusChangeListener(this);
        this.passwordEdit.setOnFocusChangeListener(this);
        this.loginButton.setOnClickListener(new LoginButtonListener(this));
        this.registerButton.setOnClickListener(new RegisterButtonListener(this));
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
    public void abortLoading() {
        hideLoading();
        // Stores the static Account.userName, not the typed phone field.
        LeyingTicketApp.getPreferences().putString("LOGIN_USERNAME", Account.userName);
        showToast("登录成功,请到账户查询余额");
        goToTabManager();
    }
}
