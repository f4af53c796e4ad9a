package com.zenvino.model;

/** The user name of the last login, as the quick-buy login saves it. */
public class Account
{
    public static String userName = "";
}
