package com.zenvino.net;

import com.zenvino.model.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Base of every request: the url built from the server address, the two POST pairs NetworkActiviy
 * sends, and the parsing of the server's JSON answer {"status":"0","message":"...","data":{...}}.
 */
public class ApiRequest
{
    /** The server every request goes to: string server_url, read by LeyingTicketApp; a test may change it. */
    public static String serverUrl = "http://127.0.0.1:8080/";

    /** The server's last message, under every name the screens read it by. */
    public static String errorMessage = "";
    public static String resultMessage = "";
    public static String ERROR_MESSAGE = "";
    public static String offlineMessage = "网络暂时不可用，建议您检查网络后再试";

    public static String channel = "android";
    public static String shareChannel = "android";
    public static String source = "android";
    public static String group = "1";
    public static String userMode = "0";
    public static String versionName = "";

    public String httpMethod = "GET";
    public boolean showDialog = true;
    public boolean showLoadingState = true;
    /** The status of this request's answer; "0" is success. */
    public String status = "";

    private final String action;
    protected final Map<String, String> params = new LinkedHashMap<String, String>();

    public ApiRequest(String action)
    {
        this.action = action;
    }

    protected ApiRequest param(String name, Object value)
    {
        params.put(name, value == null ? "" : String.valueOf(value));
        return this;
    }

    public String getUrl()
    {
        StringBuilder url = new StringBuilder(serverUrl).append(action).append("?sessionId=").append(encode(UserInfo.sessionId));
        if ("GET".equals(httpMethod))
        {
            for (Map.Entry<String, String> p : params.entrySet())
            {
                url.append('&').append(encode(p.getKey())).append('=').append(encode(p.getValue()));
            }
        }
        return url.toString();
    }

    public String getPostName()
    {
        return "data";
    }

    public String getPostValue()
    {
        return new JSONObject(params).toString();
    }

    public String getPostName2()
    {
        return "client";
    }

    public String getPostValue2()
    {
        return channel + "/" + versionName;
    }

    /** Reads the server's answer; true when its status is "0" and its data was read. */
    public boolean handleResponse(String body)
    {
        try
        {
            JSONObject json = new JSONObject(body);
            status = json.optString("status");
            setMessage(json.optString("message"));
            if (!"0".equals(status))
                return false;
            JSONObject data = json.optJSONObject("data");
            parse(data == null ? new JSONObject() : data);
            return true;
        }
        catch (JSONException e)
        {
            setMessage("数据解析错误");
            return false;
        }
    }

    /** Reads the answer's data into the fields the screens read. */
    protected void parse(JSONObject data) throws JSONException
    {
    }

    public static void setMessage(String message)
    {
        errorMessage = resultMessage = ERROR_MESSAGE = NetResult.message = NetState.message = message;
    }

    private static String encode(String value)
    {
        try
        {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            return value;
        }
    }
}
