/*
 * Builds its whole layout in code, with no layout resource. A text view shows
 * AppConfig.versionName, ApiRequest.serverUrl and ApiRequest.channel, and a button opens
 * DebugMessageListActivity.
 */
package com.zenvino.debug.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvino.common.AppConfig;
import com.zenvino.net.ApiRequest;

/** The debug screen: the version and server in use, and the way to the recorded requests. */
public class DebugVersionInfoActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView info = new TextView(this);
        // The three values are read once in onCreate, so a change to serverUrl made while this
        // screen is open shows only after it is created again.
        info.setText("版本: " + AppConfig.versionName + "\n服务器: " + ApiRequest.serverUrl + "\n渠道: " + ApiRequest.channel);
        layout.addView(info);
        Button messages = new Button(this);
        messages.setText("请求记录");
        messages.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // DebugVersionInfoActivity.this is needed because, inside the anonymous listener,
                // a plain this refers to the listener rather than the activity.
                startActivity(new Intent(DebugVersionInfoActivity.this, DebugMessageListActivity.class));
            }
        });
        layout.addView(messages);
        setContentView(layout);
    }
}
