package com.zenvino.net.request;

import com.zenvino.common.AppConfig;
import com.zenvino.model.Account;
import com.zenvino.model.UserAccount;
import com.zenvino.model.UserInfo;

import org.json.JSONObject;

/** Logs in with account and password (and the captcha when the server asked for one). */
public class LoginRequest extends com.zenvino.net.ApiRequest
{
    /** The captcha picture the server asks for after wrong passwords; empty when none is needed. */
    public static String captchaUrl = "";

    public LoginRequest(String account, String password, String captcha)
    {
        super("user/login");
        httpMethod = "POST";
        param("username", account);
        param("password", password);
        param("captcha", captcha);
    }

    @Override
    public boolean handleResponse(String body)
    {
        boolean ok = super.handleResponse(body);
        if (!ok)
        {
            try
            {
                JSONObject data = new JSONObject(body).optJSONObject("data");
                captchaUrl = data == null ? "" : data.optString("captchaUrl");
            }
            catch (Exception e)
            {
                captchaUrl = "";
            }
            // the captcha the server asks for is the one the login screen must then be given
            CaptchaRequest.imageUrl = captchaUrl;
        }
        return ok;
    }

    @Override
    protected void parse(JSONObject data)
    {
        captchaUrl = "";
        CaptchaRequest.imageUrl = "";
        readUser(data);
    }

    /** Takes the logged-in user the server answered with: session, names and account. */
    public static void readUser(JSONObject data)
    {
        UserInfo.sessionId = data.optString("sessionId");
        UserInfo.userName = data.optString("userName");
        UserInfo.phone = data.optString("phone");
        AppConfig.nickName = data.optString("nickName");
        AppConfig.boundAccount = data.optString("boundAccount");
        AppConfig.avatarUrl = data.optString("avatarUrl");
        AppConfig.loginType = data.optInt("loginType", -1);
        AppConfig.userInfo.setUserId(data.optString("userId"));
        UserAccount.username = UserInfo.userName;
        UserAccount.balance = data.optString("balance", "0");
        UserAccount.nickname = AppConfig.nickName;
        UserAccount.userPhone = UserInfo.phone;
        Account.userName = UserInfo.userName;
        AppConfig.markLoggedIn();
    }
}
