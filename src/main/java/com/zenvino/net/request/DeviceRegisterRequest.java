package com.zenvino.net.request;

import com.zenvino.net.ApiRequest;

import org.json.JSONObject;

/** Registers this device; the server answers the device id the app keeps in SHARE_DEVICEID. */
public class DeviceRegisterRequest extends ApiRequest
{
	public static String deviceId = "";

	public DeviceRegisterRequest(String deviceId)
	{
		super("device/register");
		param("deviceId", deviceId);
	}

	@Override
	protected void parse(JSONObject data)
	{
		deviceId = data.optString("deviceId");
	}
}
