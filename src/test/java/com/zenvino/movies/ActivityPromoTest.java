/*
 * Tests the promotions list and the promotion page against the test server. reset() sets city 1,
 * clears the activity flag and the user, and fixes the session id, which all show up in the signed
 * page URL; clear() restores the share switch and clears the user again. The first test sees the
 * empty list, logs in, asks for a reload through the flag and opens a promotion from a row. The
 * second checks the loaded URL, sharing, the page's buy calls routed to three screens, the statics
 * cleared on destroy, a hidden share button and an ended promotion.
 */
package com.zenvino.movies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvino.R;
import com.zenvino.ServerTestBase;
import com.zenvino.Tab2;
import com.zenvino.activity.Activity_CouponPay_New;
import com.zenvino.activity.AppActivity;
import com.zenvino.activity.AppActivityDetail;
import com.zenvino.activity.CinemaListFromHotlist;
import com.zenvino.activity.LoginLeying;
import com.zenvino.common.AppConfig;
import com.zenvino.model.UserInfo;
import com.zenvino.net.ApiRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;

public class ActivityPromoTest extends ServerTestBase
{
    @Before
    public void reset()
    {
        AppConfig.cityInfo.setCityId("1");
        AppConfig.activityFlags[2] = 0;
        AppConfig.clearUser();
        // The session id is part of the page URL asserted later, so it must be this fixed value.
        UserInfo.sessionId = "s1";
    }

    @After
    public void clear()
    {
        // shareEnabled is static and the second test turns it off, so it is switched back here.
        AppConfig.shareEnabled = true;
        AppConfig.clearUser();
    }

    @Test
    public void theUsersActivitiesAreListedReloadedOnceAndARowOpensItsPromotion() throws Exception
    {
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        final AppActivity activity = controller.get();
        waitFor(() -> activity.findViewById(R.id.rootLayout).getVisibility() == View.VISIBLE);
        // Before login there are no activities, so the error text is shown.
        assertEquals("暂无最新活动信息，敬请期待~", ((TextView) activity.findViewById(R.id.error_detail)).getText().toString());

        LoginLeying login = Robolectric.buildActivity(LoginLeying.class).setup().get();
        ((TextView) login.findViewById(R.id.input_username)).setText("lin@example.com");
        ((TextView) login.findViewById(R.id.input_password)).setText("lin123456");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(login::isFinishing);
        // Setting the flag makes the next resume reload the list; the reload then sets it back to
        // 0.
        AppConfig.activityFlags[2] = 1;
        controller.pause().resume();
        final ListView list = (ListView) activity.findViewById(R.id.lv_user_orders);
        waitFor(() -> list.getVisibility() == View.VISIBLE);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(0, AppConfig.activityFlags[2]);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("9.9元抢兑换券", ((TextView) row.findViewById(R.id.tv_activity_title)).getText().toString());

        list.performItemClick(row, 1, 1);
        assertEquals("202", shadowOf(activity).getNextStartedActivity().getStringExtra("promoId"));
    }

    private ActivityController<AppActivityDetail> openPromo(String promoId) throws Exception
    {
        // Cleared so the wait below cannot pass on a message left by an earlier page.
        ApiRequest.errorMessage = "";
        ActivityController<AppActivityDetail> controller = Robolectric.buildActivity(AppActivityDetail.class,
                new Intent().putExtra("promoId", promoId)).setup();
        final View web = controller.get().findViewById(R.id.webview);
        // The wait ends when the page shows or when the server reports the promotion as ended.
        waitFor(() -> web.getVisibility() == View.VISIBLE || "活动已结束".equals(ApiRequest.errorMessage));
        return controller;
    }

    @Test
    public void thePromotionPageLoadsSignedSharesAndItsBuyCallLeadsOn() throws Exception
    {
        ActivityController<AppActivityDetail> controller = openPromo("201");
        final AppActivityDetail detail = controller.get();
        WebView web = (WebView) detail.findViewById(R.id.webview);
        // Any change to the session or city set in reset() changes this expected URL.
        assertEquals(server.url() + "page/promo-201?type=2&source=android&promoid=201&sid=s1&cityid=1&group=1"
                + "&.sig=e0d015b6056ae3bf2e1cee17343019a0", shadowOf(web).getLastLoadedUrl());

        detail.findViewById(R.id.btnShare).performClick();
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        assertEquals("周末观影半价", shadowOf(detail).getNextStartedActivity().getStringExtra(Intent.EXTRA_TITLE));

        // The bridge object is registered under "promo", and buy is called by reflection as the
        // page would call it.
        Object promo = shadowOf(web).getJavascriptInterface("promo");
        Method buy = promo.getClass().getMethod("buy", String.class);
        buy.setAccessible(true);
        // couponType 1 with a source opens the pay screen; type 2 without a city opens Tab2; type
        // 2 with a city opens the cinema list.
        String[] offers = {"{\"couponType\":\"1\",\"sourceId\":\"c1\"}", "{\"couponType\":\"2\"}", "{\"couponType\":\"2\",\"cityId\":\"1\"}"};
        Class<?>[] opened = {Activity_CouponPay_New.class, Tab2.class, CinemaListFromHotlist.class};
        for (int i = 0; i < offers.length; i++)
        {
            buy.invoke(promo, offers[i]);
            // Idling lets anything buy queued on the main looper run before the started intent is
            // read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(opened[i].getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        }
        controller.destroy();
        // Destroying the page clears the static couponType and cityId.
        assertNull(AppActivityDetail.couponType);
        assertNull(AppActivityDetail.cityId);

        AppConfig.shareEnabled = false;
        assertEquals(View.GONE, openPromo("202").get().findViewById(R.id.btnShare).getVisibility());
        // Promotion 299 has ended, so the web view stays hidden.
        assertEquals(View.GONE, openPromo("299").get().findViewById(R.id.webview).getVisibility());
    }
}
