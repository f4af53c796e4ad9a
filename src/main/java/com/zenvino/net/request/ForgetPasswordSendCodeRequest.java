package com.zenvino.net.request;

/** Has the server text a code for resetting the password of the account bound to the phone. */
public class ForgetPasswordSendCodeRequest extends com.zenvino.net.ApiRequest
{
    public ForgetPasswordSendCodeRequest(String mobile, String username)
    {
        this(mobile);
        param("username", username);
    }

    public ForgetPasswordSendCodeRequest(String mobile)
    {
        super("user/forgetPasswordCode");
        param("mobile", mobile);
    }
}
