/*
 * Static logging helpers that forward to android.util.Log at debug, verbose, info or warn level.
 * Several methods are aliases of the same level: log, debug, d and logDebug all write debug lines.
 * Every method passes its tag through tag() and its message through String.valueOf.
 */
package com.zenvino.util;

import android.util.Log;

/** The app's log, under every name the screens call it by. */
public class Logger
{
    public static void log(String tag, String msg)
    {
        // String.valueOf turns a null message into the text "null", so Log never gets a null
        // message.
        Log.d(tag(tag), String.valueOf(msg));
    }

    public static void debug(String tag, String msg)
    {
        Log.d(tag(tag), String.valueOf(msg));
    }

    public static void d(String tag, String msg)
    {
        Log.d(tag(tag), String.valueOf(msg));
    }

    public static void logDebug(String tag, String msg)
    {
        Log.d(tag(tag), String.valueOf(msg));
    }

    public static void verbose(String tag, String msg)
    {
        Log.v(tag(tag), String.valueOf(msg));
    }

    public static void info(String tag, String msg)
    {
        Log.i(tag(tag), String.valueOf(msg));
    }

    public static void i(String tag, String msg)
    {
        Log.i(tag(tag), String.valueOf(msg));
    }

    public static void logInfo(String tag, String msg)
    {
        Log.i(tag(tag), String.valueOf(msg));
    }

    public static void logWarn(String tag, String msg)
    {
        Log.w(tag(tag), String.valueOf(msg));
    }

    private static String tag(String tag)
    {
        // A null or empty tag falls back to "zenvino", so every line carries a tag.
        return tag == null || tag.length() == 0 ? "zenvino" : tag;
    }
}
