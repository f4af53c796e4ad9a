package com.zenvino.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/** The ticket screens' actions, from ticket.json: cinemas, showings, seats, seat locks and ticket orders. */
class TicketRoutes
{
    static final int LOCK_MINUTES = 15;
    static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    static void register(final StubServer server)
    {
        server.route("ticket/cinemas", new StubServer.Route()
        {
            public JSONObject handle(StubServer.Call call) throws Exception
            {
                JSONArray found = server.filter(data(server).getJSONArray("cinemas"), "cityId", call.get("cityId"));
                JSONArray cinemas = new JSONArray();
                for (int i = 0; i < found.length(); i++)
                {
                    JSONObject cinema = found.getJSONObject(i);
                    if (call.get("movieId").length() == 0 || !shows(server, cinema.getString("id"), call.get("movieId")).isEmpty())
                        cinemas.put(cinema);
                }
                return StubServer.ok(new JSONObject().put("cinemas", cinemas));
            }
        });
        server.route("ticket/shows", new StubServer.Route()
        {
            public JSONObject handle(StubServer.Call call) throws Exception
            {
                JSONArray shows = new JSONArray();
                for (JSONObject show : shows(server, call.get("cinemaId"), call.get("movieId")))
                    shows.put(showItem(server, show, show.optBoolean("needsQuery")));
                return StubServer.ok(new JSONObject().put("shows", shows));
            }
        });
        server.route("ticket/show", new ShowRoute(server)
        {
            JSONObject handle(StubServer.Call call, JSONObject show) throws Exception
            {
                return StubServer.ok(new JSONObject().put("shows", new JSONArray().put(showItem(server, show, false))));
            }
        });
        server.route("ticket/seats", new ShowRoute(server)
        {
            JSONObject handle(StubServer.Call call, JSONObject show) throws Exception
            {
                JSONObject hall = hall(server, show.getString("hallId"));
                List<String> taken = taken(server, show);
                JSONArray seats = new JSONArray();
                for (int row = 1; row <= hall.getInt("rows"); row++)
                    for (int col = 1; col <= hall.getInt("cols"); col++)
                        seats.put(new JSONObject().put("id", row + "-" + col).put("row", row).put("col", col)
                                .put("taken", taken.contains(row + "-" + col)));
                return StubServer.ok(new JSONObject().put("seats", seats));
            }
        });
        server.route("ticket/lock", new ShowRoute(server)
        {
            JSONObject handle(StubServer.Call call, JSONObject show) throws Exception
            {
                JSONObject hall = hall(server, show.getString("hallId"));
                List<String> asked = Arrays.asList(call.get("seatIds").split(","));
                if (call.get("seatIds").length() == 0 || asked.size() > 6)
                    return StubServer.error("1", "请选择1至6个座位");
                synchronized (server.orders)
                {
                    List<String> taken = taken(server, show);
                    for (String seat : asked)
                    {
                        String[] place = seat.split("-");
                        if (place.length != 2 || Integer.parseInt(place[0]) > hall.getInt("rows") || Integer.parseInt(place[1]) > hall.getInt("cols"))
                            return StubServer.error("1", "座位" + seat + "不存在");
                        if (taken.contains(seat))
                            return StubServer.error("1", "座位已被占用，请重新选择");
                    }
                    Calendar end = Calendar.getInstance();
                    end.add(Calendar.MINUTE, LOCK_MINUTES);
                    String id = server.newOrderId();
                    JSONObject order = new JSONObject().put("kind", "ticket").put("showId", show.getString("id"))
                            .put("cinemaId", hall.getString("cinemaId")).put("seatIds", new JSONArray(asked))
                            .put("lockTime", new SimpleDateFormat(TIME_FORMAT).format(end.getTime()))
                            .put("amount", show.getInt("price") * asked.size()).put("state", "0")
                            .put("user", call.user == null ? "" : call.user);
                    server.orders.put(id, order);
                    return StubServer.ok(new JSONObject().put("orderId", id).put("lockTime", order.getString("lockTime"))
                            .put("price", show.getInt("price")).put("serviceFee", show.getString("serviceFee"))
                            .put("cardPrice", show.getInt("cardPrice")).put("cardServiceFee", show.getString("cardServiceFee")));
                }
            }
        });
        server.route("ticket/unlock", new StubServer.Route()
        {
            public JSONObject handle(StubServer.Call call) throws Exception
            {
                JSONObject order = order(server, call.get("orderId"));
                if (order == null)
                    return StubServer.error("1", "没有找到该订单");
                synchronized (order)
                {
                    if (!"0".equals(order.getString("state")))
                        return StubServer.error("1", "订单已支付，座位不能解锁");
                    // a given-up order hands its coupons back
                    for (JSONObject coupon : CouponRoutes.coupons.values())
                        if (call.get("orderId").equals(coupon.optString("orderId")))
                            coupon.put("used", false).remove("orderId");
                    order.put("state", "2");
                }
                return StubServer.ok(null);
            }
        });
        server.route("ticket/price", new OrderRoute(server)
        {
            JSONObject handle(StubServer.Call call, JSONObject order) throws Exception
            {
                JSONObject show = show(server, order.getString("showId"));
                JSONObject cinema = cinema(server, order.getString("cinemaId"));
                return StubServer.ok(new JSONObject().put("price", show.getInt("price")).put("serviceFee", show.getString("serviceFee"))
                        .put("count", order.getJSONArray("seatIds").length()).put("leyingPrice", cinema.getBoolean("leyingPrice")));
            }
        });
        server.route("ticket/cardInfo", new OrderRoute(server)
        {
            JSONObject handle(StubServer.Call call, JSONObject order) throws Exception
            {
                BigDecimal balance = CardRoutes.cardBalance(server, call.get("cardNumber"), order.getString("cinemaId"));
                if (balance == null)
                    return StubServer.error("1", "该会员卡不属于本影院");
                JSONObject show = show(server, order.getString("showId"));
                JSONObject cardCinema = CardRoutes.cinema(server, order.getString("cinemaId"));
                boolean payable = "1".equals(hall(server, show.getString("hallId")).getString("useCard"));
                return StubServer.ok(new JSONObject().put("payable", payable ? "1" : "0").put("balance", balance.toPlainString())
                        .put("payFlag", payable ? "01" : "00")
                        .put("cardServiceFee", cardCinema.getDouble("serviceFee")).put("cardServiceCharge", cardCinema.getDouble("serviceCharge"))
                        .put("ticketTypes", ticketTypes(server, order.getString("cinemaId"))), payable ? "" : "本场次不支持会员卡支付");
            }
        });
        server.route("ticket/cardOrder", new OrderRoute(server)
        {
            JSONObject handle(StubServer.Call call, JSONObject order) throws Exception
            {
                if (!order.getString("cinemaId").equals(call.get("cinemaId"))
                        || CardRoutes.cardBalance(server, call.get("cardNumber"), call.get("cinemaId")) == null)
                    return StubServer.error("1", "该会员卡不能用于本影院");
                JSONObject show = show(server, order.getString("showId"));
                int count = order.getJSONArray("seatIds").length();
                double amount;
                if (call.get("ticketTypeId").length() > 0)
                {
                    JSONObject type = StubServer.find(ticketTypes(server, order.getString("cinemaId")), "id", call.get("ticketTypeId"));
                    if (type == null)
                        return StubServer.error("1", "没有该票类");
                    JSONObject cardCinema = CardRoutes.cinema(server, order.getString("cinemaId"));
                    amount = count * (type.getInt("price") + cardCinema.getDouble("serviceFee") + cardCinema.getDouble("serviceCharge"));
                }
                else
                    amount = count * show.getInt("cardPrice");
                order.put("cardNumber", call.get("cardNumber")).put("cardAmount", amount);
                return StubServer.ok(null);
            }
        });
        server.route("ticket/cardPay", new OrderRoute(server)
        {
            JSONObject handle(StubServer.Call call, JSONObject order) throws Exception
            {
                if (!call.get("cardNumber").equals(order.optString("cardNumber")))
                    return StubServer.error("1", "请先校验会员卡");
                synchronized (order)
                {
                    if (!"0".equals(order.getString("state")))
                        return StubServer.error("1", "订单已支付");
                    BigDecimal left = CardRoutes.takeBalance(server, call.get("cardNumber"), order.getString("cinemaId"),
                            BigDecimal.valueOf(order.getDouble("cardAmount")));
                    if (left == null)
                        return StubServer.error("1", "会员卡余额不足");
                    // The card is the cinema's own account: taking its balance pays the order.
                    order.put("state", "1").put("channel", "card");
                    return StubServer.ok(new JSONObject().put("balance", left.toPlainString()));
                }
            }
        });
        server.route("ticket/pay", new OrderRoute(server)
        {
            JSONObject handle(StubServer.Call call, JSONObject order) throws Exception
            {
                String id = call.get("orderId");
                // Coupons take their value off at a Leying-priced cinema: the user's usable ones, or this order's own.
                BigDecimal due = BigDecimal.valueOf(order.getInt("amount"));
                List<JSONObject> used = new ArrayList<JSONObject>();
                for (String couponId : call.get("couponIds").split(","))
                {
                    JSONObject coupon = CouponRoutes.coupons.get(couponId);
                    if (couponId.length() == 0 || !cinema(server, order.getString("cinemaId")).getBoolean("leyingPrice"))
                        continue;
                    if (coupon == null || !coupon.optString("user").equals(call.user)
                            || !id.equals(coupon.optString("orderId")) && !"1".equals(CouponRoutes.describeCoupon(server, coupon).getString("useFlag")))
                        return StubServer.error("1", "优惠券不可用");
                    due = due.subtract(new BigDecimal(CouponRoutes.kind(server, coupon.getString("kind")).getString("price")));
                    used.add(coupon);
                }
                String amount = due.max(BigDecimal.ZERO).stripTrailingZeros().toPlainString();
                String payData;
                if ("alipaySecure".equals(call.get("payType")))
                    payData = "out_trade_no=\"" + id + "\"&subject=\"电影票\"&total_fee=\"" + amount + "\"";
                else if ("unionPay".equals(call.get("payType")))
                    payData = "tn=" + id + "&amount=" + amount;
                else
                    return StubServer.error("1", "请选择支付方式");
                for (JSONObject coupon : used)
                    coupon.put("used", true).put("orderId", id);
                order.put("channel", call.get("payType"));
                return StubServer.ok(new JSONObject().put("payData", payData));
            }
        });
        server.route("ticket/book", new StubServer.Route()
        {
            public JSONObject handle(StubServer.Call call) throws Exception
            {
                JSONObject order = order(server, call.get("orderId"));
                if (order == null)
                    return StubServer.error("1", "没有找到该订单");
                synchronized (order)
                {
                    if (!"1".equals(order.getString("state")))
                        return StubServer.error("1", "订单未支付");
                    if (!order.has("ticketCode"))
                        order.put("ticketCode", "LY" + call.get("orderId") + order.getJSONArray("seatIds").length());
                }
                return StubServer.ok(new JSONObject().put("ticketCode", order.getString("ticketCode")));
            }
        });
    }

    /** A route on the call's open order; an unknown or timed-out one is answered 订单已超时. */
    abstract static class OrderRoute implements StubServer.Route
    {
        final StubServer server;

        OrderRoute(StubServer server)
        {
            this.server = server;
        }

        public JSONObject handle(StubServer.Call call) throws Exception
        {
            JSONObject order = openOrder(server, call.get("orderId"));
            return order == null ? StubServer.error("1", "订单已超时，请重新选座") : handle(call, order);
        }

        abstract JSONObject handle(StubServer.Call call, JSONObject order) throws Exception;
    }

    /** A route on the call's showing; an unknown one is answered 没有找到该场次. */
    abstract static class ShowRoute implements StubServer.Route
    {
        final StubServer server;

        ShowRoute(StubServer server)
        {
            this.server = server;
        }

        public JSONObject handle(StubServer.Call call) throws Exception
        {
            JSONObject show = show(server, call.get("showId"));
            return show == null ? StubServer.error("1", "没有找到该场次") : handle(call, show);
        }

        abstract JSONObject handle(StubServer.Call call, JSONObject show) throws Exception;
    }

    static JSONObject data(StubServer server)
    {
        return server.data("ticket");
    }

    static JSONObject cinema(StubServer server, String id) throws Exception
    {
        return StubServer.find(data(server).getJSONArray("cinemas"), "id", id);
    }

    static JSONObject hall(StubServer server, String id) throws Exception
    {
        return StubServer.find(data(server).getJSONArray("halls"), "id", id);
    }

    static JSONObject show(StubServer server, String id) throws Exception
    {
        return StubServer.find(data(server).getJSONArray("shows"), "id", id);
    }

    static JSONArray ticketTypes(StubServer server, String cinemaId) throws Exception
    {
        JSONArray types = data(server).getJSONObject("ticketTypes").optJSONArray(cinemaId);
        return types == null ? new JSONArray() : types;
    }

    /** The showings in the cinema's halls, of one movie or (empty id) of all, by day and time. */
    static List<JSONObject> shows(StubServer server, String cinemaId, String movieId) throws Exception
    {
        List<JSONObject> found = new ArrayList<JSONObject>();
        JSONArray shows = server.filter(data(server).getJSONArray("shows"), "movieId", movieId);
        for (int i = 0; i < shows.length(); i++)
            if (hall(server, shows.getJSONObject(i).getString("hallId")).getString("cinemaId").equals(cinemaId))
                found.add(shows.getJSONObject(i));
        Collections.sort(found, new Comparator<JSONObject>()
        {
            public int compare(JSONObject a, JSONObject b)
            {
                int byDay = a.optInt("day") - b.optInt("day");
                return byDay != 0 ? byDay : a.optString("time").compareTo(b.optString("time"));
            }
        });
        return found;
    }

    /** A showing as the app reads it, dated today or tomorrow. */
    static JSONObject showItem(StubServer server, JSONObject show, boolean needsQuery) throws Exception
    {
        JSONObject hall = hall(server, show.getString("hallId"));
        JSONObject cinema = cinema(server, hall.getString("cinemaId"));
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, show.getInt("day"));
        String date = (show.getInt("day") == 0 ? "今天 " : "明天 ") + new SimpleDateFormat("MM月dd日").format(day.getTime());
        return new JSONObject().put("id", show.getString("id")).put("cinemaId", cinema.getString("id"))
                .put("cinemaName", cinema.getString("name")).put("hallId", hall.getString("id")).put("hallName", hall.getString("name"))
                .put("price", String.valueOf(show.getInt("price"))).put("originalPrice", String.valueOf(show.getInt("originalPrice")))
                .put("showCode", cinema.getString("code") + "-" + show.getString("id")).put("useCard", hall.getString("useCard"))
                .put("useCoupon", show.getString("useCoupon")).put("needsQuery", needsQuery)
                .put("movieName", movieName(server, show.getString("movieId"))).put("date", date).put("time", show.getString("time"));
    }

    static String movieName(StubServer server, String movieId) throws Exception
    {
        JSONArray movies = server.data("home").optJSONArray("movies");
        JSONObject movie = movies == null ? null : StubServer.find(movies, "id", movieId);
        return movie == null ? "" : movie.getString("name");
    }

    static JSONObject order(StubServer server, String orderId)
    {
        JSONObject order = server.orders.get(orderId);
        return order != null && "ticket".equals(order.optString("kind")) ? order : null;
    }

    /** A ticket order still unpaid whose lock hasn't ended. */
    static JSONObject openOrder(StubServer server, String orderId) throws Exception
    {
        JSONObject order = order(server, orderId);
        if (order == null || !"0".equals(order.getString("state")) || lockEnded(order))
            return null;
        return order;
    }

    static boolean lockEnded(JSONObject order) throws Exception
    {
        return new SimpleDateFormat(TIME_FORMAT).parse(order.getString("lockTime")).before(new Date());
    }

    /** The hall's taken seats, the sold ones and the locked ones. */
    static List<String> taken(StubServer server, JSONObject show) throws Exception
    {
        List<String> taken = new ArrayList<String>();
        JSONArray fixed = hall(server, show.getString("hallId")).getJSONArray("taken");
        for (int i = 0; i < fixed.length(); i++)
            taken.add(fixed.getString(i));
        for (JSONObject order : server.orders.values())
        {
            if (!"ticket".equals(order.optString("kind")) || !show.getString("id").equals(order.getString("showId")))
                continue;
            String state = order.getString("state");
            if ("1".equals(state) || ("0".equals(state) && !lockEnded(order)))
            {
                JSONArray seats = order.getJSONArray("seatIds");
                for (int i = 0; i < seats.length(); i++)
                    taken.add(seats.getString(i));
            }
        }
        return taken;
    }
}
