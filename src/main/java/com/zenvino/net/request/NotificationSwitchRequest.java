package com.zenvino.net.request;

import com.zenvino.net.ApiRequest;
import com.zenvino.util.ClientInfo;

/** Turns this device's release reminder of a coming movie on ("1") or off ("0"). */
public class NotificationSwitchRequest extends ApiRequest
{
	public NotificationSwitchRequest(String movieId, String notifySwitch)
	{
		super("movie/remind");
		param("movieId", movieId);
		param("switch", notifySwitch);
		param("deviceId", ClientInfo.getClientId());
	}
}
