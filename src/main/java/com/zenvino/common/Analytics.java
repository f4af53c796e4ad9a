/*
 * Routes every overload to onEvent(String), which writes the event to the log under the tag
 * "Analytics". The Context argument is never read.
 */
package com.zenvino.common;

import android.content.Context;

import com.zenvino.util.Logger;

/** The app's event tracking: each event goes to the log. */
public class Analytics
{
    public static void onEvent(String event)
    {
        Logger.info("Analytics", event);
    }

    public static void onEvent(Context context, String event)
    {
        onEvent(event);
    }

    public static void onEvent(Context context, String event, String label)
    {
        // A label is joined with a colon, so onEvent(ctx, "pay", "card") logs "pay:card".
        onEvent(event + ":" + label);
    }

    public static void onEventWithLabel(Context context, String event, String label)
    {
        onEvent(context, event, label);
    }

    public static void trackEvent(Context context, String event, String label)
    {
        onEvent(context, event, label);
    }
}
