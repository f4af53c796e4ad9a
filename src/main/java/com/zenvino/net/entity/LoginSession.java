package com.zenvino.net.entity;

/** The logged-in session as the account screen ends it: sending it logs out on the server. */
public class LoginSession extends com.zenvino.net.ApiRequest
{
    /** True until the session was ended. */
    public boolean active = true;

    public LoginSession()
    {
        super("user/logout");
    }
}
