package com.zenvino.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The stub server's actions for the account screens. It keeps real users in memory (the two of
 * account.json and every one registered): codes are generated per phone and checked, a login
 * checks the password (asking for a captcha after two wrong ones) and issues a session, logout
 * ends it, a changed or reset password is the one that logs in next, and records, orders and
 * feedback belong to their user. Other areas reach the users and their balance through the static
 * helpers at the end (user, balance, charge, credit, addCardRecord).
 */
public class AccountRoutes
{
    /** The status of an answer to a request that needs a (new) login. */
    public static final String NEED_LOGIN = "9";

    /** Users by user name: username, password, phone, email, nickName, balance, level, loginType, records, cardRecords. */
    static final Map<String, JSONObject> users = new ConcurrentHashMap<String, JSONObject>();
    /** The last code texted to each phone. */
    static final Map<String, String> codes = new ConcurrentHashMap<String, String>();
    /** Wrong passwords in a row per user. */
    static final Map<String, Integer> failures = new ConcurrentHashMap<String, Integer>();
    /** Captcha codes shown and not yet used. */
    static final Set<String> captchas = ConcurrentHashMap.newKeySet();
    /** Feedback messages by owner: "user:NAME" or "client:ID". */
    static final Map<String, List<JSONObject>> messages = new ConcurrentHashMap<String, List<JSONObject>>();
    private static final Random random = new Random();

    static void register(final StubServer server)
    {
        load(server);

        server.route("user/login", new StubServer.Route()
        {
            public JSONObject handle(StubServer.Call call) throws Exception
            {
                JSONObject user = find(call.get("username"));
                String name = user == null ? call.get("username") : user.getString("username");
                int failed = failures.containsKey(name) ? failures.get(name) : 0;
                if (failed >= 2 && !captchas.remove(call.get("captcha")))
                    return withCaptcha(server, StubServer.error("1", call.get("captcha").length() == 0 ? "请输入验证码" : "验证码错误"));
                if (user == null || !call.get("password").equals(user.optString("password", null)))
                {
                    failures.put(name, failed + 1);
                    JSONObject answer = StubServer.error("1", "用户名或密码错误");
                    return failed + 1 >= 2 ? withCaptcha(server, answer) : answer;
                }
                failures.remove(name);
                user.put("loginType", -1);
                return StubServer.ok(loggedIn(server, user), "登录成功");
            }
        });
        server.route("user/captcha", new StubServer.Route()
        {
            public JSONObject handle(StubServer.Call call) throws Exception
            {
                return withCaptcha(server, StubServer.ok(null));
            }
        });
        server.route("user/thirdLogin", new StubServer.Route()
        {
            public JSONObject handle(StubServer.Call call) throws Exception
            {
                if (call.get("userId").length() == 0 || call.get("token").length() == 0)
                    return StubServer.error("1", "第三方登录失败，请重试");
                String name = "open_" + call.get("userId");
                JSONObject user = users.get(name);
                if (user == null)
                {
                    user = newUser(name, null, "", "");
                    user.put("nickName", "用户" + call.get("userId"));
                }
                user.put("loginType", 1);
                return StubServer.ok(loggedIn(server, user), "登录成功");
            }
        });
        server.route("user/sendCode", new StubServer.Route()
        {
            public JSONObject handle(StubServer.Call call) throws Exception
            {
                return sendCode(call.get("mobile"));
            }
        });
        server.route("user/forgetPasswordCode", new StubServer.Route()
        {
            public JSONObject handle(StubServer.Call call) throws Exception
            {
                JSONObject user = findByPhone(call.get("mobile"));
                if (call.get("username").length() > 0)
                {
                    JSONObject named = find(call.get("username"));
                    if (named == null)
                        return StubServer.error("1", "该账号不存在");
                    if (named != user)
                        return StubServer.error("1", "手机号与账号不符");
                }
                if (user == null)
                    return StubServer.error("1", "该手机号尚未注册");
                return sendCode(call.get("mobile"));
            }
        });
        StubServer.Route register = new StubServer.Route()
        {
            public JSONObject handle(StubServer.Call call) throws Exception
            {
                String name = call.get("username");
                if (name.length() == 0)
                    return StubServer.error("1", "请填写账号");
                if (find(name) != null)
                    return StubServer.error("1", "该账号已注册");
                String password = call.get("password");
                if (password.length() < 6 || password.length() > 20)
                    return StubServer.error("1", "密码长度请保持在6-20位之间");
                // the code was texted to the phone: the account itself, else the phone it was sent to
                String phone = isPhone(name) ? name : phoneOfCode(call.get("code"));
                if (phone == null || !call.get("code").equals(codes.get(phone)))
                    return StubServer.error("1", "验证码错误");
                if (findByPhone(phone) != null)
                    return StubServer.error("1", "该手机号已注册");
                codes.remove(phone);
                newUser(name, password, phone, call.get("email"));
                String orderId = call.get("orderId");
                JSONObject order = server.orders.get(orderId);
                if (order != null && order.optString("user").length() == 0)
                    order.put("user", name);
                return StubServer.ok(new JSONObject().put("userName", name), "注册成功");
            }
        };
        server.route("user/register", register);
        server.route("user/registerWithOrder", register);
        server.route("user/resetPassword", new StubServer.Route()
        {
            public JSONObject handle(StubServer.Call call) throws Exception
            {
                JSONObject user = find(call.get("username"));
                if (user == null)
                    return StubServer.error("1", "该账号不存在");
                String phone = user.optString("phone");
                if (phone.length() == 0 || !call.get("code").equals(codes.get(phone)))
                    return StubServer.error("1", "验证码错误");
                String password = call.get("password");
                if (password.length() < 6 || password.length() > 20)
                    return StubServer.error("1", "密码长度请保持在6-20位之间");
                codes.remove(phone);
                user.put("password", password);
                endSessions(server, user.getString("username"));
                failures.remove(user.getString("username"));
                return StubServer.ok(null, "密码重置成功");
            }
        });
        server.route("user/bindPhone", new StubServer.Route()
        {
            public JSONObject handle(StubServer.Call call) throws Exception
            {
                JSONObject user = call.user == null ? null : users.get(call.user);
                if (user == null)
                    return StubServer.error(NEED_LOGIN, "登录已过期，请重新登录");
                String phone = call.get("mobile");
                if (!call.get("code").equals(codes.get(phone)))
                    return StubServer.error("1", "验证码错误");
                JSONObject owner = findByPhone(phone);
                if (owner != null && owner != user)
                    return StubServer.error("1", "该手机号已被其他账号绑定");
                codes.remove(phone);
                user.put("phone", phone);
                return StubServer.ok(null, "绑定成功");
            }
        });
        server.route("user/changePassword", new StubServer.Route()
        {
            public JSONObject handle(StubServer.Call call) throws Exception
            {
                JSONObject user = call.user == null ? null : users.get(call.user);
                if (user == null)
                    return StubServer.error(NEED_LOGIN, "登录已过期，请重新登录");
                if (!call.get("oldPassword").equals(user.optString("password", null)))
                    return StubServer.error("1", "原密码错误");
                String password = call.get("newPassword");
                if (password.length() < 6 || password.length() > 18)
                    return StubServer.error("1", "密码长度为6-18位");
                user.put("password", password);
                return StubServer.ok(null, "密码修改成功");
            }
        });
        server.route("user/logout", new StubServer.Route()
        {
            public JSONObject handle(StubServer.Call call) throws Exception
            {
                if (call.user == null)
                    return StubServer.error(NEED_LOGIN, "登录已过期，请重新登录");
                server.sessions.remove(call.get("sessionId"));
                return StubServer.ok(null, "已退出登录");
            }
        });
        server.route("user/history", new StubServer.Route()
        {
            public JSONObject handle(StubServer.Call call) throws Exception
            {
                if (call.user == null || !users.containsKey(call.user))
                    return StubServer.error(NEED_LOGIN, "登录已过期，请重新登录");
                JSONArray items = new JSONArray();
                for (JSONObject order : ordersOf(server, call.user))
                    if ("ticket".equals(order.optString("type")) && "1".equals(order.optString("state")))
                        items.put(order);
                return StubServer.ok(new JSONObject().put("items", items));
            }
        });
        server.route("user/orders", new StubServer.Route()
        {
            public JSONObject handle(StubServer.Call call) throws Exception
            {
                if (call.user == null || !users.containsKey(call.user))
                    return StubServer.error(NEED_LOGIN, "登录已过期，请重新登录");
                JSONArray list = new JSONArray();
                for (JSONObject order : ordersOf(server, call.user))
                {
                    JSONObject row = new JSONObject(order.toString());
                    row.put("title", order.optString("title", order.has("sum") ? "会员卡充值" : "订单" + order.optString("id")));
                    row.put("amount", order.optString("amount", order.optString("sum")));
                    list.put(row);
                }
                return StubServer.ok(new JSONObject().put("orders", list));
            }
        });
        server.route("user/accountDetail", records("records"));
        server.route("user/cardDetail", records("cardRecords"));
        server.route("feedback/list", new StubServer.Route()
        {
            public JSONObject handle(StubServer.Call call) throws Exception
            {
                return StubServer.ok(new JSONObject().put("messages", new JSONArray(messagesOf(call))));
            }
        });
        server.route("feedback/send", new StubServer.Route()
        {
            public JSONObject handle(StubServer.Call call) throws Exception
            {
                if (call.get("content").trim().length() == 0)
                    return StubServer.error("1", "请填写反馈内容");
                messagesOf(call).add(new JSONObject().put("content", call.get("content")).put("time", now()).put("type", "0"));
                return StubServer.ok(null, "提交成功");
            }
        });
        server.route("user/quickLogin", new StubServer.Route()
        {
            public JSONObject handle(StubServer.Call call) throws Exception
            {
                JSONObject user = find(call.get("username"));
                if (user == null || !call.get("password").equals(user.optString("password", null)))
                    return StubServer.error("1", "手机号或密码错误");
                JSONObject order = server.orders.get(call.get("orderId"));
                if (order != null && order.optString("user").length() == 0)
                    order.put("user", user.getString("username"));
                user.put("loginType", -1);
                return StubServer.ok(loggedIn(server, user), "登录成功");
            }
        });
    }

    /** The users, orders and feedback of account.json, afresh. */
    private static void load(StubServer server)
    {
        try
        {
            users.clear();
            codes.clear();
            failures.clear();
            captchas.clear();
            messages.clear();
            JSONObject data = server.data("account");
            JSONArray list = data.optJSONArray("users");
            for (int i = 0; list != null && i < list.length(); i++)
            {
                JSONObject user = new JSONObject(list.getJSONObject(i).toString());
                users.put(user.getString("username"), user);
            }
            list = data.optJSONArray("orders");
            for (int i = 0; list != null && i < list.length(); i++)
            {
                JSONObject order = new JSONObject(list.getJSONObject(i).toString());
                server.orders.put(order.getString("id"), order);
            }
            list = data.optJSONArray("messages");
            for (int i = 0; list != null && i < list.length(); i++)
            {
                JSONObject message = new JSONObject(list.getJSONObject(i).toString());
                String owner = "user:" + message.remove("user");
                if (!messages.containsKey(owner))
                    messages.put(owner, new ArrayList<JSONObject>());
                messages.get(owner).add(message);
            }
        }
        catch (Exception e)
        {
            throw new IllegalStateException("bad account.json", e);
        }
    }

    private static StubServer.Route records(final String field)
    {
        return new StubServer.Route()
        {
            public JSONObject handle(StubServer.Call call) throws Exception
            {
                JSONObject user = call.user == null ? null : users.get(call.user);
                if (user == null)
                    return StubServer.error(NEED_LOGIN, "登录已过期，请重新登录");
                return StubServer.ok(new JSONObject().put("records", user.optJSONArray(field) == null ? new JSONArray() : user.getJSONArray(field)));
            }
        };
    }

    private static JSONObject sendCode(String phone) throws Exception
    {
        if (!isPhone(phone))
            return StubServer.error("1", "请填写有效的手机号");
        String code = String.valueOf(100000 + random.nextInt(900000));
        codes.put(phone, code);
        System.out.println("stub server: code " + code + " texted to " + phone);
        return StubServer.ok(new JSONObject().put("debug", code), "验证码已发送");
    }

    /** Adds a fresh captcha to the answer's data: its picture and, in debug, its text. */
    private static JSONObject withCaptcha(StubServer server, JSONObject answer) throws Exception
    {
        String code = String.valueOf(1000 + random.nextInt(9000));
        captchas.add(code);
        JSONObject data = answer.optJSONObject("data");
        if (data == null)
            answer.put("data", data = new JSONObject());
        data.put("captchaUrl", server.url() + "img/captcha-" + code + ".png").put("imageUrl", server.url() + "img/captcha-" + code + ".png").put("debug", code);
        return answer;
    }

    private static JSONObject loggedIn(StubServer server, JSONObject user) throws Exception
    {
        String name = user.getString("username");
        String phone = user.optString("phone");
        return new JSONObject().put("sessionId", server.newSession(name)).put("userId", user.optString("userId", name))
                .put("userName", name).put("phone", phone).put("nickName", user.optString("nickName"))
                .put("boundAccount", phone).put("avatarUrl", server.url() + "img/avatar-" + name + ".png")
                .put("balance", user.optString("balance", "0")).put("status", "1").put("level", user.optString("level", "1"))
                .put("loginType", user.optInt("loginType", -1));
    }

    private static JSONObject newUser(String name, String password, String phone, String email) throws Exception
    {
        JSONObject user = new JSONObject().put("username", name).put("phone", phone).put("email", email)
                .put("nickName", "").put("balance", "0").put("level", "1").put("records", new JSONArray()).put("cardRecords", new JSONArray());
        if (password != null)
            user.put("password", password);
        users.put(name, user);
        return user;
    }

    private static void endSessions(StubServer server, String name)
    {
        server.sessions.values().removeIf(name::equals);
    }

    /** The user by user name, or by bound phone. */
    static JSONObject find(String nameOrPhone)
    {
        JSONObject user = users.get(nameOrPhone);
        return user != null ? user : findByPhone(nameOrPhone);
    }

    static JSONObject findByPhone(String phone)
    {
        if (phone == null || phone.length() == 0)
            return null;
        for (JSONObject user : users.values())
            if (phone.equals(user.optString("phone")))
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

    static boolean isPhone(String s)
    {
        return s != null && s.matches("^1\\d{10}$");
    }

    private static List<JSONObject> ordersOf(StubServer server, String name)
    {
        List<JSONObject> list = new ArrayList<JSONObject>();
        // in the order they were made: shorter (older) ids first
        Map<String, JSONObject> sorted = new java.util.TreeMap<String, JSONObject>(new java.util.Comparator<String>()
        {
            public int compare(String a, String b)
            {
                return a.length() != b.length() ? a.length() - b.length() : a.compareTo(b);
            }
        });
        sorted.putAll(server.orders);
        for (Map.Entry<String, JSONObject> entry : sorted.entrySet())
            if (name.equals(entry.getValue().optString("user")))
            {
                JSONObject order = entry.getValue();
                if (!order.has("id"))
                    try
                    {
                        order.put("id", entry.getKey());
                    }
                    catch (Exception e)
                    {
                        throw new IllegalStateException(e);
                    }
                list.add(order);
            }
        return list;
    }

    private static List<JSONObject> messagesOf(StubServer.Call call)
    {
        String owner = call.user != null ? "user:" + call.user : "client:" + call.get("clientId");
        if (!messages.containsKey(owner))
            messages.put(owner, new ArrayList<JSONObject>());
        return messages.get(owner);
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
        BigDecimal left = balance(name).subtract(amount);
        if (user(name) == null || left.signum() < 0)
            return false;
        setBalance(name, left, title, "-" + amount.setScale(2));
        return true;
    }

    /** Adds the amount to the user's account balance and records it. */
    public static synchronized void credit(String name, BigDecimal amount, String title) throws Exception
    {
        if (user(name) != null)
            setBalance(name, balance(name).add(amount), title, "+" + amount.setScale(2));
    }

    /** Records a cinema card movement in the user's card records. */
    public static void addCardRecord(String name, String title, String amount, String balance) throws Exception
    {
        JSONObject user = user(name);
        if (user != null)
            user.getJSONArray("cardRecords").put(new JSONObject().put("time", now()).put("title", title).put("amount", amount).put("balance", balance));
    }

    /** The last code texted to the phone (what the server's log shows). */
    public static String lastCode(String phone)
    {
        return codes.get(phone);
    }

    private static void setBalance(String name, BigDecimal balance, String title, String amount) throws Exception
    {
        JSONObject user = user(name);
        user.put("balance", balance.setScale(2).toPlainString());
        user.getJSONArray("records").put(new JSONObject().put("time", now()).put("title", title).put("amount", amount).put("balance", balance.setScale(2).toPlainString()));
    }
}
