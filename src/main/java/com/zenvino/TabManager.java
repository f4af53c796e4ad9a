package com.zenvino;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenvino.activity.Guide;
import com.zenvino.common.AppConfig;

/**
 * The launcher: on a first run it shows Guide; otherwise it opens the first tab, Tab1 (movies), and
 * its tab row opens Tab1 or Tab2 (cinemas).
 */
public class TabManager extends Activity implements View.OnClickListener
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
        findViewById(R.id.tab_movies).setOnClickListener(this);
        findViewById(R.id.tab_cinemas).setOnClickListener(this);
        onClick(findViewById(R.id.tab_movies));
    }

    public void onClick(View tab)
    {
        Intent intent = new Intent(this, tab.getId() == R.id.tab_movies ? Tab1.class : Tab2.class);
        startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
    }
}
