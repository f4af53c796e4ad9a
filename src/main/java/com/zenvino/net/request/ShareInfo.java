/*
 * Asks the server what to share for a type and id, then copies the answer's texts and links into
 * this instance's fields. The fields stay empty until parse runs.
 */
package com.zenvino.net.request;

import com.zenvino.net.ApiRequest;

import org.json.JSONObject;

/** What to share for a page: type "1" a movie, "4" a promotion, "5" the app, "6" a still. */
public class ShareInfo extends ApiRequest
{
    public String title = "";
    public String content = "";
    public String summary = "";
    public String url = "";
    public String iconUrl = "";
    public String imageUrl = "";
    public String linkUrl = "";

    /**
     * extra is passed through unchanged, alongside type and id.
     */
    public ShareInfo(String type, String id, String extra)
    {
        super("share");
        param("type", type);
        param("id", id);
        param("extra", extra);
    }

    @Override
    protected void parse(JSONObject data)
    {
        // Any key the answer lacks leaves its field as an empty string.
        title = data.optString("title");
        content = data.optString("content");
        summary = data.optString("summary");
        url = data.optString("url");
        iconUrl = data.optString("iconUrl");
        imageUrl = data.optString("imageUrl");
        linkUrl = data.optString("linkUrl");
    }
}
