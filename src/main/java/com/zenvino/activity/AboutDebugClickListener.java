/*
 * When the debug button is tapped, opens DebugVersionInfoActivity, with the About screen as the
 * context that starts it.
 */
package com.zenvino.activity;

import android.content.Intent;
import android.view.View;

import com.zenvino.debug.activity.DebugVersionInfoActivity;

/** The debug button opens the debug screen. */
class AboutDebugClickListener implements View.OnClickListener
{
    private final About activity;

    AboutDebugClickListener(About activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        activity.startActivity(new Intent(activity, DebugVersionInfoActivity.class));
    }
}
