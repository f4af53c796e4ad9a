package com.zenvino.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvino.LeyingTicketApp;
import com.zenvino.ServerTestBase;
import com.zenvino.common.AppConfig;
import com.zenvino.model.UserInfo;
import com.zenvino.net.request.CaptchaRequest;
import com.zenvino.net.request.LoginRequest;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The stub server holds lin@example.com (lin123456, 13800000001) and wang@example.com (wang888888, 13900000002). */
public abstract class AccountTestBase extends ServerTestBase
{
    @Before
    public void loggedOut()
    {
        AppConfig.clearUser();
        AppConfig.loginType = -1;
        AppConfig.debugMode = false;
        CaptchaRequest.imageUrl = LoginRequest.captchaUrl = "";
        LeyingTicketApp.getPrefs().put("LOGIN_USERNAME", "");
        LeyingTicketApp.getPrefs().put("LOGIN_PASSWORD", "");
    }

    static void loginAs(String user)
    {
        UserInfo.sessionId = server.newSession(user);
        AppConfig.markLoggedIn();
    }

    static String restore(String user, String field, String value) throws Exception
    {
        String now = com.zenvino.stub.AccountRoutes.user(user).getString(field);
        com.zenvino.stub.AccountRoutes.user(user).put(field, value);
        return now;
    }

    static <T extends Activity> T open(Class<T> screen)
    {
        return Robolectric.buildActivity(screen).setup().get();
    }

    /** The list's rows once it shows, else -1. */
    static int rows(ListView list)
    {
        return list.getAdapter() == null || list.getVisibility() != android.view.View.VISIBLE ? -1 : list.getAdapter().getCount();
    }

    static String text(Activity screen, int id)
    {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static void type(Activity screen, int id, String text)
    {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    static void click(Activity screen, int id)
    {
        screen.findViewById(id).performClick();
    }

    /** Clicks and checks the toast the screen shows at once. */
    static void says(Activity screen, int id, String toast)
    {
        click(screen, id);
        assertEquals(toast, String.valueOf(ShadowToast.getTextOfLatestToast()));
    }

    /** Clicks and gives the next toast, once the server answered. */
    static String answer(Activity screen, int id) throws Exception
    {
        final int count = ShadowToast.shownToastCount();
        click(screen, id);
        waitFor(() -> ShadowToast.shownToastCount() > count);
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    static void opened(Activity screen, Class<?> next)
    {
        assertEquals(next.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    static String row(ListView list, int position)
    {
        android.view.View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(android.R.id.text1)).getText() + " | " + ((TextView) row.findViewById(android.R.id.text2)).getText();
    }
}
