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
    /** Device id to the ids of the coming movies it wants to be reminded of. */
    static final Map<String, Set<String>> reminders = new HashMap<String, Set<String>>();

    static void register(final StubServer server)
    {
        // DeviceRegisterRequest: answers the device's id (a new one for an empty id).
        server.route("device/register", call ->
        {
            String id = call.get("deviceId");
            if (id.length() == 0 || "null".equals(id))
                id = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            return StubServer.ok(new JSONObject().put("deviceId", id));
        });

        // InitRequest: whether the client's version is older than the latest, and the suggest time.
        server.route("app/init", call ->
        {
            JSONObject home = server.data("home");
            boolean update = older(call.get("version"), home.getString("latestVersion"));
            return StubServer.ok(new JSONObject().put("update", update ? "1" : "0").put("suggestTime", home.getString("suggestTime")));
        });

        // ConfigRequest: the cities the app serves, the Alipass flag, the share text and the feedback page.
        server.route("app/config", call -> StubServer.ok(new JSONObject().put("cities", server.data("home").getJSONArray("cities"))
                .put("autoAddAlipass", server.data("home").optBoolean("autoAddAlipass")).put("shareText", server.data("base").optString("shareText"))
                .put("feedbackAddress", server.url() + server.data("base").optString("feedbackPage"))));

        // HomeDataRequest: the promotions of a city.
        server.route("home/data", call ->
        {
            JSONObject city = server.data("home").getJSONObject("home").optJSONObject(call.get("cityId"));
            if (city == null)
                return StubServer.error("1", "该城市暂未开通");
            JSONObject answer = new JSONObject(city.toString());
            JSONArray promos = answer.getJSONArray("promos");
            for (int i = 0; i < promos.length(); i++)
                absolute(server, promos.getJSONObject(i), "imageUrl");
            if (answer.has("popup"))
                absolute(server, answer.getJSONObject("popup"), "imageUrl");
            return StubServer.ok(answer);
        });

        // ActivityListRequest: the activities of a promotion type.
        server.route("activity/list", call ->
        {
            JSONArray found = server.filter(server.data("home").getJSONArray("activities"), "type", call.get("type"));
            JSONArray out = new JSONArray();
            for (int i = 0; i < found.length(); i++)
                out.put(absolute(server, new JSONObject(found.getJSONObject(i).toString()), "imageUrl"));
            return StubServer.ok(new JSONObject().put("activities", out));
        });

        // MovieListRequest: the hot (type 2) or coming (type 1) movies shown in a city, with this
        // device's remind state.
        server.route("movie/list", call ->
        {
            JSONArray all = server.data("home").getJSONArray("movies");
            JSONArray movies = new JSONArray();
            for (int i = 0; i < all.length(); i++)
            {
                JSONObject movie = all.getJSONObject(i);
                if (movie.getString("kind").equals(call.get("type")) && movie.getJSONArray("cities").toString().contains(JSONObject.quote(call.get("cityId"))))
                    movies.put(present(server, movie, call.get("deviceId")));
            }
            return StubServer.ok(new JSONObject().put("movies", movies));
        });

        // NotificationSwitchRequest: turns a coming movie's release reminder on ("1") or off
        // (anything else) for this device.
        server.route("movie/remind", call ->
        {
            JSONArray movies = server.filter(server.data("home").getJSONArray("movies"), "id", call.get("movieId"));
            if (call.get("movieId").length() == 0 || movies.length() == 0)
                return StubServer.error("1", "没有找到这部影片");
            if (!"1".equals(movies.getJSONObject(0).getString("kind")))
                return StubServer.error("2", "影片已上映，无需提醒");
            synchronized (reminders)
            {
                if (!reminders.containsKey(call.get("deviceId")))
                    reminders.put(call.get("deviceId"), new HashSet<String>());
                if ("1".equals(call.get("switch")))
                    reminders.get(call.get("deviceId")).add(call.get("movieId"));
                else
                    reminders.get(call.get("deviceId")).remove(call.get("movieId"));
            }
            return StubServer.ok(new JSONObject());
        });
    }

    /** The movie as the app gets it: absolute picture url, this device's remind flag, the live count. */
    static JSONObject present(StubServer server, JSONObject movie, String device) throws Exception
    {
        JSONObject out = new JSONObject(movie.toString());
        out.remove("cities");
        out.remove("kind");
        absolute(server, out, "picUrl");
        int count = movie.optInt("remindCount");
        synchronized (reminders)
        {
            for (Set<String> ids : reminders.values())
                count += ids.contains(movie.getString("id")) ? 1 : 0;
            Set<String> mine = reminders.get(device);
            out.put("remindFlag", mine != null && mine.contains(movie.getString("id")) ? "1" : "0");
        }
        return out.put("remindCount", String.valueOf(count));
    }

    static JSONObject absolute(StubServer server, JSONObject item, String field) throws Exception
    {
        if (item.optString(field).length() > 0)
            item.put(field, server.url() + item.getString(field));
        return item;
    }

    /** Dotted versions compared part by part as numbers; a missing or odd part counts as 0. */
    static boolean older(String version, String latest)
    {
        String[] mine = version.split("\\.");
        String[] last = latest.split("\\.");
        for (int i = 0; i < last.length; i++)
        {
            int part = i < mine.length && mine[i].matches("\\d+") ? Integer.parseInt(mine[i]) : 0;
            if (part != Integer.parseInt(last[i]))
                return part < Integer.parseInt(last[i]);
        }
        return false;
    }
}
