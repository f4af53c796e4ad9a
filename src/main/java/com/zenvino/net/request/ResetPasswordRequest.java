package com.zenvino.net.request;

/** Sets a new password with the code texted for it. */
public class ResetPasswordRequest extends com.zenvino.net.ApiRequest
{
    public ResetPasswordRequest(String username, String password, String code)
    {
        super("user/resetPassword");
        httpMethod = "POST";
        param("username", username);
        param("password", password);
        param("code", code);
    }
}
