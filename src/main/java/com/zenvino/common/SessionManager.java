package com.zenvino.common;

/** The login session as the account and card screens see it. */
public class SessionManager
{
    /** Set while a card is being bound from the card list. */
    public static boolean bindingCard = false;

    public static void clear()
    {
        AppConfig.clearUser();
    }
}
