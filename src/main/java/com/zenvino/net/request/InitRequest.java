package com.zenvino.net.request;

import com.zenvino.common.AppConfig;
import com.zenvino.net.ApiRequest;

import org.json.JSONObject;

/**
 * The start-up call: tells the server the channel, version, last suggest time and session; the
 * answer says whether a newer version waits and the suggest time to keep.
 */
public class InitRequest extends ApiRequest
{
	public static String suggestTime = "";

	public InitRequest(String channel, String appVersion, String suggestTime, String sessionId)
	{
		super("app/init");
		param("channel", channel);
		param("version", appVersion);
		param("suggestTime", suggestTime);
		param("session", sessionId);
	}

	@Override
	protected void parse(JSONObject data)
	{
		suggestTime = data.optString("suggestTime");
		AppConfig.showUpdatePrompt = "1".equals(data.optString("update"));
	}
}
