package com.zenvino.net.request;

/** Binds the phone the code was texted to to the logged-in user. */
public class BindPhoneRequest extends com.zenvino.net.ApiRequest
{
    public BindPhoneRequest(String phone, String code)
    {
        super("user/bindPhone");
        httpMethod = "POST";
        param("mobile", phone);
        param("code", code);
    }
}
