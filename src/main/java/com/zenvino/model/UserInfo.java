package com.zenvino.model;

/** The logged-in user: one session id, user name and phone, read under UserSession and SessionInfo too. */
public class UserInfo
{
    public static String sessionId = "";
    public static String userName = "";
    public static String phone = "";
    public static String versionName = "";

    private String userId = "";

    public String getUserId()
    {
        return userId;
    }

    public void setUserId(String userId)
    {
        this.userId = userId == null ? "" : userId;
    }
}
