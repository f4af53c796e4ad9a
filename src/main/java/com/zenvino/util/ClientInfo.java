package com.zenvino.util;

import android.provider.Settings;

import com.zenvino.LeyingTicketApp;
import com.zenvino.common.AppConfig;

/** What the app tells the server about this client. */
public class ClientInfo
{
    /** The push service's key. */
    public static String pushApiKey = "zenvino-push";

    public static String getAppVersion()
    {
        return AppConfig.versionName;
    }

    /** This install's id: the device id the server registered, else the Android id. */
    public static String getClientId()
    {
        String id = LeyingTicketApp.getPrefs().getString("SHARE_DEVICEID");
        if (StringUtils.isEmpty(id))
            id = Settings.Secure.getString(LeyingTicketApp.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** A value stored in the app's preferences. */
    public static String getValue(String key)
    {
        return LeyingTicketApp.getPrefs().getString(key);
    }
}
