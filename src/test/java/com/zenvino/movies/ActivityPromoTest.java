package com.zenvino.movies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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
        AppConfig.shareEnabled = true;
        AppConfig.cityInfo.setCityId("1");
        AppConfig.activityFlags[2] = 0;
        UserInfo.sessionId = "s1";
    }

    @After
    public void clear()
    {
        UserInfo.sessionId = "";
        AppConfig.userInfo.setUserId("");
    }

    private static String text(android.app.Activity a, int id)
    {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void theUsersActivitiesAreListedAndARowOpensItsPromotion() throws Exception
    {
        AppConfig.userInfo.setUserId("10001");
        final AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.lv_user_orders);
        waitFor(() -> list.getVisibility() == View.VISIBLE);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("9.9元抢兑换券", ((TextView) row.findViewById(R.id.tv_activity_title)).getText().toString());
        assertEquals("通兑券限时抢购", ((TextView) row.findViewById(R.id.tv_activity_summary)).getText().toString());

        list.performItemClick(row, 1, 1);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppActivityDetail.class.getName(), open.getComponent().getClassName());
        assertEquals("202", open.getStringExtra("promoId"));
        assertEquals(1, AppConfig.activityFlags[1]);
    }

    @Test
    public void noActivitiesShowsTheHintAndTheReloadFlagReloadsOnce() throws Exception
    {
        AppConfig.userInfo.setUserId("10003");
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        final AppActivity activity = controller.get();
        waitFor(() -> activity.findViewById(R.id.rootLayout).getVisibility() == View.VISIBLE);
        assertEquals("暂无最新活动信息，敬请期待~", text(activity, R.id.error_detail));
        assertEquals(View.GONE, activity.findViewById(R.id.lv_user_orders).getVisibility());

        AppConfig.userInfo.setUserId("10002");
        AppConfig.activityFlags[2] = 1;
        controller.pause().resume();
        final ListView list = (ListView) activity.findViewById(R.id.lv_user_orders);
        waitFor(() -> list.getVisibility() == View.VISIBLE);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(0, AppConfig.activityFlags[2]);

        AppConfig.userInfo.setUserId("10003");
        controller.pause().resume();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    private AppActivityDetail openPromo(String promoId) throws Exception
    {
        final AppActivityDetail detail = Robolectric.buildActivity(AppActivityDetail.class,
                new Intent().putExtra("promoId", promoId)).setup().get();
        waitFor(() -> detail.findViewById(R.id.webview).getVisibility() == View.VISIBLE);
        return detail;
    }

    @Test
    public void thePromotionPageLoadsSignedAndShares() throws Exception
    {
        final AppActivityDetail detail = openPromo("201");
        WebView web = (WebView) detail.findViewById(R.id.webview);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(server.url() + "page/promo-201?type=2&source=android&promoid=201&sid=s1&cityid=1&group=1"
                + "&.sig=e0d015b6056ae3bf2e1cee17343019a0", shadowOf(web).getLastLoadedUrl());
        assertEquals("周末观影半价", AppActivityDetail.shareTitle);

        assertEquals(View.VISIBLE, detail.findViewById(R.id.btnShare).getVisibility());
        detail.findViewById(R.id.btnShare).performClick();
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals("周末观影半价", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("观澜影票活动", send.getStringExtra(Intent.EXTRA_SUBJECT));

        AppConfig.shareEnabled = false;
        assertEquals(View.GONE, openPromo("202").findViewById(R.id.btnShare).getVisibility());
    }

    @Test
    public void thePagesBuyCallLeadsToCouponPayOrTicketsAndDestroyClears() throws Exception
    {
        ActivityController<AppActivityDetail> controller = Robolectric.buildActivity(AppActivityDetail.class,
                new Intent().putExtra("promoId", "201")).setup();
        final AppActivityDetail detail = controller.get();
        final WebView web = (WebView) detail.findViewById(R.id.webview);
        waitFor(() -> web.getVisibility() == View.VISIBLE);
        Object promo = shadowOf(web).getJavascriptInterface("promo");
        Method buy = promo.getClass().getMethod("buy", String.class);
        buy.setAccessible(true);

        buy.invoke(promo, "{\"couponType\":\"1\",\"sourceId\":\"c1,c2\",\"title\":\"通兑券\",\"price\":\"9.9\"}");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(Activity_CouponPay_New.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        assertEquals("c1,c2", AppActivityDetail.sourceId);

        buy.invoke(promo, "{\"couponType\":\"2\"}");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(Tab2.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        buy.invoke(promo, "{\"couponType\":\"2\",\"cityId\":\"1\",\"cinemaId\":\"23\"}");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(CinemaListFromHotlist.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        controller.destroy();
        assertNull(AppActivityDetail.couponType);
        assertNull(AppActivityDetail.cityId);
        assertNull(AppActivityDetail.shareTitle);
    }

    @Test
    public void anEndedPromotionLoadsNoPage() throws Exception
    {
        AppActivityDetail detail = Robolectric.buildActivity(AppActivityDetail.class,
                new Intent().putExtra("promoId", "299")).setup().get();
        waitFor(() -> "活动已结束".equals(ApiRequest.errorMessage));
        assertEquals(View.GONE, detail.findViewById(R.id.webview).getVisibility());
        assertNull(shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
