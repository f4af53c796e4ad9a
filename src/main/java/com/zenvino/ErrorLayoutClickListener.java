package com.zenvino;

import android.view.View;

/** A tap on the error layout tries again: the screen's onConnected sends its request anew. */
class ErrorLayoutClickListener implements View.OnClickListener
{
    private final NetworkActiviy activity;

    ErrorLayoutClickListener(NetworkActiviy activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        activity.setNeedsRetry(true);
        activity.onConnected();
    }
}
