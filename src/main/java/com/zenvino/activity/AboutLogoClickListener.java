package com.zenvino.activity;

import android.view.View;

/** Each tap on the QR picture counts towards the hidden debug entry (30 taps). */
class AboutLogoClickListener implements View.OnClickListener
{
    private final About activity;

    AboutLogoClickListener(About activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        activity.clickCount++;
    }
}
