package com.zenvino.net.request;

/**
 * The activity list of a user (AppActivity's request, the same list as ActivityListRequest), with
 * the flags the screens share: homeRequested once Tab1 asked for home data, needReload while the
 * activity list should be fetched again.
 */
public class RequestFlags extends ActivityListRequest
{
	public static boolean homeRequested = false;
	public static boolean needReload = true;

	public RequestFlags(String userId)
	{
		super("user/activities", "userId", userId);
	}
}
