package com.zenvino.util;

/**
 * The city of a single-city build: with cityMode -10 the app always uses this city and hides the
 * city picker; any other mode lets the user pick.
 */
public class CityDefaults
{
	public static int cityMode = 0;
	public static String cityId = "499";
	public static String cityName = "北京市";
	public static String longitude = "116.407";
	public static String latitude = "39.904";
}
