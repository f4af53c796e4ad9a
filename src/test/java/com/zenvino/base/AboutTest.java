/*
 * Drives the About screen under Robolectric against the test server from ServerTestBase. It checks
 * the screen's layout, its feedback link, a hidden tap-count entry to the debug screen, and the
 * share action when it succeeds, when the server fails and when there is no network. Each test
 * builds a fresh About through open(). AppConfig and ApiRequest hold static settings, so the tests
 * set or restore those fields themselves.
 */
package com.zenvino.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.zenvino.R;
import com.zenvino.ServerTestBase;
import com.zenvino.Tab1;
import com.zenvino.activity.About;
import com.zenvino.common.AppConfig;
import com.zenvino.debug.activity.DebugVersionInfoActivity;
import com.zenvino.net.ApiRequest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class AboutTest extends ServerTestBase
{
    /**
     * Runs About through create, start and resume and returns the live instance, so every view
     * lookup sees the inflated layout.
     */
    private About open()
    {
        return Robolectric.buildActivity(About.class).setup().get();
    }

    @Test
    public void showsTheVersionTheQrPictureAtFullWidthAndTheConfiguredFeedbackRow() throws Exception
    {
        // Screen width and the debug-button flag are static and are read when the screen is built,
        // so they are set first; the picture size asserted below is checked against this 1080
        // width.
        AppConfig.screenWidth = 1080;
        AppConfig.showDebugButton = false;
        About about = open();
        assertEquals(ApiRequest.versionName, ((TextView) about.findViewById(R.id.about_version)).getText().toString());
        assertEquals(1080, about.findViewById(R.id.about_qrcode_imageview).getLayoutParams().width);
        assertEquals(337, about.findViewById(R.id.about_qrcode_imageview).getLayoutParams().height);
        assertEquals(View.VISIBLE, about.findViewById(R.id.about_service_tel_layout).getVisibility());
        assertEquals(View.GONE, about.findViewById(R.id.debug_btn).getVisibility());

        // The home tab is built and the test waits for AppConfig.feedbackAddress to become
        // non-empty. The About opened earlier came before the address was known, so a new one is
        // opened to take the feedback link.
        Robolectric.buildActivity(Tab1.class).setup();
        waitFor(() -> AppConfig.feedbackAddress.length() > 0);
        about = open();
        about.findViewById(R.id.about_feedback).performClick();
        Intent feedback = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, feedback.getAction());
        assertEquals(server.url() + "page/feedback", feedback.getDataString());
    }

    @Test
    public void theDebugScreenOpensOnlyAfterThirtyTapsOnThePicture()
    {
        About about = open();
        // After 29 taps the debug entry starts nothing; the 30th tap makes it open the debug
        // version screen and set AppConfig.debugMode.
        for (int i = 0; i < 29; i++)
            about.findViewById(R.id.about_qrcode_imageview).performClick();
        about.findViewById(R.id.about_debug_entry).performClick();
        assertNull(shadowOf(about).getNextStartedActivity());
        about.findViewById(R.id.about_qrcode_imageview).performClick();
        about.findViewById(R.id.about_debug_entry).performClick();
        assertEquals(DebugVersionInfoActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
        assertTrue(AppConfig.debugMode);
        // debugMode is static, so it is reset here or it would carry into later tests.
        AppConfig.debugMode = false;
    }

    @Test
    public void sharingTheAppAsksTheServerAndOpensTheShareSheet() throws Exception
    {
        final About about = open();
        about.findViewById(R.id.about_share).performClick();
        // The share sheet is queued only after the server answers, so the test waits until an
        // activity is pending and then takes it.
        waitFor(() -> shadowOf(about).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent as its EXTRA_INTENT, and subject, text and image
        // stream are all read from that inner intent.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("观澜影票，在线选座购票", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("提前观影，只在观澜 " + server.url() + "page/share-5-android"));
        assertEquals("http://img.example/default/pic/img_mobile/icon128-128.png", String.valueOf(send.getParcelableExtra(Intent.EXTRA_STREAM)));
    }

    @Test
    public void sharingWhileTheServerIsDownOrTheNetworkIsOffSaysSo() throws Exception
    {
        About about = open();
        // Pointing ApiRequest.serverUrl at another local address makes the share request fail,
        // which must surface as ApiRequest.offlineMessage in a toast.
        ApiRequest.serverUrl = "http://127.0.0.1:9/";
        about.findViewById(R.id.about_share).performClick();
        waitFor(() -> ApiRequest.offlineMessage.equals(ShadowToast.getTextOfLatestToast()));

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // With no active network the toast is checked right after the click with no wait, so this
        // path shows its message during the click itself.
        shadowOf(cm).setActiveNetworkInfo(null);
        about.findViewById(R.id.about_share).performClick();
        assertEquals("网络暂时不可用，建议您检查网络后再试或者点击屏幕重新连接", ShadowToast.getTextOfLatestToast());
    }
}
