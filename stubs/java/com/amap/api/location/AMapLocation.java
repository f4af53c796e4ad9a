package com.amap.api.location;

import android.location.Location;

/**
 * Stand-in for the AMap location SDK's fix (the SDK can't be had): a Location with the address
 * parts the SDK adds. Only a test's call builds one; the stand-in device never makes a fix itself.
 */
public class AMapLocation extends Location
{
	private String province = "";
	private String city = "";
	private String district = "";
	private String cityCode = "";
	private String adCode = "";

	public AMapLocation(String provider)
	{
		super(provider);
	}

	public String getProvince()
	{
		return province;
	}

	public void setProvince(String province)
	{
		this.province = province;
	}

	public String getCity()
	{
		return city;
	}

	public void setCity(String city)
	{
		this.city = city;
	}

	public String getDistrict()
	{
		return district;
	}

	public void setDistrict(String district)
	{
		this.district = district;
	}

	public String getCityCode()
	{
		return cityCode;
	}

	public void setCityCode(String cityCode)
	{
		this.cityCode = cityCode;
	}

	public String getAdCode()
	{
		return adCode;
	}

	public void setAdCode(String adCode)
	{
		this.adCode = adCode;
	}
}
