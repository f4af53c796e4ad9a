package com.zenvino.coupons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvino.R;
import com.zenvino.ServerTestBase;
import com.zenvino.activity.CouponDetail;
import com.zenvino.activity.MyCouponListCenter;
import com.zenvino.common.AppConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class CouponListTest extends ServerTestBase
{
    private static String text(android.app.Activity a, int id)
    {
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View parent, int id)
    {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The row of the coupon with this name, bound as the list binds it. */
    private static View row(ListView list, String name)
    {
        for (int i = 0; i < list.getAdapter().getCount(); i++)
        {
            View row = list.getAdapter().getView(i, null, list);
            if (text(row, R.id.coupon_name).equals(name))
                return row;
        }
        throw new AssertionError("no coupon " + name);
    }

    private MyCouponListCenter openList(boolean selectMode) throws Exception
    {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyCouponListCenter.class).putExtra("selectMode", selectMode);
        MyCouponListCenter list = Robolectric.buildActivity(MyCouponListCenter.class, intent).setup().get();
        ListView view = (ListView) list.findViewById(R.id.coupon_list);
        waitFor(() -> view.getAdapter().getCount() >= 3);
        return list;
    }

    @Test
    public void myCouponsShowTheirStatesAndTheComboOfACoupon() throws Exception
    {
        CouponPayTest.login("lin@example.com", "0");
        MyCouponListCenter list = openList(false);
        ListView view = (ListView) list.findViewById(R.id.coupon_list);
        View usable = row(view, "双人套餐");
        assertEquals("可使用", text(usable, R.id.coupon_ori_price));
        assertEquals("有效期:2030-12-31日", text(usable, R.id.coupon_validate));
        assertEquals("已过期", text(row(view, "春季通兑券"), R.id.coupon_ori_price));
        assertEquals("已使用", text(row(view, "2D通兑券"), R.id.coupon_ori_price));

        usable.findViewById(R.id.coupon_expand_btn).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("双人观影套餐券", text(dialog, R.id.message_dialog_title));
        assertEquals("您选择的套餐:爆米花+可乐[2套￥20.0]", text(dialog, R.id.message_dialog_content));

        view.performItemClick(usable, 0, 0);
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(CouponDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals(0, detail.getIntExtra("couponType", -1));

        // While paying, a usable coupon is chosen and given back; the others can't be.
        MyCouponListCenter select = openList(true);
        ListView selectView = (ListView) select.findViewById(R.id.coupon_list);
        assertEquals("立即使用", text(row(selectView, "双人套餐"), R.id.coupon_ori_price));
        for (int i = 0; i < selectView.getAdapter().getCount(); i++)
            selectView.performItemClick(null, i, i);
        assertEquals("取消使用", text(row(selectView, "双人套餐"), R.id.coupon_ori_price));
        assertEquals("已过期", text(row(selectView, "春季通兑券"), R.id.coupon_ori_price));

        AppConfig.clearSession();
        MyCouponListCenter out = Robolectric.buildActivity(MyCouponListCenter.class).setup().get();
        waitFor(() -> out.findViewById(R.id.rootLayout).getVisibility() == View.VISIBLE);
        assertEquals("请先登录", text(out, R.id.error_detail));
    }

    private CouponDetail openDetail(String id, int type) throws Exception
    {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CouponDetail.class).putExtra("id", id).putExtra("couponType", type);
        CouponDetail detail = Robolectric.buildActivity(CouponDetail.class, intent).setup().get();
        waitFor(() -> detail.findViewById(R.id.mycoupon_detail).getVisibility() == View.VISIBLE);
        return detail;
    }

    @Test
    public void theCouponDetailSavesAndSharesASucceededCouponOnly() throws Exception
    {
        CouponPayTest.login("lin@example.com", "0");
        AppConfig.shareText = "快来一起抢观影券";
        CouponDetail coupon = openDetail("7001", 0);
        assertEquals("订单状态: 抢券成功", text(coupon, R.id.coupondetail_status));
        assertEquals("LY0000070011", text(coupon, R.id.coupondetail_couponnumber));
        assertEquals("双人套餐", text(coupon, R.id.movie_name));
        assertEquals("￥30.00", text(coupon, R.id.ticket_price));
        coupon.findViewById(R.id.save_button).performClick();
        String saved = ShadowToast.getTextOfLatestToast();
        assertTrue(saved, saved.endsWith("优惠券_LY0000070011.png"));
        assertTrue(new File(saved.substring("图片已保存到".length())).length() > 0);

        coupon.findViewById(R.id.share_button).performClick();
        Intent chooser = shadowOf(coupon).getNextStartedActivity();
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).contains("快来一起抢观影券"));

        // An unpaid coupon order failed: nothing to save; without a share text nothing to share.
        AppConfig.shareText = "";
        CouponDetail order = openDetail("502", 1);
        assertEquals("订单状态: 抢券失败", text(order, R.id.coupondetail_status));
        assertEquals(View.GONE, order.findViewById(R.id.save_button).getVisibility());
        assertEquals(View.GONE, order.findViewById(R.id.layout_share).getVisibility());
    }
}
