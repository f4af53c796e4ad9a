package com.zenvino.net.request;

import org.json.JSONObject;

/** Logs in with what a third-party sign-in gave back: the app id, its user id and token. */
public class SessionLoginRequest extends com.zenvino.net.ApiRequest
{
    public SessionLoginRequest(String appId, String userId, String token)
    {
        super("user/thirdLogin");
        httpMethod = "POST";
        param("appId", appId);
        param("userId", userId);
        param("token", token);
    }

    @Override
    protected void parse(JSONObject data)
    {
        LoginRequest.readUser(data);
    }
}
