/*
 * Exercises the first-run guide and the tab row that follows it. The launcher sends a first launch
 * to the guide, the guide's last-page button stores a flag and restarts the launcher, and a later
 * launch goes straight to the home tab. home() replays that path and keeps the launcher in a
 * field, tap() follows a tab-row entry, and swipeLeft() feeds the pager a synthetic drag. A guide
 * opened from the tab row acts differently from the first-run one, both on back and on its last
 * button.
 */
package com.zenvino.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class GuideTest extends ServerTestBase
{
    @Test
    public void firstLaunchShowsTheGuideWhoseButtonStoresTheFlagAndOpensTheTabs()
    {
        // Without the stored flag the launcher starts Guide and finishes itself.
        TabManager first = Robolectric.buildActivity(TabManager.class).setup().get();
        Intent guideIntent = shadowOf(first).getNextStartedActivity();
        assertEquals(Guide.class.getName(), guideIntent.getComponent().getClassName());
        assertTrue(first.isFinishing());

        Guide guide = Robolectric.buildActivity(Guide.class, guideIntent).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_pager);
        // The pager has five pages but the indicator row has only four dots, one fewer.
        assertEquals(5, pager.getAdapter().getCount());
        ViewGroup dots = (ViewGroup) guide.findViewById(R.id.guide_group);
        assertEquals(4, dots.getChildCount());

        // After one swipe page 1 is current, so dot 1 shows the bright drawable and dot 0 the dark
        // one.
        swipeLeft(pager);
        assertEquals(R.drawable.control_guide_bright, shadowOf(((ImageView) dots.getChildAt(1)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.control_guide_dark, shadowOf(((ImageView) dots.getChildAt(0)).getDrawable()).getCreatedFromResId());

        // Jumps to the last page, index 4, without animation and idles the main looper so the
        // change settles before that page's button is tapped.
        pager.setCurrentItem(4, false);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        guide.findViewById(R.id.guide_one).performClick();
        // The flag is stored under a key ending in AppConfig.versionName. The launcher is then
        // restarted with a GUIDE extra of "guide", and the guide closes.
        assertTrue(LeyingTicketApp.getSettings().getBoolean("SHARE_GUIDE" + AppConfig.versionName));
        Intent tabs = shadowOf(guide).getNextStartedActivity();
        assertEquals(TabManager.class.getName(), tabs.getComponent().getClassName());
        assertEquals("guide", tabs.getStringExtra("GUIDE"));
        assertTrue(guide.isFinishing());

        // With the flag now set, a new launcher stays open and starts the home tab instead of the
        // guide.
        TabManager second = Robolectric.buildActivity(TabManager.class).setup().get();
        assertFalse(second.isFinishing());
        assertEquals(Tab1.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Set by home() and checked in the exit test, which expects the launcher to finish along with
     * the tabs.
     */
    TabManager launcher;

    /** Through the first-run guide to the launcher, and the home tab it opens. */
    Tab1 home()
    {
        // Skips to the last page and taps its button as in the first test. It then builds the
        // launcher from the intent that button started, and Tab1 from the intent the launcher
        // started.
        Guide guide = Robolectric.buildActivity(Guide.class).setup().get();
        ((ViewPager) guide.findViewById(R.id.guide_pager)).setCurrentItem(4, false);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        guide.findViewById(R.id.guide_one).performClick();
        launcher = Robolectric.buildActivity(TabManager.class, shadowOf(guide).getNextStartedActivity()).setup().get();
        return Robolectric.buildActivity(Tab1.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
    }

    /** Taps the tab row's entry for the screen; the screen comes to the front. */
    static Intent tap(Activity on, Class<?> screen)
    {
        // Tab-row entries are found by a tag equal to the target class name. The next started
        // intent is consumed and must carry FLAG_ACTIVITY_REORDER_TO_FRONT, so an open screen is
        // brought forward rather than stacked again.
        on.getWindow().getDecorView().findViewWithTag(screen.getName()).performClick();
        Intent intent = shadowOf(on).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
        return intent;
    }

    @Test
    public void theRowOnTheHomeTabReachesTheCinemasTabAndBackAndExitLeavesNoScreenOpen()
    {
        Tab1 home = home();
        Tab2 cinemas = Robolectric.buildActivity(Tab2.class, tap(home, Tab2.class)).setup().get();
        tap(cinemas, Tab1.class);
        // Back on the home tab raises a confirm dialog instead of finishing. Confirming finishes
        // the home tab, the cinemas tab and the launcher together.
        home.onBackPressed();
        assertFalse(home.isFinishing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
        assertTrue(cinemas.isFinishing());
        assertTrue(launcher.isFinishing());
    }

    /** A finger dragged from right to left across the pager. */
    private static void swipeLeft(View pager)
    {
        // The finger goes down at 0.9 of the width and moves 0.15 of the width left every 10 ms
        // for 8 steps (0.75w, 0.6w and on to -0.3w). It lifts at -0.3w at 100 ms, a drag of 1.2
        // widths.
        long t = SystemClock.uptimeMillis();
        int w = pager.getWidth(), y = pager.getHeight() / 2;
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.9f, y, 0));
        for (int i = 1; i <= 8; i++)
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, w * (0.9f - i * 0.15f), y, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, w * -0.3f, y, 0));
        // Idling the main looper lets the pager finish its page change before the caller checks
        // the dots.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void backOnTheFirstRunGuideAsksToExitWhileTheGuideFromTheTabRowOnlyCloses()
    {
        // A guide built with no intent is the first-run one: back shows an exit dialog, and only
        // confirming it finishes the guide.
        Guide guide = Robolectric.buildActivity(Guide.class).setup().get();
        guide.onBackPressed();
        assertFalse(guide.isFinishing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(guide.isFinishing());

        // A guide reached from the tab row finishes on its last button, starts no launcher and
        // stores no first-run flag.
        Guide tab4 = Robolectric.buildActivity(Guide.class, tap(Robolectric.buildActivity(Tab2.class).setup().get(), Guide.class)).setup().get();
        ((ViewPager) tab4.findViewById(R.id.guide_pager)).setCurrentItem(4, false);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        tab4.findViewById(R.id.guide_one).performClick();
        assertTrue(tab4.isFinishing());
        assertNull(shadowOf(tab4).getNextStartedActivity());
        assertFalse(LeyingTicketApp.getSettings().getBoolean("SHARE_GUIDE" + AppConfig.versionName));
    }
}
