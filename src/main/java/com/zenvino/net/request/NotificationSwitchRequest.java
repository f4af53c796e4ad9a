package com.zenvino.net.request;

import com.zenvino.net.ApiRequest;
import com.zenvino.util.ClientInfo;

import org.json.JSONObject;

/** Turns the release reminder of a movie on ("1") or off ("0"). */
public class NotificationSwitchRequest extends ApiRequest
{
	public static String remindCount = "";

	public NotificationSwitchRequest(String movieId, String notifySwitch)
	{
		super("movie/remind");
		param("movieId", movieId);
		param("switch", notifySwitch);
		param("deviceId", ClientInfo.getClientId());
	}

	@Override
	protected void parse(JSONObject data)
	{
		remindCount = data.optString("remindCount");
	}
}
