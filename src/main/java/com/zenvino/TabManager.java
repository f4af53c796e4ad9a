package com.zenvino;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zenvino.activity.Guide;
import com.zenvino.common.AppConfig;

/**
 * The launcher: on a first run it shows Guide; otherwise it opens the first tab, Tab1 (movies), whose
 * tab row (tab_manager.xml) opens the other screens.
 */
public class TabManager extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (!LeyingTicketApp.getSettings().getBoolean("SHARE_GUIDE" + AppConfig.versionName))
        {
            startActivity(new Intent(this, Guide.class));
            finish();
            return;
        }
        startActivity(new Intent(this, Tab1.class));
    }
}
