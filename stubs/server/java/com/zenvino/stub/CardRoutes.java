package com.zenvino.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The card screens' actions on the cinemas, halls and cards of card.json. Changed balances and the
 * bindings live in memory; a recharge order credits its card or account once a test marked it paid.
 */
class CardRoutes
{
    /** Card key (number@cinemaId) to its balance, once it changed. */
    private static final Map<String, BigDecimal> balances = new ConcurrentHashMap<String, BigDecimal>();

    static void register(final StubServer server)
    {
        /** User name to the keys of the cards bound to it. */
        final Map<String, Set<String>> bindings = new ConcurrentHashMap<String, Set<String>>();

        server.route("card/cinemas", call ->
                StubServer.ok(new JSONObject().put("cinemas",
                        server.filter(server.data("card").getJSONArray("cinemas"), "cityId", call.get("cityId")))));
        server.route("card/cinemaStatus", call ->
        {
            JSONObject cinema = cinema(server, call.get("cinemaId"));
            if (cinema == null)
                return StubServer.error("1", "没有找到该影院");
            return StubServer.ok(new JSONObject().put("status", cinema.getString("status"))
                    .put("minRecharge", cinema.getString("minRecharge")));
        });
        server.route("card/login", call ->
        {
            JSONObject card = card(server, call.get("cardNumber"), call.get("cinemaId"));
            String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            if (card == null || !card.getString("password").equals(call.get("password"))
                    || card.getString("expireDate").compareTo(today) < 0)
                return StubServer.ok(new JSONObject().put("status", "0"));
            return StubServer.ok(details(card).put("status", "1"));
        });
        server.route("card/info", call ->
        {
            JSONObject card = card(server, call.get("cardNumber"), call.get("cinemaId"));
            if (card == null)
                return StubServer.error("1", "没有找到该会员卡");
            return StubServer.ok(details(card));
        });
        server.route("card/bind", call ->
        {
            String user = call.user != null ? call.user : call.get("userId");
            if (user.length() == 0)
                return StubServer.error("2", "请先登录");
            JSONArray asked = new JSONArray(call.get("cards"));
            Set<String> bound = bindings.computeIfAbsent(user, name -> ConcurrentHashMap.newKeySet());
            for (int i = 0; i < asked.length(); i++)
            {
                JSONObject one = asked.getJSONObject(i);
                JSONObject card = card(server, one.optString("cardnum"), one.optString("cinemaId"));
                if (card == null)
                    return StubServer.error("1", "会员卡" + one.optString("cardnum") + "不存在");
                bound.add(key(card));
            }
            JSONArray cards = new JSONArray();
            for (String key : bound)
                if (key.endsWith("@" + call.get("cinemaId")))
                    cards.put(new JSONObject().put("cinemaId", call.get("cinemaId")).put("cardnum", key.split("@")[0]));
            return StubServer.ok(new JSONObject().put("cards", cards));
        });
        server.route("card/states", call ->
        {
            JSONArray halls = server.filter(server.data("card").getJSONArray("halls"), "hallId", call.get("hallId"));
            if (call.get("hallId").length() == 0 || halls.length() == 0)
                return StubServer.error("1", "没有找到该场次");
            JSONObject hall = halls.getJSONObject(0);
            JSONObject cinema = cinema(server, hall.getString("cinemaId"));
            JSONArray asked = new JSONArray(call.get("cards"));
            JSONArray states = new JSONArray();
            for (int i = 0; i < asked.length(); i++)
            {
                JSONObject one = asked.getJSONObject(i);
                JSONObject card = card(server, one.optString("cardnum"), one.optString("cinemaId"));
                boolean usable = card != null && card.getString("cinemaId").equals(hall.getString("cinemaId"))
                        && "1".equals(hall.getString("cardPay"));
                states.put(new JSONObject().put("cinemaId", one.optString("cinemaId")).put("cardnum", one.optString("cardnum"))
                        .put("usable", usable ? "1" : "0").put("payFlag", usable ? hall.getString("payFlag") : "00")
                        .put("cinemaCode", cinema.getString("cinemaCode"))
                        .put("nickname", card == null ? "" : card.getString("nickname")));
            }
            return StubServer.ok(new JSONObject().put("cards", states));
        });
        // A recharge of the user's account, or with cardNumber and cinemaId of that card (the cinema's minimum).
        server.route("recharge/order", call ->
        {
            JSONObject order = new JSONObject().put("kind", "recharge").put("account", call.user);
            int minimum = 5;
            if (call.get("cardNumber").length() > 0)
            {
                if (card(server, call.get("cardNumber"), call.get("cinemaId")) == null)
                    return StubServer.error("1", "没有找到该会员卡");
                order.put("cardNumber", call.get("cardNumber")).put("cinemaId", call.get("cinemaId"));
                minimum = Integer.parseInt(cinema(server, call.get("cinemaId")).getString("minRecharge"));
            }
            else if (call.user == null)
                return StubServer.error("2", "请先登录");
            int sum;
            try
            {
                sum = Integer.parseInt(call.get("sum"));
            }
            catch (NumberFormatException e)
            {
                return StubServer.error("1", "充值金额有误");
            }
            if (sum < minimum)
                return StubServer.error("1", "充值金额应大于" + minimum);
            String channel = call.get("channel");
            String id = server.newOrderId();
            JSONObject answer = new JSONObject().put("orderId", id);
            // No billing service is reached: each channel's answer is a URL on this server or pay
            // info made from the order id and sum, and the order waits in state 0; recharge/result
            // credits it only once its state is 1.
            if ("cmbchina".equals(channel))
                answer.put("cmbPayUrl", server.url() + "page/cmbchina-" + id);
            else if ("alipayWap".equals(channel))
                answer.put("alipayWapUrl", server.url() + "page/alipay-" + id);
            else if ("unionPay".equals(channel))
                answer.put("unionPayInfo", "tn=" + id + "&amount=" + sum);
            else if ("alipaySecure".equals(channel))
                answer.put("alipayOrderInfo", "out_trade_no=\"" + id + "\"&subject=\"充值\"&total_fee=\"" + sum + "\"");
            else
                return StubServer.error("1", "请选择支付方式");
            server.orders.put(id, order.put("sum", sum).put("state", "0"));
            return StubServer.ok(answer);
        });
        server.route("recharge/result", call ->
        {
            JSONObject order = server.orders.get(call.get("orderId"));
            if (order == null || !"recharge".equals(order.optString("kind")))
                return StubServer.error("1", "没有找到该充值订单");
            JSONObject answer = new JSONObject().put("state", order.getString("state"));
            if (order.has("cardNumber"))
            {
                JSONObject card = card(server, order.getString("cardNumber"), order.getString("cinemaId"));
                synchronized (order)
                {
                    // The billing service's payment reaches the card once.
                    if ("1".equals(order.getString("state")) && !order.optBoolean("credited"))
                    {
                        balances.put(key(card), balance(card).add(new BigDecimal(order.getInt("sum"))));
                        order.put("credited", true);
                    }
                }
                answer.put("balance", balance(card).toPlainString());
            }
            else synchronized (order)
            {
                // An account's recharge, paid, reaches the user's balance once.
                if ("1".equals(order.getString("state")) && !order.optBoolean("credited"))
                {
                    String name = order.getString("account");
                    AccountRoutes.user(name).put("balance", AccountRoutes.balance(name).add(new BigDecimal(order.getInt("sum"))).setScale(2).toPlainString());
                    order.put("credited", true);
                }
            }
            return StubServer.ok(answer);
        });
    }

    static JSONObject details(JSONObject card) throws Exception
    {
        return new JSONObject().put("cardNumber", card.getString("cardNumber")).put("level", card.getString("level"))
                .put("balance", balance(card).toPlainString()).put("points", card.getString("points"))
                .put("expireDate", card.getString("expireDate")).put("discount", card.getString("discount"));
    }

    static JSONObject cinema(StubServer server, String cinemaId) throws Exception
    {
        JSONArray found = server.filter(server.data("card").getJSONArray("cinemas"), "cinemaId", cinemaId);
        return cinemaId.length() == 0 || found.length() == 0 ? null : found.getJSONObject(0);
    }

    static JSONObject card(StubServer server, String cardNumber, String cinemaId) throws Exception
    {
        JSONArray cards = server.filter(server.data("card").getJSONArray("cards"), "cinemaId", cinemaId);
        return cinemaId.length() == 0 ? null : StubServer.find(cards, "cardNumber", cardNumber);
    }

    static String key(JSONObject card) throws Exception
    {
        return card.getString("cardNumber") + "@" + card.getString("cinemaId");
    }

    static BigDecimal balance(JSONObject card) throws Exception
    {
        BigDecimal balance = balances.get(key(card));
        return balance != null ? balance : new BigDecimal(card.getString("balance"));
    }

    /** For the ticket routes: the card's balance now, or null when the card isn't there. */
    static BigDecimal cardBalance(StubServer server, String cardNumber, String cinemaId) throws Exception
    {
        JSONObject card = card(server, cardNumber, cinemaId);
        return card == null ? null : balance(card);
    }

    /**
     * For the ticket routes' card pay: takes the amount from the card's balance and answers the
     * balance left, or null when the card isn't there or its balance isn't enough (nothing taken).
     */
    static synchronized BigDecimal takeBalance(StubServer server, String cardNumber, String cinemaId, BigDecimal amount) throws Exception
    {
        JSONObject card = card(server, cardNumber, cinemaId);
        if (card == null || balance(card).compareTo(amount) < 0)
            return null;
        BigDecimal left = balance(card).subtract(amount).stripTrailingZeros();
        balances.put(key(card), left);
        return left;
    }
}
