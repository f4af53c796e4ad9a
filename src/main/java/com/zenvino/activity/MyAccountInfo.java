/*
 * Shows the signed-in user's account screen. onCreate inflates the layout and wires the logout and
 * back buttons. It also shows or hides the password-change row from AppConfig.hidePasswordEntry
 * and starts loading the avatar from AppConfig.avatarUrl. Each onResume rewrites the name and
 * binding texts from AppConfig, so changes made in screens opened from here show on return. Clicks
 * go through onClick to other account screens or to a logout confirmation. The inherited network
 * callbacks abortLoading and showOfflineState clear local user data and close the screen when
 * loginSession is set.
 */
package com.zenvino.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenvino.LeyingTicketApp;
import com.zenvino.NetworkActiviy;
import com.zenvino.R;
import com.zenvino.common.Analytics;
import com.zenvino.common.SessionManager;
import com.zenvino.common.AppConfig;
import com.zenvino.net.ApiRequest;
import com.zenvino.net.entity.LoginSession;
import com.zenvino.util.StringUtils;
import com.zenvino.widget.CircularImageView;
import com.zenvino.widget.ConfirmDialog;

public class MyAccountInfo extends NetworkActiviy {

    /**
     * Session being logged out. Both network callbacks do their cleanup only while it is non-null,
     * and abortLoading deactivates and drops it so that cleanup runs once per session.
     */
    LoginSession loginSession;

    private Button backButton;
    private CircularImageView avatarView;
    private TextView usernameView;
    private TextView bindStatusView;
    private LinearLayout bindLayout;
    private Button logoutButton;

    // 显示昵称，否则显示绑定账号，否则显示保存的登录名
    private void showUsername() {
        if (StringUtils.isNotEmpty(AppConfig.nickName)) {
            usernameView.setText(AppConfig.nickName);
        } else if (StringUtils.isNotEmpty(AppConfig.boundAccount)) {
            usernameView.setText(AppConfig.boundAccount);
        } else {
            // The last fallback is shown with no emptiness check, so whatever is stored under
            // LOGIN_USERNAME is used as is.
            usernameView.setText(LeyingTicketApp.getInstance().getString("LOGIN_USERNAME"));
        }
    }

    private void showLogoutDialog() {
        // Both listeners get this activity and the dialog itself; the logout work is in
        // LogoutConfirmListener, not here.
        final ConfirmDialog dialog = new ConfirmDialog(this, R.style.myDialogTheme, 0);
        dialog.setMessage("确认退出登录吗?");
        dialog.setPositiveButton("确定", new LogoutConfirmListener(this, dialog));
        dialog.setNegativeButton("取消", new LogoutCancelListener(this, dialog));
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void setupViews() {
        usernameView = (TextView) findViewById(R.id.txt_account_userName);
        bindStatusView = (TextView) findViewById(R.id.txt_account_user_code);
        bindLayout = (LinearLayout) findViewById(R.id.account_bind_ly);
        // GONE, rather than INVISIBLE, removes the row's space from the layout as well as hiding
        // it.
        if (AppConfig.hidePasswordEntry) {
            bindLayout.setVisibility(View.GONE);
        } else {
            bindLayout.setVisibility(View.VISIBLE);
        }

        logoutButton = (Button) findViewById(R.id.button_logout);
        logoutButton.setOnClickListener(this);
        avatarView = (CircularImageView) findViewById(R.id.img_account_icon);
        // A failed load and an empty avatar URL both fall back to the nopic drawable. Memory and
        // disk caching keep the avatar from being fetched again on each visit.
        DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.nopic).showImageForEmptyUri(R.drawable.nopic)
                .cacheInMemory(true).cacheOnDisk(true).build();
        ImageLoader.getInstance().displayImage(AppConfig.avatarUrl, avatarView,
                displayImageOptions);

        backButton = (Button) findViewById(R.id.button_back);
        backButton.setOnClickListener(new AccountBackListener(this));

    }

    @Override
    public void onClick(View v) {
        // The base activity handles its shared views first, then the ids specific to this screen
        // are matched below.
        super.onClick(v);
        switch (v.getId()) {

            case R.id.btnAccountDetail: {
                Analytics.onEvent(this, "LYAccountDetail");
                Intent it = new Intent(this, AccountDetail_Leying.class);
                startActivity(it);
                break;
            }
            case R.id.button_logout: {
                showLogoutDialog();
                break;
            }
            case R.id.account_bind_ly: {
                Intent intent = new Intent(this,
                        ChangePassword.class);
                startActivity(intent);
                break;
            }
            case R.id.account_bind_latest_ly: {

                Intent intent = new Intent(this,
                        BindPhone.class);
                startActivity(intent);
                break;
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_account_code);
        setupViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Done in onResume rather than onCreate so that name and binding changes made in screens
        // launched from here appear when the user comes back.
        showUsername();
        if (StringUtils.isEmpty(AppConfig.boundAccount)) {
            bindStatusView.setText("您尚未绑定账号");
        } else {
            bindStatusView.setText(AppConfig.boundAccount);
        }
        super.onResume();
    }

    @Override
    protected void abortLoading() {
        // After the base handling, and only with a tracked session, this clears SessionManager,
        // shows the last API error and blanks the stored SESSION_ID. It then deactivates the
        // session, wipes AppConfig user fields and closes the screen.
        super.abortLoading();
        if (loginSession != null) {
            SessionManager.clear();
            showMessage(ApiRequest.errorMessage);
            LeyingTicketApp.getInstance().putString("SESSION_ID", "");
            loginSession.active = false;
            loginSession = null;

            AppConfig.clearUser();
            finish();
        }
    }

    @Override
    protected void showOfflineState() {
        // Unlike abortLoading, this always finishes the screen, even with no session. With a
        // session it reports the logout failure and still clears local user data.
        super.showOfflineState();
        if (loginSession != null) {
            showMessage("注销失败");
            AppConfig.clearUser();
        }
        finish();
    }
}
