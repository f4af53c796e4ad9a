package com.zenvino.net.request;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/** The logged-in user's ticket purchases. */
public class HistoryRequest extends com.zenvino.net.ApiRequest
{
    /** One JSONObject per purchase. */
    public ArrayList<JSONObject> items = new ArrayList<JSONObject>();
    /** The server answered that the login has expired; the screen shows the message and closes. */
    public boolean loginExpired = false;

    public HistoryRequest()
    {
        super("user/history");
    }

    @Override
    public boolean handleResponse(String body)
    {
        boolean ok = super.handleResponse(body);
        loginExpired = PasswordChangeRequest.STATUS_NEED_LOGIN.equals(status);
        return ok || loginExpired;
    }

    @Override
    protected void parse(JSONObject data)
    {
        items.clear();
        JSONArray list = data.optJSONArray("items");
        for (int i = 0; list != null && i < list.length(); i++)
            items.add(list.optJSONObject(i));
    }
}
