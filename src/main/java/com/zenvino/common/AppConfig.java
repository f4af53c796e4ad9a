/*
 * Holds static settings and state that the screens read and write directly. The class keeps them
 * only in static fields, so each value starts from its initializer in a new process. Login state
 * lives in the private loggedIn flag, which markLoggedIn sets and clearUser clears. clearUserInfo,
 * clearSession and resetSession all delegate to clearUser. The helpers at the end convert dip to
 * pixels, trim a city name and format prices.
 */
package com.zenvino.common;

import android.content.Context;

import com.zenvino.model.CityInfo;
import com.zenvino.model.UserInfo;

import java.text.DecimalFormat;

/** The app's settings and state shared by every screen (one class under every name the code uses). */
public class AppConfig
{
    public static boolean DEBUG = false;
    public static boolean debugMode = false;
    public static boolean debugToggle = false;
    public static boolean showDebugButton = false;
    public static boolean showSmsCode = true;
    public static boolean trackActivities = true;

    public static String versionName = "";
    public static String appId = "";
    public static String crashTitle = "";
    public static String feedbackAddress = "";
    public static String shareText = "";
    public static boolean shareEnabled = true;
    public static String payChannel = "";
    public static String couponValue = "0";

    /**
     * Any reader gets 480 by 800 until these are assigned.
     */
    public static int screenWidth = 480;
    public static int screenHeight = 800;

    /** The current city: one object, read as cityInfo, city and currentCity. */
    public static final CityInfo cityInfo = new CityInfo();
    /**
     * city and currentCity are the same reference as cityInfo, so a setter called through any of
     * the three names changes what the others show. Being final, the object itself is never
     * replaced.
     */
    public static final CityInfo city = cityInfo;
    public static final CityInfo currentCity = cityInfo;
    public static double latitude;
    public static double longitude;

    /** The logged-in user. */
    public static UserInfo userInfo = new UserInfo();
    /**
     * Private, so only markLoggedIn and clearUser change it; isLoggedIn and isLogin both read it.
     */
    private static boolean loggedIn = false;
    public static boolean loginPending = false;
    public static boolean loginFromSeatSelection = false;
    public static int loginType = -1;
    public static String nickName = "";
    public static String boundAccount = "";
    public static String avatarUrl = "";
    public static String cardNumber = "";
    public static String theaterName = "";
    public static boolean hidePasswordEntry = false;
    public static boolean hideExtraRows = false;
    public static boolean autoAddAlipass = false;

    public static boolean isCinemaCardMode = false;
    public static boolean cardChanged = false;
    public static boolean inRecharge = false;

    public static boolean needCheckUpdate = true;
    public static boolean showUpdatePrompt = true;
    public static boolean hotlistLoaded = false;

    /**
     * Both arrays are fixed at three entries, so any index outside 0 to 2 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static int[] activityFlags = new int[3];
    public static int[] refreshFlags = new int[3];
    /**
     * The last entry means the whole city rather than a distance.
     */
    public static final String[] SEARCH_RANGES = { "1公里", "3公里", "5公里", "10公里", "全城" };

    public static boolean isLoggedIn()
    {
        return loggedIn;
    }

    public static boolean isLogin()
    {
        return isLoggedIn();
    }

    public static void markLoggedIn()
    {
        loggedIn = true;
    }

    /** Ends the login: the session id and the user's details are forgotten. */
    public static void clearUser()
    {
        // The UserInfo fields cleared next are static, so they are shared by UserInfo and every
        // subclass of it.
        loggedIn = false;
        UserInfo.sessionId = "";
        UserInfo.userName = "";
        UserInfo.phone = "";
        // A fresh object empties userId. Any reference to the old UserInfo kept elsewhere still
        // holds the old id.
        userInfo = new UserInfo();
        nickName = "";
        boundAccount = "";
        avatarUrl = "";
    }

    public static void clearUserInfo()
    {
        clearUser();
    }

    public static void clearSession()
    {
        clearUser();
    }

    public static void resetSession()
    {
        clearUser();
    }

    public static void afterHotlistLoaded()
    {
        hotlistLoaded = true;
    }

    public static int dipToPx(Context context, float dip)
    {
        // Adding 0.5 before the truncating int cast rounds the result. For example, 3 dip at
        // density 1.5 gives 4.5 + 0.5 = 5, where truncation alone would give 4.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** "北京市" shows as "北京". */
    public static String formatCityName(String name)
    {
        // A name must have more than two characters, so a two-character name ending in 市 is kept
        // whole; null is returned unchanged.
        if (name != null && name.length() > 2 && name.endsWith("市"))
            return name.substring(0, name.length() - 1);
        return name;
    }

    public static String formatPrice(double price)
    {
        // The pattern "0.##" drops trailing zeros and keeps at most two decimals: 35.0 gives ¥35,
        // 35.5 gives ¥35.5 and 35.456 gives ¥35.46.
        return "¥" + new DecimalFormat("0.##").format(price);
    }
}
