package com.zenvino.net.request;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/** The logged-in user's orders. */
public class OrderListRequest extends com.zenvino.net.ApiRequest
{
    /** One JSONObject per order, shared with the order list screen. */
    public static ArrayList<JSONObject> orders = new ArrayList<JSONObject>();

    public OrderListRequest()
    {
        super("user/orders");
    }

    @Override
    protected void parse(JSONObject data)
    {
        orders.clear();
        JSONArray list = data.optJSONArray("orders");
        for (int i = 0; list != null && i < list.length(); i++)
            orders.add(list.optJSONObject(i));
    }
}
