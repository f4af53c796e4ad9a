package com.amap.api.location;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AMap location SDK's manager (the SDK can't be had). It delivers no fix by
 * itself: it keeps the listeners asking for updates, and a test hands a fix in with
 * {@link #deliver(AMapLocation)}.
 */
public class LocationManagerProxy
{
	private static LocationManagerProxy instance;
	private final List<AMapLocationListener> listeners = new ArrayList<AMapLocationListener>();
	private boolean destroyed;

	public static synchronized LocationManagerProxy getInstance(Context context)
	{
		if (instance == null || instance.destroyed)
			instance = new LocationManagerProxy();
		return instance;
	}

	/** The proxy last handed out (null before any), for a test to reach. */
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

	public void destroy()
	{
		listeners.clear();
		destroyed = true;
	}

	public boolean isDestroyed()
	{
		return destroyed;
	}

	public List<AMapLocationListener> getListeners()
	{
		return new ArrayList<AMapLocationListener>(listeners);
	}

	/** Hands a fix to every listener asking for updates (what the real device does on a fix). */
	public void deliver(AMapLocation location)
	{
		for (AMapLocationListener listener : getListeners())
			listener.onLocationChanged(location);
	}
}
