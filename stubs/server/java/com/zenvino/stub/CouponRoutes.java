package com.zenvino.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The stub server's actions for the coupon screens. The coupon kinds a promotion sells and the users'
 * coupons come from coupon.json. A coupon order is priced from its kinds: paid by the account balance
 * (coupon/balancePay) it takes the balance at once and is paid; paid through a channel
 * (coupon/pay) it stays unpaid until the billing service (a test's markPaid) says otherwise. A paid
 * order gets its coupon number and puts its coupons in the user's list when it is next looked at.
 * A coupon is usable until its validity ends or it is used.
 */
class CouponRoutes
{
    static final String[] PAY_TYPES = { "cmbchina", "unionPay", "alipaySecure", "alipayWap" };
    /** The users' coupons by id: id, user, kind, couponNumber, used. */
    static final Map<String, JSONObject> coupons = new ConcurrentHashMap<String, JSONObject>();
    private static int nextCoupon = 8000;

    static void register(final StubServer server)
    {
        load(server);

        server.route("coupon/pay", new StubServer.Route()
        {
            public JSONObject handle(StubServer.Call call) throws Exception
            {
                boolean useBalance = "1".equals(call.get("useBalance"));
                if (useBalance && call.user == null)
                    return StubServer.error(AccountRoutes.NEED_LOGIN, "请先登录");
                if (!java.util.Arrays.asList(PAY_TYPES).contains(call.get("payType")))
                    return StubServer.error("1", "请选择支付方式");
                JSONObject order = newOrder(server, call);
                if (order == null)
                    return StubServer.error("1", "优惠券不存在");
                if (order.optString("phone").length() == 0)
                    return StubServer.error("1", "请填写接收券号的手机号");
                BigDecimal amount = new BigDecimal(order.getString("amount"));
                BigDecimal due = amount;
                String message = "";
                if (useBalance)
                {
                    BigDecimal balance = AccountRoutes.balance(call.user).min(amount);
                    due = amount.subtract(balance);
                    order.put("balancePart", balance.setScale(2).toPlainString());
                    message = "余额￥" + balance.setScale(2) + "将在支付完成后扣除，还需支付￥" + due.setScale(2);
                }
                String id = order.getString("id");
                order.put("payType", call.get("payType")).put("due", due.setScale(2).toPlainString());
                server.orders.put(id, order);
                JSONObject data = new JSONObject().put("orderId", id).put("amount", due.setScale(2).toPlainString())
                        .put("payUrl", server.url() + "page/cmbchina-" + id)
                        .put("wapPayUrl", server.url() + "page/alipayWap-" + id)
                        .put("unionPayData", "tn=" + id + "&amount=" + due.setScale(2))
                        .put("alipayData", "out_trade_no=\"" + id + "\"&subject=\"" + order.getString("title")
                                + "\"&total_fee=\"" + due.setScale(2) + "\"");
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
                BigDecimal amount = new BigDecimal(order.getString("amount"));
                if (!AccountRoutes.charge(call.user, amount, "购买优惠券 " + order.getString("title")))
                    return StubServer.error("2", "账户余额不足");
                order.put("payType", "balance").put("state", "1");
                server.orders.put(order.getString("id"), order);
                issue(order);
                return StubServer.ok(new JSONObject().put("orderId", order.getString("id"))
                        .put("couponNumber", order.getString("couponNumber"))
                        .put("balance", AccountRoutes.balance(call.user).setScale(2).toPlainString()), "购买成功");
            }
        });

        server.route("coupon/orderState", new StubServer.Route()
        {
            public JSONObject handle(StubServer.Call call) throws Exception
            {
                JSONObject order = couponOrder(server, call, call.get("orderId"));
                if (order == null)
                    return StubServer.error("1", "订单不存在");
                if ("1".equals(order.optString("state")))
                    issue(order);
                return StubServer.ok(new JSONObject().put("orderId", order.getString("id")).put("state", order.optString("state"))
                        .put("couponNumber", order.optString("couponNumber")));
            }
        });

        server.route("coupon/order", new StubServer.Route()
        {
            public JSONObject handle(StubServer.Call call) throws Exception
            {
                JSONObject order = couponOrder(server, call, call.get("orderId"));
                if (order == null)
                    return StubServer.error("1", "订单不存在");
                if ("1".equals(order.optString("state")))
                    issue(order);
                JSONObject kind = kind(server, order.optString("couponIds").split(",")[0]);
                if (kind == null)
                    kind = new JSONObject();
                return StubServer.ok(new JSONObject().put("id", order.getString("id")).put("title", order.getString("title"))
                        .put("name", order.getString("title")).put("movieName", order.getString("title"))
                        .put("cinemaAddress", kind.optString("cinemas")).put("ticketTime", "有效期至" + kind.optString("validTime"))
                        .put("price", "￥" + order.getString("amount")).put("status", order.optString("state"))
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
                for (JSONObject coupon : couponsOf(call.user))
                    list.put(describe(server, coupon));
                JSONObject user = AccountRoutes.user(call.user);
                return StubServer.ok(new JSONObject().put("userId", user == null ? call.user : user.optString("userId", call.user))
                        .put("coupons", list));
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
                return StubServer.ok(describe(server, coupon));
            }
        });
    }

    /** The users' coupons of coupon.json, afresh. */
    private static void load(StubServer server)
    {
        try
        {
            coupons.clear();
            JSONArray list = server.data("coupon").optJSONArray("coupons");
            for (int i = 0; list != null && i < list.length(); i++)
            {
                JSONObject coupon = new JSONObject(list.getJSONObject(i).toString());
                coupons.put(coupon.getString("id"), coupon);
            }
        }
        catch (Exception e)
        {
            throw new IllegalStateException("bad coupon.json", e);
        }
    }

    static JSONObject kind(StubServer server, String id) throws Exception
    {
        JSONArray kinds = server.data("coupon").getJSONArray("kinds");
        for (int i = 0; i < kinds.length(); i++)
            if (kinds.getJSONObject(i).getString("id").equals(id))
                return kinds.getJSONObject(i);
        return null;
    }

    /** An unpaid coupon order for the call's coupons, priced from their kinds; null if one is unknown. */
    private static JSONObject newOrder(StubServer server, StubServer.Call call) throws Exception
    {
        String ids = call.get("couponIds");
        if (ids.length() == 0)
            return null;
        BigDecimal amount = BigDecimal.ZERO;
        int count = 0;
        JSONObject first = null;
        for (String id : ids.split(","))
        {
            if (id.length() == 0)
                continue;
            JSONObject kind = kind(server, id);
            if (kind == null)
                return null;
            if (first == null)
                first = kind;
            amount = amount.add(new BigDecimal(kind.getString("price")));
            count++;
        }
        if (first == null)
            return null;
        String phone = call.get("phone");
        JSONObject user = AccountRoutes.user(call.user);
        if (phone.length() == 0 && user != null)
            phone = user.optString("phone");
        JSONObject order = new JSONObject().put("id", server.newOrderId()).put("type", "coupon")
                .put("title", first.getString("title") + " " + count + "张").put("couponIds", ids)
                .put("amount", amount.setScale(2).toPlainString()).put("phone", phone).put("state", "0")
                .put("couponNumber", "").put("time", AccountRoutes.now());
        if (call.user != null)
            order.put("user", call.user);
        return order;
    }

    /** The coupon order, if it is the call user's (or was bought without a login). */
    private static JSONObject couponOrder(StubServer server, StubServer.Call call, String id)
    {
        JSONObject order = server.orders.get(id);
        if (order == null || !"coupon".equals(order.optString("type")))
            return null;
        String owner = order.optString("user", null);
        if (owner != null && !owner.equals(call.user))
            return null;
        return order;
    }

    /** Gives a paid order its coupon number and puts its coupons in its user's list (once). */
    private static synchronized void issue(JSONObject order) throws Exception
    {
        if (order.optString("couponNumber").length() > 0)
            return;
        String number = String.format("LY%010d", Long.parseLong(order.getString("id")));
        order.put("couponNumber", number);
        String user = order.optString("user", null);
        if (user == null)
            return;
        // The balance part of a mixed payment is taken once the channel has paid the rest.
        BigDecimal balancePart = new BigDecimal(order.optString("balancePart", "0"));
        if (balancePart.signum() > 0)
            AccountRoutes.charge(user, balancePart, "购买优惠券 " + order.getString("title"));
        int i = 0;
        for (String kind : order.getString("couponIds").split(","))
        {
            if (kind.length() == 0)
                continue;
            String id = String.valueOf(nextCoupon++);
            coupons.put(id, new JSONObject().put("id", id).put("user", user).put("kind", kind)
                    .put("couponNumber", number + (++i)).put("used", false));
        }
    }

    private static List<JSONObject> couponsOf(String user)
    {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject coupon : new java.util.TreeMap<String, JSONObject>(coupons).values())
            if (user.equals(coupon.optString("user")))
                list.add(coupon);
        return list;
    }

    /**
     * A coupon as the app reads it: useFlag "1" while usable, else state "3" used or "2" expired
     * (its validity is over).
     */
    private static JSONObject describe(StubServer server, JSONObject coupon) throws Exception
    {
        JSONObject kind = kind(server, coupon.getString("kind"));
        String validTime = kind.getString("validTime");
        boolean expired = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(validTime).before(new Date());
        String state = coupon.optBoolean("used") ? "3" : expired ? "2" : "1";
        JSONObject json = new JSONObject().put("id", coupon.getString("id")).put("title", kind.getString("title"))
                .put("name", kind.getString("name")).put("validTime", validTime).put("price", "￥" + kind.getString("price"))
                .put("useFlag", "1".equals(state) ? "1" : "0").put("state", state)
                .put("couponNumber", coupon.optString("couponNumber")).put("movieName", kind.getString("name"))
                .put("cinemaAddress", kind.optString("cinemas")).put("ticketTime", "有效期至" + validTime)
                .put("status", "1");
        if (kind.has("combo"))
            json.put("combo", kind.getJSONObject("combo"));
        return json;
    }
}
