package com.zenvino.model;

/** The logged-in user's account: name, balance and state, as the server gave them. */
public class UserAccount
{
    public static String username = "";
    public static String balance = "0";
    public static String status = "0";
    public static String level = "0";
    public static String nickname = "";
    public static String phone = "";
    public static String userPhone = "";
}
