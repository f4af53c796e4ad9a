package com.zenvino.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The stub server's actions for the account screens. Users (those of account.json and every one
 * registered) live in memory: codes are generated per phone and checked, a login checks the password
 * (asking for a captcha after two wrong ones) and issues a session, logout ends it, and records,
 * orders and feedback belong to their user.
 */
public class AccountRoutes
{
    /** The status of an answer to a request that needs a (new) login. */
    public static final String NEED_LOGIN = "9";

    /** Users by user name: username, password, phone, nickName, balance, level, loginType, records, cardRecords. */
    static final Map<String, JSONObject> users = new ConcurrentHashMap<String, JSONObject>();
    /** The last code texted to each phone. */
    static final Map<String, String> codes = new ConcurrentHashMap<String, String>();
    /** Wrong passwords in a row per user. */
    static final Map<String, Integer> failures = new ConcurrentHashMap<String, Integer>();
    /** Captcha codes shown and not yet used. */
    static final Set<String> captchas = ConcurrentHashMap.newKeySet();
    /** Feedback messages by owner: "user:NAME" or "client:ID". */
    static final Map<String, JSONArray> messages = new ConcurrentHashMap<String, JSONArray>();
    private static final Random random = new Random();

    static void register(final StubServer server)
    {
        try
        {
            JSONObject data = server.data("account");
            JSONArray list = data.getJSONArray("users");
            for (int i = 0; i < list.length(); i++)
            {
                JSONObject user = list.getJSONObject(i);
                users.put(user.getString("username"), user);
                if (user.has("messages"))
                    messages.put("user:" + user.getString("username"), user.getJSONArray("messages"));
            }
            list = data.getJSONArray("orders");
            for (int i = 0; i < list.length(); i++)
                server.orders.put(list.getJSONObject(i).getString("id"), list.getJSONObject(i));
        }
        catch (Exception e)
        {
            throw new IllegalStateException("bad account.json", e);
        }

        server.route("user/login", call ->
        {
            JSONObject user = find(call.get("username"));
            String name = user == null ? call.get("username") : user.getString("username");
            int failed = failures.getOrDefault(name, 0);
            if (failed >= 2 && !captchas.remove(call.get("captcha")))
                return withCaptcha(server, StubServer.error("1", call.get("captcha").length() == 0 ? "请输入验证码" : "验证码错误"));
            if (!checks(user, call.get("password")))
            {
                failures.put(name, failed + 1);
                JSONObject answer = StubServer.error("1", "用户名或密码错误");
                return failed >= 1 ? withCaptcha(server, answer) : answer;
            }
            failures.remove(name);
            return loggedIn(server, user.put("loginType", -1));
        });
        server.route("user/captcha", call -> withCaptcha(server, StubServer.ok(null)));
        server.route("user/thirdLogin", call ->
        {
            if (call.get("userId").length() == 0 || call.get("token").length() == 0)
                return StubServer.error("1", "第三方登录失败，请重试");
            // The user id and token are taken as given, with no check against the sign-in service:
            // any non-empty pair logs in, and the first login of an id creates the user named
            // open_ plus that id.
            JSONObject user = users.get("open_" + call.get("userId"));
            if (user == null)
                user = newUser("open_" + call.get("userId"), null, "").put("nickName", "用户" + call.get("userId"));
            return loggedIn(server, user.put("loginType", 1));
        });
        server.route("user/sendCode", call -> sendCode(call.get("mobile")));
        server.route("user/forgetPasswordCode", call ->
        {
            JSONObject user = findByPhone(call.get("mobile"));
            if (user == null)
                return StubServer.error("1", "该手机号尚未注册");
            if (call.get("username").length() > 0 && user != find(call.get("username")))
                return StubServer.error("1", "手机号与账号不符");
            return sendCode(call.get("mobile"));
        });
        StubServer.Route register = call ->
        {
            String name = call.get("username");
            if (find(name) != null)
                return StubServer.error("1", "该账号已注册");
            // the account is an email: the code tells the phone it was texted to
            String phone = phoneOfCode(call.get("code"));
            if (phone == null)
                return StubServer.error("1", "验证码错误");
            if (findByPhone(phone) != null)
                return StubServer.error("1", "该手机号已注册");
            codes.remove(phone);
            newUser(name, call.get("password"), phone);
            JSONObject order = server.orders.get(call.get("orderId"));
            if (order != null && order.optString("user").length() == 0)
                order.put("user", name);
            return StubServer.ok(null, "注册成功");
        };
        server.route("user/register", register);
        server.route("user/registerWithOrder", register);
        server.route("user/resetPassword", call ->
        {
            JSONObject user = find(call.get("username"));
            if (user == null)
                return StubServer.error("1", "该账号不存在");
            String name = user.getString("username");
            if (!call.get("code").equals(codes.get(user.optString("phone"))))
                return StubServer.error("1", "验证码错误");
            codes.remove(user.optString("phone"));
            user.put("password", call.get("password"));
            failures.remove(name);
            server.sessions.values().removeIf(name::equals);
            return StubServer.ok(null, "密码重置成功");
        });
        server.route("user/bindPhone", call ->
        {
            JSONObject user = user(call.user);
            if (user == null)
                return loginAgain();
            String phone = call.get("mobile");
            if (!call.get("code").equals(codes.get(phone)))
                return StubServer.error("1", "验证码错误");
            if (findByPhone(phone) != null && findByPhone(phone) != user)
                return StubServer.error("1", "该手机号已被其他账号绑定");
            codes.remove(phone);
            user.put("phone", phone);
            return StubServer.ok(null, "绑定成功");
        });
        server.route("user/changePassword", call ->
        {
            JSONObject user = user(call.user);
            if (user == null)
                return loginAgain();
            if (!checks(user, call.get("oldPassword")))
                return StubServer.error("1", "原密码错误");
            user.put("password", call.get("newPassword"));
            return StubServer.ok(null, "密码修改成功");
        });
        server.route("user/logout", call ->
        {
            if (call.user == null)
                return loginAgain();
            server.sessions.remove(call.get("sessionId"));
            return StubServer.ok(null, "已退出登录");
        });
        server.route("user/history", call ->
        {
            if (user(call.user) == null)
                return loginAgain();
            JSONArray items = new JSONArray();
            for (JSONObject order : ordersOf(server, call.user))
                if ("ticket".equals(order.optString("type", order.optString("kind"))) && "1".equals(order.optString("state")))
                    items.put(orderRow(server, order));
            return StubServer.ok(new JSONObject().put("items", items));
        });
        server.route("user/orders", call ->
        {
            if (user(call.user) == null)
                return loginAgain();
            JSONArray rows = new JSONArray();
            for (JSONObject order : ordersOf(server, call.user))
                rows.put(orderRow(server, order));
            return StubServer.ok(new JSONObject().put("orders", rows));
        });
        server.route("user/accountDetail", records("records"));
        server.route("user/cardDetail", records("cardRecords"));
        server.route("feedback/list", call -> StubServer.ok(new JSONObject().put("messages", messagesOf(call))));
        server.route("feedback/send", call ->
        {
            if (call.get("content").trim().length() == 0)
                return StubServer.error("1", "请填写反馈内容");
            messagesOf(call).put(new JSONObject().put("content", call.get("content")).put("time", now()).put("type", "0"));
            return StubServer.ok(null, "提交成功");
        });
        server.route("user/quickLogin", call ->
        {
            JSONObject user = find(call.get("username"));
            if (!checks(user, call.get("password")))
                return StubServer.error("1", "手机号或密码错误");
            JSONObject order = server.orders.get(call.get("orderId"));
            if (order != null && order.optString("user").length() == 0)
                order.put("user", user.getString("username"));
            return loggedIn(server, user.put("loginType", -1));
        });
    }

    /** An order as the user's lists show it; a booked ticket gets its showing's movie, cinema, hall, day and time, and its seats by name. */
    private static JSONObject orderRow(StubServer server, JSONObject order) throws Exception
    {
        JSONObject row = new JSONObject(order.toString())
                .put("title", order.optString("title", order.has("sum") ? "会员卡充值" : "订单" + order.getString("id")))
                .put("amount", order.optString("amount", order.optString("sum")));
        JSONObject show = TicketRoutes.show(server, order.optString("showId"));
        if (show != null)
        {
            JSONObject item = TicketRoutes.showItem(server, show, false);
            row.put("movieName", item.get("movieName")).put("cinemaName", item.get("cinemaName")).put("hallName", item.get("hallName"))
                    .put("showDate", item.get("date")).put("showTime", item.get("time")).put("seats", order.getJSONArray("seatIds").join(",").replaceAll("\"(\\d+)-(\\d+)\"", "$1排$2座"));
        }
        return row;
    }

    private static StubServer.Route records(final String field)
    {
        return call ->
        {
            JSONObject user = user(call.user);
            if (user == null)
                return loginAgain();
            return StubServer.ok(new JSONObject().put("records", user.has(field) ? user.getJSONArray(field) : new JSONArray()));
        };
    }

    private static JSONObject loginAgain() throws Exception
    {
        return StubServer.error(NEED_LOGIN, "登录已过期，请重新登录");
    }

    private static JSONObject sendCode(String phone) throws Exception
    {
        if (!phone.matches("^1\\d{10}$"))
            return StubServer.error("1", "请填写有效的手机号");
        String code = String.valueOf(100000 + random.nextInt(900000));
        codes.put(phone, code);
        // No text message is sent: the code reaches only the server's console and the answer's
        // debug field.
        System.out.println("stub server: code " + code + " texted to " + phone);
        return StubServer.ok(new JSONObject().put("debug", code), "验证码已发送");
    }

    /** Sets the answer's data to a fresh captcha picture, whose name carries the code. */
    private static JSONObject withCaptcha(StubServer server, JSONObject answer) throws Exception
    {
        String code = String.valueOf(1000 + random.nextInt(9000));
        captchas.add(code);
        // The picture's file name in the URL carries the captcha code itself.
        return answer.put("data", new JSONObject().put("captchaUrl", server.url() + "img/captcha-" + code + ".png"));
    }

    private static JSONObject loggedIn(StubServer server, JSONObject user) throws Exception
    {
        String name = user.getString("username");
        String phone = user.optString("phone");
        return StubServer.ok(new JSONObject().put("sessionId", server.newSession(name)).put("userId", name)
                .put("userName", name).put("phone", phone).put("nickName", user.optString("nickName"))
                .put("boundAccount", phone).put("avatarUrl", server.url() + "img/avatar-" + name + ".png")
                .put("balance", user.optString("balance", "0")).put("status", "1").put("level", user.optString("level", "1"))
                .put("loginType", user.getInt("loginType")), "登录成功");
    }

    private static boolean checks(JSONObject user, String password)
    {
        return user != null && password.equals(user.optString("password", null));
    }

    private static JSONObject newUser(String name, String password, String phone) throws Exception
    {
        JSONObject user = new JSONObject().put("username", name).put("password", password).put("phone", phone).put("records", new JSONArray());
        users.put(name, user);
        return user;
    }

    /** The user by user name, or by bound phone. */
    static JSONObject find(String nameOrPhone)
    {
        JSONObject user = users.get(nameOrPhone);
        return user != null ? user : findByPhone(nameOrPhone);
    }

    static JSONObject findByPhone(String phone)
    {
        for (JSONObject user : users.values())
            if (phone.length() > 0 && phone.equals(user.optString("phone")))
                return user;
        return null;
    }

    private static String phoneOfCode(String code)
    {
        for (Map.Entry<String, String> entry : codes.entrySet())
            if (entry.getValue().equals(code))
                return entry.getKey();
        return null;
    }

    /** The user's orders, in the order they were made: shorter (older) ids first. */
    private static List<JSONObject> ordersOf(StubServer server, String name) throws Exception
    {
        List<String> ids = new ArrayList<String>(server.orders.keySet());
        ids.sort(Comparator.comparing(String::length).thenComparing(Comparator.naturalOrder()));
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (String id : ids)
            if (name.equals(server.orders.get(id).optString("user")))
                list.add(server.orders.get(id).put("id", id));
        return list;
    }

    private static JSONArray messagesOf(StubServer.Call call)
    {
        String owner = call.user != null ? "user:" + call.user : "client:" + call.get("clientId");
        return messages.computeIfAbsent(owner, key -> new JSONArray());
    }

    static String now()
    {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    // ---- for the other areas' routes (and tests) ----

    /** The user's record (null for none); its "balance" is the app account's balance. */
    public static JSONObject user(String name)
    {
        return name == null ? null : users.get(name);
    }

    public static BigDecimal balance(String name)
    {
        JSONObject user = user(name);
        return user == null ? BigDecimal.ZERO : new BigDecimal(user.optString("balance", "0"));
    }

    /** Takes the amount from the user's account balance and records it; false (and nothing taken) if it is short. */
    public static synchronized boolean charge(String name, BigDecimal amount, String title) throws Exception
    {
        JSONObject user = user(name);
        BigDecimal left = balance(name).subtract(amount);
        if (user == null || left.signum() < 0)
            return false;
        String balance = left.setScale(2).toPlainString();
        user.put("balance", balance).getJSONArray("records")
                .put(new JSONObject().put("time", now()).put("title", title).put("amount", "-" + amount.setScale(2)).put("balance", balance));
        return true;
    }

    /** The last code texted to the phone (what the server's log shows). */
    public static String lastCode(String phone)
    {
        return codes.get(phone);
    }
}
