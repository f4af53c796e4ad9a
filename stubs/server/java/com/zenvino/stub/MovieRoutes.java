package com.zenvino.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;

/** The movie screens' actions: home.json's movies and activities, with movie.json's details and offers. */
class MovieRoutes
{
    static void register(final StubServer server)
    {
        // MovieDetailRequest: the movie as the home list shows it to this device, with its detail,
        // trailers and stills.
        server.route("movie/detail", new StubServer.Route()
        {
            public JSONObject handle(StubServer.Call call) throws Exception
            {
                String id = call.get("movieId");
                JSONObject movie = find(server, "movies", "id", id);
                if (movie == null)
                    return StubServer.error("1", "没有找到这部影片");
                movie = HomeRoutes.present(server, movie, call.get("deviceId"));
                // a movie movie.json has no detail for shows without trailers and stills
                JSONObject detail = server.data("movie").getJSONObject("details").optJSONObject(id);
                detail = detail == null ? new JSONObject().put("videos", new JSONArray()).put("photos", new JSONArray())
                        : new JSONObject(detail.toString());
                JSONArray videos = (JSONArray) detail.remove("videos");
                JSONArray photos = (JSONArray) detail.remove("photos");
                for (Iterator<String> keys = detail.keys(); keys.hasNext();)
                {
                    String key = keys.next();
                    movie.put(key, detail.get(key));
                }
                for (int i = 0; i < videos.length(); i++)
                    HomeRoutes.absolute(server, videos.getJSONObject(i), "videoUrl");
                for (int i = 0; i < photos.length(); i++)
                    HomeRoutes.absolute(server, HomeRoutes.absolute(server, photos.getJSONObject(i), "imageUrl"), "shareUrl");
                return StubServer.ok(new JSONObject().put("movie", movie).put("videos", videos).put("photos", photos));
            }
        });

        // RequestFlags: the activities offered to one user.
        server.route("user/activities", new StubServer.Route()
        {
            public JSONObject handle(StubServer.Call call) throws Exception
            {
                JSONArray ids = server.data("movie").getJSONObject("activityUsers").optJSONArray(call.get("userId"));
                JSONArray found = new JSONArray();
                for (int i = 0; ids != null && i < ids.length(); i++)
                {
                    JSONObject activity = new JSONObject(find(server, "activities", "promoId", ids.getString(i)).toString());
                    found.put(HomeRoutes.absolute(server, activity, "imageUrl"));
                }
                return StubServer.ok(new JSONObject().put("activities", found));
            }
        });

        // PromoRequest: one activity, the page that shows it and its link.
        server.route("promo/detail", new StubServer.Route()
        {
            public JSONObject handle(StubServer.Call call) throws Exception
            {
                String id = call.get("promoId");
                JSONObject activity = find(server, "activities", "promoId", id);
                if (activity == null)
                    return StubServer.error("1", "活动已结束");
                return StubServer.ok(new JSONObject().put("title", activity.getString("title"))
                        .put("pageUrl", server.url() + "page/promo-" + id)
                        .put("imageUrl", server.url() + activity.getString("imageUrl"))
                        .put("linkUrl", server.url() + "page/promo-" + id + "-share"));
            }
        });
    }

    /** The item of home.json's array whose field has the value, or null. */
    private static JSONObject find(StubServer server, String array, String field, String value) throws Exception
    {
        return StubServer.find(server.data("home").getJSONArray(array), field, value);
    }
}
