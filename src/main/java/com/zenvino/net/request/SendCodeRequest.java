package com.zenvino.net.request;

import org.json.JSONObject;

/** Has the server text a verification code to the phone. */
public class SendCodeRequest extends com.zenvino.net.ApiRequest
{
    /** The code the server sent (its debug field), shown by the screens' debug toast. */
    public String code = "";
    public String verifyCode = "";

    public SendCodeRequest(String mobile)
    {
        super("user/sendCode");
        param("mobile", mobile);
    }

    @Override
    protected void parse(JSONObject data)
    {
        code = verifyCode = data.optString("debug");
    }
}
