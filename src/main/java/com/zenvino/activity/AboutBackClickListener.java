package com.zenvino.activity;

import android.view.View;

/** The about screen's back button closes it. */
class AboutBackClickListener implements View.OnClickListener
{
    private final About activity;

    AboutBackClickListener(About activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        activity.finish();
    }
}
