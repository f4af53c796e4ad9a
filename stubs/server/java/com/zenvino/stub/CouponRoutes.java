package com.zenvino.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The coupon screens' actions. Coupon kinds and the users' coupons come from coupon.json. An order
 * paid by the balance is paid at once; one paid through a channel stays unpaid until a test's
 * markPaid. A paid order gets its coupon number and its coupons when it is next looked at.
 */
class CouponRoutes
{
    static final String[] PAY_TYPES = { "cmbchina", "unionPay", "alipaySecure", "alipayWap" };
    /** The users' coupons by id: id, user, kind, couponNumber, used. */
    static final Map<String, JSONObject> coupons = new ConcurrentHashMap<String, JSONObject>();
    private static int nextCoupon = 8000;

    static void register(final StubServer server)
    {
        coupons.clear();
        try
        {
            JSONArray list = server.data("coupon").getJSONArray("coupons");
            for (int i = 0; i < list.length(); i++)
                coupons.put(list.getJSONObject(i).getString("id"), new JSONObject(list.getJSONObject(i).toString()));
        }
        catch (Exception e)
        {
            throw new IllegalStateException("bad coupon.json", e);
        }

        server.route("coupon/pay", new StubServer.Route()
        {
            public JSONObject handle(StubServer.Call call) throws Exception
            {
                boolean useBalance = "1".equals(call.get("useBalance"));
                if (useBalance && call.user == null)
                    return StubServer.error(AccountRoutes.NEED_LOGIN, "请先登录");
                if (!Arrays.asList(PAY_TYPES).contains(call.get("payType")))
                    return StubServer.error("1", "请选择支付方式");
                JSONObject order = newOrder(server, call);
                if (order == null)
                    return StubServer.error("1", "优惠券不存在");
                BigDecimal amount = new BigDecimal(order.getString("amount"));
                BigDecimal due = amount;
                String message = "";
                if (useBalance)
                {
                    BigDecimal balance = AccountRoutes.balance(call.user).min(amount);
                    due = amount.subtract(balance);
                    order.put("balancePart", balance.toPlainString());
                    message = "余额￥" + balance.setScale(2) + "将在支付完成后扣除，还需支付￥" + due.setScale(2);
                }
                String id = order.getString("id");
                String total = due.setScale(2).toPlainString();
                order.put("payType", call.get("payType"));
                server.orders.put(id, order);
                // The pay data for all four channels are made at once from the order id and the
                // due total and point at this server's own pages; no payment service is contacted.
                JSONObject data = new JSONObject().put("orderId", id).put("amount", total)
                        .put("payUrl", server.url() + "page/cmbchina-" + id)
                        .put("wapPayUrl", server.url() + "page/alipayWap-" + id)
                        .put("unionPayData", "tn=" + id + "&amount=" + total)
                        .put("alipayData", "out_trade_no=\"" + id + "\"&subject=\"" + order.getString("title")
                                + "\"&total_fee=\"" + total + "\"");
                return StubServer.ok(data, message);
            }
        });

        server.route("coupon/balancePay", new StubServer.Route()
        {
            public JSONObject handle(StubServer.Call call) throws Exception
            {
                if (call.user == null)
                    return StubServer.error(AccountRoutes.NEED_LOGIN, "请先登录");
                JSONObject order = newOrder(server, call);
                if (order == null)
                    return StubServer.error("1", "优惠券不存在");
                if (!AccountRoutes.charge(call.user, new BigDecimal(order.getString("amount")), "购买优惠券 " + order.getString("title")))
                    return StubServer.error("2", "账户余额不足");
                order.put("payType", "balance").put("state", "1");
                server.orders.put(order.getString("id"), order);
                issue(order);
                return StubServer.ok(new JSONObject().put("orderId", order.getString("id"))
                        .put("balance", AccountRoutes.balance(call.user).setScale(2).toPlainString()), "购买成功");
            }
        });

        // The order's state and coupon number (the pay result) and its detail.
        server.route("coupon/order", new StubServer.Route()
        {
            public JSONObject handle(StubServer.Call call) throws Exception
            {
                JSONObject order = server.orders.get(call.get("orderId"));
                String owner = order == null ? null : order.optString("user", null);
                if (order == null || !"coupon".equals(order.optString("type")) || owner != null && !owner.equals(call.user))
                    return StubServer.error("1", "订单不存在");
                String state = order.optString("state");
                if ("1".equals(state))
                    issue(order);
                JSONObject kind = kind(server, order.optString("couponIds").split(",")[0]);
                return StubServer.ok(describe(kind == null ? new JSONObject() : kind).put("id", order.getString("id"))
                        .put("title", order.getString("title")).put("movieName", order.getString("title"))
                        .put("price", "￥" + order.getString("amount")).put("status", state).put("state", state)
                        .put("couponNumber", order.optString("couponNumber")));
            }
        });

        server.route("coupon/list", new StubServer.Route()
        {
            public JSONObject handle(StubServer.Call call) throws Exception
            {
                if (call.user == null)
                    return StubServer.error(AccountRoutes.NEED_LOGIN, "请先登录");
                JSONArray list = new JSONArray();
                for (JSONObject coupon : new TreeMap<String, JSONObject>(coupons).values())
                    if (call.user.equals(coupon.optString("user")))
                        list.put(describeCoupon(server, coupon));
                return StubServer.ok(new JSONObject().put("userId", call.user).put("coupons", list));
            }
        });

        server.route("coupon/detail", new StubServer.Route()
        {
            public JSONObject handle(StubServer.Call call) throws Exception
            {
                if (call.user == null)
                    return StubServer.error(AccountRoutes.NEED_LOGIN, "请先登录");
                JSONObject coupon = coupons.get(call.get("id"));
                if (coupon == null || !call.user.equals(coupon.optString("user")))
                    return StubServer.error("1", "优惠券不存在");
                return StubServer.ok(describeCoupon(server, coupon));
            }
        });
    }

    static JSONObject kind(StubServer server, String id) throws Exception
    {
        return StubServer.find(server.data("coupon").getJSONArray("kinds"), "id", id);
    }

    /** An unpaid coupon order for the call's coupons, priced from their kinds; null if one is unknown. */
    private static JSONObject newOrder(StubServer server, StubServer.Call call) throws Exception
    {
        String ids = call.get("couponIds");
        BigDecimal amount = BigDecimal.ZERO;
        JSONObject first = null;
        int count = 0;
        for (String id : ids.split(","))
        {
            JSONObject kind = kind(server, id);
            if (kind == null)
                return null;
            if (first == null)
                first = kind;
            amount = amount.add(new BigDecimal(kind.getString("price")));
            count++;
        }
        JSONObject order = new JSONObject().put("id", server.newOrderId()).put("type", "coupon")
                .put("title", first.getString("title") + " " + count + "张").put("couponIds", ids)
                .put("amount", amount.setScale(2).toPlainString()).put("phone", call.get("phone")).put("state", "0")
                .put("couponNumber", "").put("time", AccountRoutes.now());
        if (call.user != null)
            order.put("user", call.user);
        return order;
    }

    /** Gives a paid order its coupon number and its user the coupons (once); a mixed payment's balance part is taken now. */
    private static synchronized void issue(JSONObject order) throws Exception
    {
        if (order.optString("couponNumber").length() > 0)
            return;
        String number = String.format("LY%010d", Long.parseLong(order.getString("id")));
        order.put("couponNumber", number);
        String user = order.optString("user", null);
        if (user == null)
            return;
        BigDecimal balancePart = new BigDecimal(order.optString("balancePart", "0"));
        if (balancePart.signum() > 0)
            AccountRoutes.charge(user, balancePart, "购买优惠券 " + order.getString("title"));
        int i = 0;
        for (String kind : order.getString("couponIds").split(","))
        {
            String id = String.valueOf(nextCoupon++);
            coupons.put(id, new JSONObject().put("id", id).put("user", user).put("kind", kind)
                    .put("couponNumber", number + (++i)).put("used", false));
        }
    }

    /** A coupon kind as the screens read it. */
    private static JSONObject describe(JSONObject kind) throws Exception
    {
        String validTime = kind.optString("validTime");
        return new JSONObject().put("title", kind.optString("title")).put("name", kind.optString("name"))
                .put("validTime", validTime).put("price", "￥" + kind.optString("price"))
                .put("movieName", kind.optString("name")).put("cinemaAddress", kind.optString("cinemas"))
                .put("ticketTime", "有效期至" + validTime).put("combo", kind.optJSONObject("combo"));
    }

    /** A user's coupon: useFlag "1" while usable, else state "3" used or "2" expired. */
    static JSONObject describeCoupon(StubServer server, JSONObject coupon) throws Exception
    {
        JSONObject kind = kind(server, coupon.getString("kind"));
        boolean expired = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(kind.getString("validTime")).before(new Date());
        String state = coupon.optBoolean("used") ? "3" : expired ? "2" : "1";
        return describe(kind).put("id", coupon.getString("id")).put("useFlag", "1".equals(state) ? "1" : "0")
                .put("state", state).put("couponNumber", coupon.optString("couponNumber")).put("status", "1");
    }
}
