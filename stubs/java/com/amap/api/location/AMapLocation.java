package com.amap.api.location;

import android.location.Location;

/**
 * Stand-in for the AMap location SDK's fix (the SDK can't be had): a Location with the address
 * parts the SDK adds, which are empty here. Only a test's call builds one.
 */
public class AMapLocation extends Location
{
	public AMapLocation(String provider)
	{
		super(provider);
	}

	public String getProvince()
	{
		return "";
	}

	public String getCity()
	{
		return "";
	}

	public String getDistrict()
	{
		return "";
	}

	public String getCityCode()
	{
		return "";
	}

	public String getAdCode()
	{
		return "";
	}
}
