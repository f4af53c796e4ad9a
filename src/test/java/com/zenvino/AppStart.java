/*
 * Runs a whole first launch as one Robolectric test and prints the texts each screen shows.
 * TabManager picks the next screen. When that is the guide, the test moves to its page index 4,
 * clicks through, and builds the TabManager the guide starts, whose next intent then opens Tab1.
 * Tab1 either loads its movies or starts SelectCity; then the first city is clicked, and Tab1 is
 * restarted and resumed. Each waitFor idles the main looper until AppConfig.hotlistLoaded or
 * another condition holds.
 */
package com.zenvino;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.zenvino.activity.Guide;
import com.zenvino.activity.SelectCity;
import com.zenvino.common.AppConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The start (README): the stub server on a free port, the launcher TabManager on a WiFi network; on
 * this first run the guide (gone through with its button) and the city picker (the first city
 * picked); then the main looper runs until the home screen's movies came back, and what each screen
 * shows is printed, one text a line.
 */
public class AppStart extends ServerTestBase
{
    @Test
    public void start() throws Exception
    {
        // Shows which port the stub server got, since ServerTestBase starts it on a free one.
        System.out.println("stub server at " + server.url());
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected WiFi network is installed so the app's network checks see a connection
        // before any screen starts.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        // setup() runs TabManager up to resumed, which lets it start its next screen before
        // getNextStartedActivity reads it.
        TabManager launcher = Robolectric.buildActivity(TabManager.class).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        // The guide is only on the path when TabManager chose it; otherwise next already points at
        // Tab1.
        if (Guide.class.getName().equals(next.getComponent().getClassName()))
        {
            Guide guide = Robolectric.buildActivity(Guide.class, next).setup().get();
            print("Guide", guide.getWindow().getDecorView());
            ((ViewPager) guide.findViewById(R.id.guide_pager)).setCurrentItem(4, false);
            shadowOf(Looper.getMainLooper()).idle();
            guide.findViewById(R.id.guide_one).performClick();
            // The guide's started intent builds a second TabManager, and the intent that one
            // starts becomes the one Tab1 is built from.
            launcher = Robolectric.buildActivity(TabManager.class, shadowOf(guide).getNextStartedActivity()).setup().get();
            next = shadowOf(launcher).getNextStartedActivity();
        }
        ActivityController<Tab1> home = Robolectric.buildActivity(Tab1.class, next).setup();
        final Tab1 tab1 = home.get();
        // Ends either when the movies have loaded or when Tab1 has started another screen such as
        // the city picker.
        waitFor(() -> AppConfig.hotlistLoaded || shadowOf(tab1).peekNextStartedActivity() != null);
        Intent picker = shadowOf(tab1).getNextStartedActivity();
        // picker is null when Tab1 loaded its movies without asking for a city.
        if (picker != null && SelectCity.class.getName().equals(picker.getComponent().getClassName()))
        {
            final SelectCity cities = Robolectric.buildActivity(SelectCity.class, picker).setup().get();
            final ExpandableListView list = (ExpandableListView) cities.findViewById(R.id.cityListView);
            // The city list fills in asynchronously, so the test waits for its adapter before
            // printing and clicking.
            waitFor(() -> list.getExpandableListAdapter() != null);
            print("SelectCity", cities.getWindow().getDecorView());
            // The packed position of group 0, child 0 is turned into a flat list position, so the
            // click lands on the first city of the first group.
            list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0);
            // Tab1 goes through restart and resume as it would when the picker closes over it.
            home.restart().resume();
        }
        waitFor(() -> AppConfig.hotlistLoaded);
        print("Tab1", tab1.getWindow().getDecorView());
    }

    private static void print(String title, View root)
    {
        System.out.println("== " + title);
        printTexts(root);
    }

    private static void printTexts(View view)
    {
        // Hidden views and their whole subtrees are skipped, so only what a user would see is
        // printed.
        if (view.getVisibility() != View.VISIBLE)
            return;
        // Empty texts are skipped to keep one printed line per visible text.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println(((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i));
    }
}
