package com.zenvino.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/** The stub server's actions for the home screens (Tab1 and SelectCity). */
class HomeRoutes
{
    /** Registered device ids. */
    static final Set<String> devices = new HashSet<String>();
    /** Device id to the ids of the coming movies it wants to be reminded of. */
    static final Map<String, Set<String>> reminders = new HashMap<String, Set<String>>();
    /** Movie id to how many devices wait for it, beyond the count in the data file. */
    static final Map<String, Integer> remindCounts = new HashMap<String, Integer>();

    static void register(final StubServer server)
    {
        // DeviceRegisterRequest: keeps the device, answers its id (a new one for an empty id).
        server.route("device/register", new StubServer.Route()
        {
            public JSONObject handle(StubServer.Call call) throws Exception
            {
                String id = call.get("deviceId");
                if (id.length() == 0 || "null".equals(id))
                    id = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
                synchronized (devices)
                {
                    devices.add(id);
                }
                return StubServer.ok(new JSONObject().put("deviceId", id));
            }
        });

        // InitRequest: whether the client's version is older than the latest, and the suggest time.
        server.route("app/init", new StubServer.Route()
        {
            public JSONObject handle(StubServer.Call call) throws Exception
            {
                JSONObject home = server.data("home");
                String latest = home.getString("latestVersion");
                boolean update = compareVersions(call.get("version"), latest) < 0;
                return StubServer.ok(new JSONObject().put("update", update ? "1" : "0").put("latestVersion", latest)
                        .put("suggestTime", home.getString("suggestTime")));
            }
        });

        // ConfigRequest: the cities the app serves and the Alipass flag.
        server.route("app/config", new StubServer.Route()
        {
            public JSONObject handle(StubServer.Call call) throws Exception
            {
                JSONObject home = server.data("home");
                return StubServer.ok(new JSONObject().put("cities", home.getJSONArray("cities"))
                        .put("autoAddAlipass", home.optBoolean("autoAddAlipass")));
            }
        });

        // HomeDataRequest: the promotions of a city.
        server.route("home/data", new StubServer.Route()
        {
            public JSONObject handle(StubServer.Call call) throws Exception
            {
                JSONObject city = server.data("home").getJSONObject("home").optJSONObject(call.get("cityId"));
                if (city == null)
                    return StubServer.error("1", "该城市暂未开通");
                JSONObject answer = new JSONObject(city.toString());
                JSONArray promos = answer.getJSONArray("promos");
                for (int i = 0; i < promos.length(); i++)
                    absolute(server, promos.getJSONObject(i), "imageUrl");
                if (answer.optJSONObject("popup") != null)
                    absolute(server, answer.getJSONObject("popup"), "imageUrl");
                return StubServer.ok(answer);
            }
        });

        // ActivityListRequest: the activities of a promotion type.
        server.route("activity/list", new StubServer.Route()
        {
            public JSONObject handle(StubServer.Call call) throws Exception
            {
                JSONArray found = server.filter(server.data("home").getJSONArray("activities"), "type", call.get("type"));
                JSONArray out = new JSONArray();
                for (int i = 0; i < found.length(); i++)
                    out.put(absolute(server, new JSONObject(found.getJSONObject(i).toString()), "imageUrl"));
                return StubServer.ok(new JSONObject().put("activities", out));
            }
        });

        // MovieListRequest: the hot (type 2) or coming (type 1) movies shown in a city, with this
        // device's remind state.
        server.route("movie/list", new StubServer.Route()
        {
            public JSONObject handle(StubServer.Call call) throws Exception
            {
                String type = call.get("type");
                if (!"1".equals(type) && !"2".equals(type))
                    return StubServer.error("1", "影片类型错误");
                JSONArray all = server.data("home").getJSONArray("movies");
                JSONArray movies = new JSONArray();
                for (int i = 0; i < all.length(); i++)
                {
                    JSONObject movie = all.getJSONObject(i);
                    if (!movie.getString("kind").equals(type) || !contains(movie.getJSONArray("cities"), call.get("cityId")))
                        continue;
                    movies.put(present(server, movie, call.get("deviceId")));
                }
                return StubServer.ok(new JSONObject().put("movies", movies)
                        .put("sections", new JSONArray().put("1".equals(type) ? "即将上映" : "正在热映")));
            }
        });

        // NotificationSwitchRequest: turns a coming movie's release reminder on ("1") or off ("0")
        // for this device.
        server.route("movie/remind", new StubServer.Route()
        {
            public JSONObject handle(StubServer.Call call) throws Exception
            {
                JSONObject movie = null;
                JSONArray all = server.data("home").getJSONArray("movies");
                for (int i = 0; i < all.length(); i++)
                {
                    if (all.getJSONObject(i).getString("id").equals(call.get("movieId")))
                        movie = all.getJSONObject(i);
                }
                if (movie == null)
                    return StubServer.error("1", "没有找到这部影片");
                if (!"1".equals(movie.getString("kind")))
                    return StubServer.error("2", "影片已上映，无需提醒");
                String sw = call.get("switch");
                if (!"0".equals(sw) && !"1".equals(sw))
                    return StubServer.error("3", "提醒开关错误");
                String device = call.get("deviceId");
                synchronized (reminders)
                {
                    Set<String> mine = reminders.get(device);
                    if (mine == null)
                        reminders.put(device, mine = new HashSet<String>());
                    boolean changed = "1".equals(sw) ? mine.add(movie.getString("id")) : mine.remove(movie.getString("id"));
                    if (changed)
                    {
                        Integer extra = remindCounts.get(movie.getString("id"));
                        remindCounts.put(movie.getString("id"), (extra == null ? 0 : extra) + ("1".equals(sw) ? 1 : -1));
                    }
                }
                return StubServer.ok(new JSONObject().put("movieId", movie.getString("id")).put("switch", sw)
                        .put("remindCount", present(server, movie, device).getString("remindCount")));
            }
        });
    }

    /** The movie as the app gets it: absolute picture url, this device's remind flag, the live count. */
    private static JSONObject present(StubServer server, JSONObject movie, String device) throws Exception
    {
        JSONObject out = new JSONObject(movie.toString());
        out.remove("cities");
        out.remove("kind");
        absolute(server, out, "picUrl");
        synchronized (reminders)
        {
            Set<String> mine = reminders.get(device);
            out.put("remindFlag", mine != null && mine.contains(movie.getString("id")) ? "1" : "0");
            Integer extra = remindCounts.get(movie.getString("id"));
            out.put("remindCount", String.valueOf(Integer.parseInt(movie.getString("remindCount")) + (extra == null ? 0 : extra)));
        }
        return out;
    }

    private static JSONObject absolute(StubServer server, JSONObject item, String field) throws Exception
    {
        if (item.optString(field).length() > 0)
            item.put(field, server.url() + item.getString(field));
        return item;
    }

    private static boolean contains(JSONArray items, String value) throws Exception
    {
        for (int i = 0; i < items.length(); i++)
        {
            if (items.getString(i).equals(value))
                return true;
        }
        return false;
    }

    /** Dotted versions compared part by part as numbers; an empty or odd version counts as oldest. */
    static int compareVersions(String a, String b)
    {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++)
        {
            int p = i < x.length ? number(x[i]) : 0;
            int q = i < y.length ? number(y[i]) : 0;
            if (p != q)
                return p < q ? -1 : 1;
        }
        return 0;
    }

    private static int number(String s)
    {
        try
        {
            return Integer.parseInt(s.trim());
        }
        catch (NumberFormatException e)
        {
            return -1;
        }
    }
}
