package com.zenvino.net.request;

/** Changes the logged-in user's password. */
public class PasswordChangeRequest extends com.zenvino.net.ApiRequest
{
    /** The server's status for a request that needs a (new) login. */
    public static final String STATUS_NEED_LOGIN = "9";

    /** Set when the server answered that the user must log in again. */
    public boolean needLogin = false;

    public PasswordChangeRequest(String oldPassword, String newPassword)
    {
        super("user/changePassword");
        httpMethod = "POST";
        param("oldPassword", oldPassword);
        param("newPassword", newPassword);
    }

    @Override
    public boolean handleResponse(String body)
    {
        boolean ok = super.handleResponse(body);
        needLogin = STATUS_NEED_LOGIN.equals(status);
        return ok;
    }
}
