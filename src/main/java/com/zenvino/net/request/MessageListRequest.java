/*
 * Fetches the feedback conversation for a client and cinema and rebuilds the shared static
 * messages list. Each server object becomes a FeedbackMessage with its content, time and type.
 */
package com.zenvino.net.request;

import com.zenvino.model.FeedbackMessage;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/** The feedback messages of this client (and the cinema's replies). */
public class MessageListRequest extends com.zenvino.net.ApiRequest
{
    public static ArrayList<FeedbackMessage> messages = new ArrayList<FeedbackMessage>();

    public MessageListRequest(String clientId, String cinemaId)
    {
        super("feedback/list");
        param("clientId", clientId);
        param("cinemaId", cinemaId);
    }

    @Override
    protected void parse(JSONObject data)
    {
        // Cleared before filling, so an answer without "messages" leaves the list empty rather
        // than stale.
        messages.clear();
        JSONArray list = data.optJSONArray("messages");
        for (int i = 0; list != null && i < list.length(); i++)
        {
            JSONObject item = list.optJSONObject(i);
            FeedbackMessage m = new FeedbackMessage();
            m.setContent(item.optString("content"));
            m.setTime(item.optString("time"));
            // type is kept as the server's string; fields the item lacks become empty strings.
            m.setType(item.optString("type"));
            messages.add(m);
        }
    }
}
