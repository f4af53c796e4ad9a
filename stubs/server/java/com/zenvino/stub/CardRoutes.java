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
 * The stub server's actions for the card screens: the city's card-issuing cinemas, a cinema's online
 * status and card settings, card verification against the cards in card.json, a saved card's
 * details, binding cards to the user, the cards' states for a hall, recharge orders (account and card) and their result. Card
 * balances and bindings live in memory; a card order credits its card once a test marked it paid.
 */
class CardRoutes
{
    static void register(final StubServer server)
    {
        /** Card number + cinema id to its current balance. */
        final Map<String, BigDecimal> balances = new ConcurrentHashMap<String, BigDecimal>();
        cardBalances = balances;
        /** User name to the cards bound to it ({"cinemaId","cardnum"}). */
        final Map<String, List<JSONObject>> bindings = new ConcurrentHashMap<String, List<JSONObject>>();

        server.route("card/cinemas", new StubServer.Route()
        {
            public JSONObject handle(StubServer.Call call) throws Exception
            {
                JSONArray cinemas = new JSONArray();
                JSONArray found = server.filter(server.data("card").getJSONArray("cinemas"), "cityId", call.get("cityId"));
                for (int i = 0; i < found.length(); i++)
                {
                    JSONObject cinema = found.getJSONObject(i);
                    cinemas.put(new JSONObject().put("cinemaId", cinema.getString("cinemaId"))
                            .put("cinemaName", cinema.getString("cinemaName")).put("status", cinema.getString("status")));
                }
                return StubServer.ok(new JSONObject().put("cinemas", cinemas));
            }
        });
        server.route("card/cinemaStatus", new StubServer.Route()
        {
            public JSONObject handle(StubServer.Call call) throws Exception
            {
                JSONObject cinema = cinema(server, call.get("cinemaId"));
                if (cinema == null)
                    return StubServer.error("1", "没有找到该影院");
                return StubServer.ok(new JSONObject().put("status", cinema.getString("status"))
                        .put("minRecharge", cinema.getString("minRecharge"))
                        .put("serviceFee", cinema.getDouble("serviceFee")).put("serviceCharge", cinema.getDouble("serviceCharge")));
            }
        });
        server.route("card/login", new StubServer.Route()
        {
            public JSONObject handle(StubServer.Call call) throws Exception
            {
                JSONObject cinema = cinema(server, call.get("cinemaId"));
                if (cinema == null || "0".equals(cinema.getString("status")))
                    return StubServer.error("1", "很抱歉，该影院暂时没用开通网购，请选择其他影院。");
                JSONObject card = card(server, call.get("cardNumber"), call.get("cinemaId"));
                String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                if (card == null || !card.getString("password").equals(call.get("password"))
                        || card.getString("expireDate").compareTo(today) < 0)
                    return StubServer.ok(new JSONObject().put("status", "0"));
                return StubServer.ok(new JSONObject().put("status", "1").put("cardNumber", card.getString("cardNumber"))
                        .put("level", card.getString("level")).put("balance", balance(balances, card).toPlainString())
                        .put("points", card.getString("points")).put("expireDate", card.getString("expireDate"))
                        .put("discount", card.getString("discount")));
            }
        });
        server.route("card/info", new StubServer.Route()
        {
            public JSONObject handle(StubServer.Call call) throws Exception
            {
                JSONObject card = card(server, call.get("cardNumber"), call.get("cinemaId"));
                if (card == null)
                    return StubServer.error("1", "没有找到该会员卡");
                return StubServer.ok(new JSONObject().put("nickname", card.getString("nickname"))
                        .put("level", card.getString("level")).put("balance", balance(balances, card).toPlainString())
                        .put("points", card.getString("points")).put("expireDate", card.getString("expireDate"))
                        .put("discount", card.getString("discount")));
            }
        });
        server.route("card/bind", new StubServer.Route()
        {
            public JSONObject handle(StubServer.Call call) throws Exception
            {
                String user = call.user != null ? call.user : call.get("userId");
                if (user.length() == 0)
                    return StubServer.error("2", "请先登录");
                JSONArray asked = new JSONArray(call.get("cards"));
                List<JSONObject> bound = bindings.get(user);
                if (bound == null)
                    bindings.put(user, bound = new ArrayList<JSONObject>());
                for (int i = 0; i < asked.length(); i++)
                {
                    JSONObject one = asked.getJSONObject(i);
                    if (card(server, one.optString("cardnum"), one.optString("cinemaId")) == null)
                        return StubServer.error("1", "会员卡" + one.optString("cardnum") + "不存在");
                    if (indexOf(bound, one) < 0)
                        bound.add(new JSONObject().put("cinemaId", one.optString("cinemaId")).put("cardnum", one.optString("cardnum")));
                }
                JSONArray cards = new JSONArray();
                for (JSONObject one : bound)
                    if (one.getString("cinemaId").equals(call.get("cinemaId")))
                        cards.put(one);
                return StubServer.ok(new JSONObject().put("cards", cards));
            }
        });
        server.route("card/states", new StubServer.Route()
        {
            public JSONObject handle(StubServer.Call call) throws Exception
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
            }
        });
        server.route("card/rechargeOrder", new StubServer.Route()
        {
            public JSONObject handle(StubServer.Call call) throws Exception
            {
                JSONObject card = card(server, call.get("cardNumber"), call.get("cinemaId"));
                if (card == null)
                    return StubServer.error("1", "没有找到该会员卡");
                int minimum = Integer.parseInt(cinema(server, call.get("cinemaId")).getString("minRecharge"));
                JSONObject order = new JSONObject().put("kind", "card").put("cardNumber", card.getString("cardNumber"))
                        .put("cinemaId", card.getString("cinemaId"));
                return createOrder(server, call, order, Math.max(minimum, 5));
            }
        });
        server.route("recharge/order", new StubServer.Route()
        {
            public JSONObject handle(StubServer.Call call) throws Exception
            {
                if (call.user == null)
                    return StubServer.error("2", "请先登录");
                return createOrder(server, call, new JSONObject().put("kind", "account"), 5);
            }
        });
        server.route("recharge/result", new StubServer.Route()
        {
            public JSONObject handle(StubServer.Call call) throws Exception
            {
                JSONObject order = server.orders.get(call.get("orderId"));
                if (order == null || !order.has("channel"))
                    return StubServer.error("1", "没有找到该充值订单");
                JSONObject answer = new JSONObject().put("orderId", call.get("orderId")).put("sum", order.getString("sum"))
                        .put("state", order.getString("state"));
                if ("card".equals(order.getString("kind")))
                {
                    JSONObject card = card(server, order.getString("cardNumber"), order.getString("cinemaId"));
                    synchronized (order)
                    {
                        // The billing service's payment reaches the card once.
                        if ("1".equals(order.getString("state")) && !order.optBoolean("credited"))
                        {
                            balances.put(key(card), balance(balances, card).add(new BigDecimal(order.getString("sum"))));
                            order.put("credited", true);
                        }
                    }
                    answer.put("balance", balance(balances, card).toPlainString());
                }
                return StubServer.ok(answer);
            }
        });
    }

    /** A recharge order of at least the minimum through one of the four channels, unpaid. */
    static JSONObject createOrder(StubServer server, StubServer.Call call, JSONObject order, int minimum) throws Exception
    {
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
        server.orders.put(id, order.put("sum", String.valueOf(sum)).put("channel", channel).put("state", "0")
                .put("user", call.user == null ? "" : call.user));
        return StubServer.ok(answer);
    }

    static JSONObject cinema(StubServer server, String cinemaId) throws Exception
    {
        JSONArray found = server.filter(server.data("card").getJSONArray("cinemas"), "cinemaId", cinemaId);
        return cinemaId.length() == 0 || found.length() == 0 ? null : found.getJSONObject(0);
    }

    static JSONObject card(StubServer server, String cardNumber, String cinemaId) throws Exception
    {
        JSONArray cards = server.data("card").getJSONArray("cards");
        for (int i = 0; i < cards.length(); i++)
        {
            JSONObject card = cards.getJSONObject(i);
            if (card.getString("cardNumber").equals(cardNumber) && card.getString("cinemaId").equals(cinemaId))
                return card;
        }
        return null;
    }

    static String key(JSONObject card) throws Exception
    {
        return card.getString("cardNumber") + "@" + card.getString("cinemaId");
    }

    static BigDecimal balance(Map<String, BigDecimal> balances, JSONObject card) throws Exception
    {
        BigDecimal balance = balances.get(key(card));
        return balance != null ? balance : new BigDecimal(card.getString("balance"));
    }

    static int indexOf(List<JSONObject> bound, JSONObject one)
    {
        for (int i = 0; i < bound.size(); i++)
            if (bound.get(i).optString("cinemaId").equals(one.optString("cinemaId"))
                    && bound.get(i).optString("cardnum").equals(one.optString("cardnum")))
                return i;
        return -1;
    }

    /** The balances of register(), for takeBalance. */
    private static Map<String, BigDecimal> cardBalances;

    /** For the ticket routes: the card's balance now, or null when the card isn't there. */
    static BigDecimal cardBalance(StubServer server, String cardNumber, String cinemaId) throws Exception
    {
        JSONObject card = card(server, cardNumber, cinemaId);
        return card == null ? null : balance(cardBalances, card);
    }

    /**
     * For the ticket routes' card pay: takes the amount from the card's balance and answers the
     * balance left, or null when the card isn't there or its balance isn't enough (nothing taken).
     */
    static synchronized BigDecimal takeBalance(StubServer server, String cardNumber, String cinemaId, BigDecimal amount) throws Exception
    {
        JSONObject card = card(server, cardNumber, cinemaId);
        if (card == null || balance(cardBalances, card).compareTo(amount) < 0)
            return null;
        BigDecimal left = balance(cardBalances, card).subtract(amount).stripTrailingZeros();
        cardBalances.put(key(card), left);
        return left;
    }
}
