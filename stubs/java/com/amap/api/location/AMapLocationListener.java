package com.amap.api.location;

import android.location.LocationListener;

/**
 * Stand-in for the AMap location SDK's listener (the SDK can't be had): a LocationListener that
 * also takes the SDK's own fixes.
 */
public interface AMapLocationListener extends LocationListener
{
	void onLocationChanged(AMapLocation location);
}
