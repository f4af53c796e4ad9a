package com.amap.api.location;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AMap location SDK's manager (the SDK can't be had). It delivers no fix by
 * itself: it keeps the listeners asking for updates, and a test hands a fix in with
 * {@link #deliver(AMapLocation)}. {@link #current()} is the proxy in use until it is destroyed.
 */
public class LocationManagerProxy
{
	private static LocationManagerProxy instance;
	private final List<AMapLocationListener> listeners = new ArrayList<AMapLocationListener>();

	public static synchronized LocationManagerProxy getInstance(Context context)
	{
		if (instance == null)
			instance = new LocationManagerProxy();
		return instance;
	}

	public static LocationManagerProxy current()
	{
		return instance;
	}

	public void requestLocationUpdates(String provider, long minTime, float minDistance, AMapLocationListener listener)
	{
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	public void removeUpdates(AMapLocationListener listener)
	{
		listeners.remove(listener);
	}

	public synchronized void destroy()
	{
		listeners.clear();
		if (instance == this)
			instance = null;
	}

	/** Hands a fix to every listener asking for updates (what the real device does on a fix). */
	public void deliver(AMapLocation location)
	{
		for (AMapLocationListener listener : new ArrayList<AMapLocationListener>(listeners))
			listener.onLocationChanged(location);
	}
}
