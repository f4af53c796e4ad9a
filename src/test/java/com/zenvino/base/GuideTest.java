package com.zenvino.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenvino.LeyingTicketApp;
import com.zenvino.R;
import com.zenvino.ServerTestBase;
import com.zenvino.Tab1;
import com.zenvino.Tab2;
import com.zenvino.TabManager;
import com.zenvino.activity.Guide;
import com.zenvino.common.AppConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class GuideTest extends ServerTestBase
{
    @Test
    public void firstLaunchShowsTheGuideWhoseButtonStoresTheFlagAndOpensTheTabs()
    {
        TabManager first = Robolectric.buildActivity(TabManager.class).setup().get();
        Intent guideIntent = shadowOf(first).getNextStartedActivity();
        assertEquals(Guide.class.getName(), guideIntent.getComponent().getClassName());
        assertTrue(first.isFinishing());

        Guide guide = Robolectric.buildActivity(Guide.class, guideIntent).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_pager);
        assertEquals(5, pager.getAdapter().getCount());
        ViewGroup dots = (ViewGroup) guide.findViewById(R.id.guide_group);
        assertEquals(4, dots.getChildCount());

        swipeLeft(pager);
        assertEquals(R.drawable.control_guide_bright, shadowOf(((ImageView) dots.getChildAt(1)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.control_guide_dark, shadowOf(((ImageView) dots.getChildAt(0)).getDrawable()).getCreatedFromResId());

        pager.setCurrentItem(4, false);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        guide.findViewById(R.id.guide_one).performClick();
        assertTrue(LeyingTicketApp.getSettings().getBoolean("SHARE_GUIDE" + AppConfig.versionName));
        Intent tabs = shadowOf(guide).getNextStartedActivity();
        assertEquals(TabManager.class.getName(), tabs.getComponent().getClassName());
        assertEquals("guide", tabs.getStringExtra("GUIDE"));
        assertTrue(guide.isFinishing());

        TabManager second = Robolectric.buildActivity(TabManager.class).setup().get();
        assertFalse(second.isFinishing());
        assertEquals(Tab1.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
        second.findViewById(R.id.tab_cinemas).performClick();
        assertEquals(Tab2.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
    }

    /** A finger dragged from right to left across the pager. */
    private static void swipeLeft(View pager)
    {
        long t = SystemClock.uptimeMillis();
        int w = pager.getWidth(), y = pager.getHeight() / 2;
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.9f, y, 0));
        for (int i = 1; i <= 8; i++)
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, w * (0.9f - i * 0.15f), y, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, w * -0.3f, y, 0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void backOnTheFirstRunGuideAsksToExitWhileTheTab4GuideOnlyCloses()
    {
        Guide guide = Robolectric.buildActivity(Guide.class).setup().get();
        guide.onBackPressed();
        assertFalse(guide.isFinishing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(guide.isFinishing());

        Guide tab4 = Robolectric.buildActivity(Guide.class, new Intent().putExtra("TAB4", "tab4")).setup().get();
        ((ViewPager) tab4.findViewById(R.id.guide_pager)).setCurrentItem(4, false);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        tab4.findViewById(R.id.guide_one).performClick();
        assertTrue(tab4.isFinishing());
        assertNull(shadowOf(tab4).getNextStartedActivity());
        assertFalse(LeyingTicketApp.getSettings().getBoolean("SHARE_GUIDE" + AppConfig.versionName));
    }
}
