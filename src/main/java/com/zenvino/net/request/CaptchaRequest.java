package com.zenvino.net.request;

import org.json.JSONObject;

/** Fetches a new captcha picture for the login screen. */
public class CaptchaRequest extends com.zenvino.net.ApiRequest
{
    /** The captcha picture to show; while it is set the login screen asks for the captcha. */
    public static String imageUrl = "";

    public CaptchaRequest(String type)
    {
        super("user/captcha");
        param("type", type);
    }

    @Override
    protected void parse(JSONObject data)
    {
        imageUrl = data.optString("captchaUrl");
    }
}
