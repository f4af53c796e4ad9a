package com.zenvino;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import com.zenvino.activity.Guide;
import com.zenvino.common.AppConfig;

/** The launcher: on a first run it shows Guide; then the tabs Tab1 (movies) and Tab2 (cinemas). */
public class TabManager extends TabActivity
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
        setContentView(R.layout.tab_manager);
        TabHost tabHost = getTabHost();
        tabHost.addTab(tabHost.newTabSpec("tab1").setIndicator("影片").setContent(new Intent(this, Tab1.class)));
        tabHost.addTab(tabHost.newTabSpec("tab2").setIndicator("影院").setContent(new Intent(this, Tab2.class)));
    }
}
