/*
 * Fetches the user's account records and writes them straight into the static
 * AccountDetail_Leying.records list, one JSONObject per record.
 */
package com.zenvino.net.request;

import com.zenvino.activity.AccountDetail_Leying;

import org.json.JSONArray;
import org.json.JSONObject;

/** The records of the logged-in user's app account, into AccountDetail_Leying.records. */
public class LeyingDetailRequest extends com.zenvino.net.ApiRequest
{
    public LeyingDetailRequest()
    {
        this("user/accountDetail");
    }

    /**
     * A subclass passes another action and reuses this parse.
     */
    protected LeyingDetailRequest(String action)
    {
        super(action);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void parse(JSONObject data)
    {
        // Cleared first, so the list mirrors the last answer; an absent array leaves it empty.
        AccountDetail_Leying.records.clear();
        JSONArray list = data.optJSONArray("records");
        for (int i = 0; list != null && i < list.length(); i++)
            AccountDetail_Leying.records.add(list.optJSONObject(i));
    }
}
