package com.zenvino;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvino.activity.Guide;
import com.zenvino.common.AppConfig;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start (README): the stub server on a free port, the launcher activity TabManager (through the
 * guide on a first run), the main looper run until the home screen's requests came back, then what
 * the screen shows, one text a line.
 */
public class AppStart extends ServerTestBase
{
    @Test
    public void start() throws Exception
    {
        System.out.println("stub server at " + server.url());
        TabManager launcher = Robolectric.buildActivity(TabManager.class).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        if (next != null && Guide.class.getName().equals(next.getComponent().getClassName()))
        {
            Guide guide = Robolectric.buildActivity(Guide.class, next).setup().get();
            print("Guide", guide.getWindow().getDecorView());
            ((android.support.v4.view.ViewPager) guide.findViewById(R.id.guide_pager)).setCurrentItem(4, false);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            guide.findViewById(R.id.guide_one).performClick();
            launcher = Robolectric.buildActivity(TabManager.class, shadowOf(guide).getNextStartedActivity()).setup().get();
        }
        Activity home = launcher.getLocalActivityManager().getCurrentActivity();
        waitFor(() -> AppConfig.hotlistLoaded);
        print(home.getClass().getSimpleName(), launcher.getWindow().getDecorView());
    }

    private static void print(String title, View root)
    {
        System.out.println("== " + title);
        printTexts(root);
    }

    private static void printTexts(View view)
    {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println(((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i));
    }
}
