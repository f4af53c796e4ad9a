package com.zenvino.network.request;

import com.zenvino.net.request.LoginRequest;

import org.json.JSONObject;

/** Logs in with phone and password after a quick buy, and gives the user that order. */
public class QuickLoginRequest extends com.zenvino.net.ApiRequest
{
    public QuickLoginRequest(String orderId, String phone, String password)
    {
        super("user/quickLogin");
        httpMethod = "POST";
        param("orderId", orderId);
        param("username", phone);
        param("password", password);
    }

    @Override
    protected void parse(JSONObject data)
    {
        LoginRequest.readUser(data);
    }
}
