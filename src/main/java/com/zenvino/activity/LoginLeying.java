/*
 * Runs a login screen that fills its fields from saved preferences, checks the input, and sends a
 * password login, a captcha fetch or a session login through the inherited connectWithRequestId.
 * The kind of request in flight is stored in pendingAction. abortLoading and showOfflineState both
 * branch on pendingAction. After a finished login, finishWithLoginResult saves the credentials and
 * auto-login settings, then closes the screen with resultCode. A third-party flow comes back
 * through onActivityResult with a token and user id, and these are exchanged by a session login.
 * Typed text is saved in onPause and written back in onResume, after restoreFields has reset the
 * form.
 */
package com.zenvino.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenvino.LeyingTicketApp;
import com.zenvino.NetworkActiviy;
import com.zenvino.R;
import com.zenvino.activity.buy_ticket.Ticket_Pay_New;
import com.zenvino.cinemacard.model.CinemaHall;
import com.zenvino.common.Analytics;
import com.zenvino.common.AppConfig;
import com.zenvino.model.UserSession;
import com.zenvino.net.ApiRequest;
import com.zenvino.net.request.CaptchaRequest;
import com.zenvino.net.request.LoginRequest;
import com.zenvino.net.request.SessionLoginRequest;
import com.zenvino.util.Logger;
import com.zenvino.util.StringUtils;

public class LoginLeying extends NetworkActiviy implements Handler.Callback {
    /**
     * Holds the LOGIN_AUTO preference, which defaults to true when it is missing. restoreFields
     * reads it to decide whether to refill the saved password, so it must be set before
     * restoreFields runs.
     */
    private boolean autoLogin;
    private CinemaHall selectedHall;
    private String token, userId;
    /**
     * Code for the request in flight: 1 is a password login, 5 a captcha fetch and 6 a session
     * login. abortLoading also handles 2 and 4. Handlers set it to -1 when they finish, and the
     * starting value 0 matches no case.
     */
    private int pendingAction = 0;
    private CaptchaRequest captchaRequest;
    /**
     * Snapshot of the typed text. onPause takes it (bindViews also takes the username and password
     * once) and onResume writes it back, because restoreFields overwrites the fields.
     */
    private String savedUsername, savedPassword, savedCaptcha;
    private Button btnNav1, btnNav2, btnNav3, btnNav4;
    private Animation shakeAnimation;
    private EditText usernameInput, passwordInput, captchaInput;
    private Button loginButton, btnRegister, btnRefreshCaptcha,
            btnThirdParty;
    private CheckBox autoLoginCheckBox;
    private RelativeLayout captchaLayout;
    private ImageView captchaImage;
    /**
     * Result code passed to setResult, both after a successful login and when back is pressed.
     */
    public static int resultCode;
    private LoginRequest loginRequest;
    private SessionLoginRequest sessionLoginRequest;

    /**
     * Runs when a password or session login ends. The server message is shown only if a password
     * login was sent. Nothing else happens unless AppConfig.isLoggedIn() is true. Auto-login and
     * the session id are saved when the box is checked or a session login was used; in that second
     * case the session request is cleared, so a later password login is not mistaken for one.
     * Otherwise both values are cleared. The stored username is the typed text when
     * UserSession.userName has fewer than 11 characters (for example 5), and the session's name
     * otherwise.
     */
    private void finishWithLoginResult() {
        if (loginRequest != null) {
            showError(ApiRequest.resultMessage);
        }

        if (AppConfig.isLoggedIn()) {
            if (autoLoginCheckBox.isChecked() || sessionLoginRequest != null) {
                LeyingTicketApp.getPreferences().put("LOGIN_AUTO", true);
                LeyingTicketApp.getPreferences().put("SESSION_ID", UserSession.sessionId);
                if (sessionLoginRequest != null)
                    sessionLoginRequest = null;
            } else {
                LeyingTicketApp.getPreferences().put("LOGIN_AUTO", false);
                LeyingTicketApp.getPreferences().put("SESSION_ID", "");
            }

            String password = passwordInput.getText().toString();

            if (UserSession.userName.length() < 11)
                LeyingTicketApp.getPreferences().put("LOGIN_USERNAME",
                        usernameInput.getText().toString());
            else
                LeyingTicketApp.getPreferences().put("LOGIN_USERNAME", UserSession.userName);
            LeyingTicketApp.getPreferences().put("LOGIN_PASSWORD", password);
            if (autoLoginCheckBox.isChecked()) {
                LeyingTicketApp.getPreferences().put("LOGIN_AUTO", true);
            }
            // Clears the pending-login flag before the result is returned and the activity closes.
            AppConfig.loginPending = false;
            Intent backIntent = new Intent();
            setResult(resultCode, backIntent);
            finish();
        }
    }

    /**
     * Looks up the views and loads the shake animation. LOGIN_AUTO must be read before
     * restoreFields, because restoreFields uses autoLogin. restoreFields also needs loginButton
     * and the checkbox to be found first. The snapshot taken after it lets the first onResume put
     * back the restored values.
     */
    private void bindViews() {
        shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.login_shake);
        autoLogin = LeyingTicketApp.getPreferences().getBoolean("LOGIN_AUTO", true);

        usernameInput = (EditText) findViewById(R.id.input_username);
        passwordInput = (EditText) findViewById(R.id.input_password);
        captchaInput = (EditText) findViewById(R.id.input_captcha);
        usernameInput.setOnFocusChangeListener(this);
        passwordInput.setOnFocusChangeListener(this);
        captchaInput.setOnFocusChangeListener(this);
        loginButton = (Button) findViewById(R.id.btn_login);
        btnRegister = (Button) findViewById(R.id.btn_register);
        captchaImage = (ImageView) findViewById(R.id.login_captcha_view);
        captchaLayout = (RelativeLayout) findViewById(R.id.login_captcha_layout);
        autoLoginCheckBox = (CheckBox) findViewById(R.id.checkbox_auto);
        btnThirdParty = (Button) findViewById(R.id.btn_thirdparty);

        restoreFields();
        savedUsername = usernameInput.getText().toString();
        savedPassword = passwordInput.getText().toString();

        btnRefreshCaptcha = (Button) findViewById(R.id.btn_login_refresh);
        // Tapping the refresh button or the captcha image clears the old answer and fetches a new
        // captcha.
        btnRefreshCaptcha.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                captchaInput.setText("");
                requestCaptcha();
            }
        });

        captchaImage.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                captchaInput.setText("");
                requestCaptcha();
            }
        });

        btnNav1 = (Button) findViewById(R.id.btn_nav_1);
        btnNav2 = (Button) findViewById(R.id.btn_nav_2);
        btnNav3 = (Button) findViewById(R.id.btn_nav_3);
        btnNav4 = (Button) findViewById(R.id.btn_nav_4);
        btnNav1.setOnClickListener(this);
        btnNav2.setOnClickListener(this);
        btnNav3.setOnClickListener(this);
        btnNav4.setOnClickListener(this);
        // Hides the third-party login section when its label string resource is empty.
        if (StringUtils.isEmpty(getString(R.string.thirdparty_login)))
            ((RelativeLayout) findViewById(R.id.thirdparty_layout))
                    .setVisibility(View.GONE);
    }

    /**
     * Must run after bindViews, because it attaches handlers to the buttons that bindViews finds.
     */
    private void bindListeners() {
        loginButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                validateAndSubmit();
            }
        });

        btnRegister.setOnClickListener(new RegisterClickListener(this));

        btnThirdParty.setOnClickListener(new ThirdPartyClickListener(this));
    }

    /**
     * Checks the username first, then the password, then the captcha. The captcha is required only
     * while CaptchaRequest.imageUrl is non-empty. Only the first empty field is reported: it
     * shakes and a prompt is shown. The analytics event fires on every tap, valid or not. The
     * account is trimmed and the password is sent as typed.
     */
    final void validateAndSubmit() {
        Analytics.onEvent(LoginLeying.this, "LYCenterRegister");

        if (usernameInput.getText().toString().length() == 0
                || passwordInput.getText().toString().length() == 0
                || (StringUtils.isNotEmpty(CaptchaRequest.imageUrl) && captchaInput
                .getText().toString().length() == 0)) {
            if (usernameInput.getText().toString().length() == 0) {
                usernameInput.startAnimation(shakeAnimation);
                showError("请输入账号");
            } else if (passwordInput.getText().toString().length() == 0) {
                passwordInput.startAnimation(shakeAnimation);
                showError("请输入密码");
            } else if (StringUtils.isNotEmpty(CaptchaRequest.imageUrl)
                    && captchaInput.getText().toString().length() == 0) {
                captchaInput.startAnimation(shakeAnimation);
                showError("请输入验证码");
            }

        } else {
            String account = usernameInput.getText().toString().trim();
            String password = passwordInput.getText().toString();
            String captcha = captchaInput.getText().toString();
            submitLogin(account, password, captcha);
        }
    }

    /**
     * Asks the input method manager to hide the keyboard for the window of each of the three
     * inputs.
     */
    final void hideSoftKeyboards() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(passwordInput.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(usernameInput.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(captchaInput.getWindowToken(), 0);
    }

    /**
     * Resets the form. The username comes from LOGIN_USERNAME. The password is cleared and then
     * refilled from LOGIN_PASSWORD only when autoLogin is true. The auto-login box is always
     * checked.
     */
    private void restoreFields() {
        animateFocus(usernameInput.isFocused(), usernameInput);
        loginButton.setText("登录");
        usernameInput.setText(LeyingTicketApp.getPreferences().getString("LOGIN_USERNAME"));
        passwordInput.setText("");
        passwordInput.setHint("密码");
        autoLoginCheckBox.setChecked(true);

        if (autoLogin) {
            passwordInput.setText(LeyingTicketApp.getPreferences().getString("LOGIN_PASSWORD"));
        }
    }

    /**
     * Marks the request as a captcha fetch (5), so abortLoading displays the image and
     * showOfflineState hides the captcha area.
     */
    final void requestCaptcha() {
        captchaRequest = new CaptchaRequest("1");
        connectWithRequestId(captchaRequest, -1);
        pendingAction = 5;
    }

    /**
     * Sends the login with request id 335 and marks it as a password login (1), so abortLoading
     * goes on to finishWithLoginResult.
     */
    private void submitLogin(final String account, final String password,
                             final String captcha) {
        loginRequest = new LoginRequest(account, password, captcha);
        connectWithRequestId(loginRequest, 335);
        pendingAction = 1;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout and initViews must come before bindViews, and bindViews before bindListeners,
        // because each step uses views found by the one before.
        setContentView(R.layout.login_leying);
        initViews();

        bindViews();
        bindListeners();

        Logger.log("", "LoginLeying: onCreat");
    }

    @Override
    protected void onDestroy() {
        // CaptchaRequest.imageUrl is static, so it is cleared here. Otherwise the next login
        // screen would require a captcha before one has been fetched.
        CaptchaRequest.imageUrl = "";
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        savedUsername = usernameInput.getText().toString();
        savedPassword = passwordInput.getText().toString();
        savedCaptcha = captchaInput.getText().toString();

        super.onPause();
    }

    /**
     * restoreFields resets the form first, then the snapshot from onPause is written back, so text
     * typed before the pause is kept.
     */
    @Override
    protected void onResume() {
        restoreFields();
        usernameInput.setText(savedUsername);
        passwordInput.setText(savedPassword);
        captchaInput.setText(savedCaptcha);

        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Logger.log("", "onActivityResult");
        dismissLoading();
        if (8 == resultCode) {
            token = intent.getExtras().getString("token");
            userId = intent.getExtras().getString("userId");
            loginWithSession("" + AppConfig.appId, userId, token);

        } else if (8 == resultCode) {
            finish();
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Branches on pendingAction. Logins (1 and 6) hide loading and try to finish. A captcha fetch
     * (5) shows the image area only when a URL came back. Case 2 opens Ticket_Pay_New with
     * selectedHall and closes this screen. Case 4 only resets the code.
     */
    @Override
    protected void abortLoading() {
        switch (pendingAction) {
            case 1:
            case 6:
                hideLoading();
                finishWithLoginResult();
                pendingAction = -1;
                break;
            case 4:
                pendingAction = -1;
                break;
            case 5:
                if (StringUtils.isNotEmpty(CaptchaRequest.imageUrl)) {
                    captchaLayout.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(CaptchaRequest.imageUrl, captchaImage);
                }
                hideLoading();
                break;
            case 2:
                hideLoading();
                Intent intent = new Intent(LoginLeying.this,
                        Ticket_Pay_New.class);
                intent.putExtra("selectHall", selectedHall);
                startActivity(intent);
                finish();
                break;
        }
    }

    /**
     * Shows the server message. A failed captcha fetch hides the captcha area. A failed login
     * shows the captcha image if the response left LoginRequest.captchaUrl non-empty, and hides
     * the area otherwise.
     */
    @Override
    protected void showOfflineState() {
        super.showOfflineState();
        showError(ApiRequest.resultMessage);
        if (pendingAction == 5) {
            captchaLayout.setVisibility(View.GONE);
        } else if (pendingAction == 1) {
            if (StringUtils.isNotEmpty(LoginRequest.captchaUrl)) {
                captchaLayout.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(LoginRequest.captchaUrl,
                        captchaImage);
            } else {
                captchaLayout.setVisibility(View.GONE);
            }
        }
        pendingAction = -1;
    }

    /**
     * Sets the field's activated state 100 ms later, using a Handler bound to the calling thread's
     * looper.
     */
    private void animateFocus(final boolean gotFocus, final EditText editText) {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                editText.setActivated(gotFocus);
            }
        }, 100);
    }

    /**
     * Marks the request as 6, so abortLoading handles it like a login. Because sessionLoginRequest
     * is non-null, finishWithLoginResult also saves auto-login and the session id.
     */
    private void loginWithSession(String appId, String userId, String token) {
        sessionLoginRequest = new SessionLoginRequest(appId, userId, token);
        connectWithRequestId(sessionLoginRequest, -1);
        pendingAction = 6;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
        }
    }

    /**
     * setResult is called before super, because super closes the activity.
     */
    @Override
    public void onBackPressed() {
        Intent backIntent = new Intent();
        setResult(resultCode, backIntent);
        super.onBackPressed();
    }

    /**
     * Message arg1 1 retries the session login with the stored userId and token. Values 2 and 3
     * only dismiss loading. Returning false lets the Handler's own handleMessage run as well.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.arg1) {
            case 1:
                dismissLoading();
                loginWithSession("" + AppConfig.appId, userId, token);
                break;
            case 2:
                dismissLoading();
                break;
            case 3:
                dismissLoading();
                break;
        }
        return false;
    }
}
