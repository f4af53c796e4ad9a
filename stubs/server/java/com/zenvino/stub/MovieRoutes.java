package com.zenvino.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.Set;

/**
 * The stub server's actions for the movie screens. The movies and activities are those of home.json;
 * movie.json adds each movie's detail (trailers, stills) and which user is offered which activity.
 */
class MovieRoutes
{
    static void register(final StubServer server)
    {
        // MovieDetailRequest: one movie with its detail, trailers and stills, and this device's
        // remind state (the one the remind switch keeps).
        server.route("movie/detail", new StubServer.Route()
        {
            public JSONObject handle(StubServer.Call call) throws Exception
            {
                String id = call.get("movieId");
                JSONObject movie = find(server.data("home").getJSONArray("movies"), "id", id);
                JSONObject detail = server.data("movie").getJSONObject("details").optJSONObject(id);
                if (movie == null || detail == null)
                    return StubServer.error("1", "没有找到这部影片");
                movie = new JSONObject(movie.toString());
                detail = new JSONObject(detail.toString());
                JSONArray videos = (JSONArray) detail.remove("videos");
                JSONArray photos = (JSONArray) detail.remove("photos");
                for (Iterator<String> keys = detail.keys(); keys.hasNext();)
                {
                    String key = keys.next();
                    movie.put(key, detail.get(key));
                }
                movie.remove("cities");
                movie.remove("kind");
                absolute(server, movie, "picUrl");
                synchronized (HomeRoutes.reminders)
                {
                    Set<String> mine = HomeRoutes.reminders.get(call.get("deviceId"));
                    movie.put("remindFlag", mine != null && mine.contains(id) ? "1" : "0");
                }
                for (int i = 0; i < videos.length(); i++)
                    absolute(server, videos.getJSONObject(i), "videoUrl");
                for (int i = 0; i < photos.length(); i++)
                    absolute(server, absolute(server, photos.getJSONObject(i), "imageUrl"), "shareUrl");
                return StubServer.ok(new JSONObject().put("movie", movie).put("videos", videos).put("photos", photos));
            }
        });

        // RequestFlags: the activities offered to one user.
        server.route("user/activities", new StubServer.Route()
        {
            public JSONObject handle(StubServer.Call call) throws Exception
            {
                JSONArray ids = server.data("movie").getJSONObject("activityUsers").optJSONArray(call.get("userId"));
                JSONArray all = server.data("home").getJSONArray("activities");
                JSONArray found = new JSONArray();
                for (int i = 0; ids != null && i < ids.length(); i++)
                    found.put(absolute(server, new JSONObject(find(all, "promoId", ids.getString(i)).toString()), "imageUrl"));
                return StubServer.ok(new JSONObject().put("activities", found));
            }
        });

        // PromoRequest: one activity, the page that shows it and its link.
        server.route("promo/detail", new StubServer.Route()
        {
            public JSONObject handle(StubServer.Call call) throws Exception
            {
                String id = call.get("promoId");
                JSONObject activity = find(server.data("home").getJSONArray("activities"), "promoId", id);
                if (activity == null)
                    return StubServer.error("1", "活动已结束");
                return StubServer.ok(new JSONObject().put("title", activity.getString("title"))
                        .put("pageUrl", server.url() + "page/promo-" + id)
                        .put("imageUrl", server.url() + activity.getString("imageUrl"))
                        .put("linkUrl", server.url() + "page/promo-" + id + "-share"));
            }
        });
    }

    private static JSONObject find(JSONArray items, String field, String value) throws Exception
    {
        for (int i = 0; i < items.length(); i++)
        {
            if (items.getJSONObject(i).optString(field).equals(value))
                return items.getJSONObject(i);
        }
        return null;
    }

    private static JSONObject absolute(StubServer server, JSONObject item, String field) throws Exception
    {
        if (item.optString(field).length() > 0)
            item.put(field, server.url() + item.getString(field));
        return item;
    }
}
