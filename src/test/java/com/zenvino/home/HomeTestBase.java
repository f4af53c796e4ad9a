package com.zenvino.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.amap.api.location.LocationManagerProxy;
import com.baidu.android.pushservice.PushManager;
import com.zenvino.LeyingTicketApp;
import com.zenvino.ServerTestBase;
import com.zenvino.Tab1;
import com.zenvino.common.AppConfig;
import com.zenvino.net.request.ConfigRequest;
import com.zenvino.net.request.HomeDataRequest;
import com.zenvino.net.request.MovieListRequest;
import com.zenvino.net.request.RequestFlags;
import com.zenvino.util.CityDefaults;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Resets what the home screen keeps in statics, and starts Tab1 on a network of a kind. */
public abstract class HomeTestBase extends ServerTestBase
{
	protected ActivityController<Tab1> controller;

	@Before
	public void resetHome()
	{
		AppConfig.hotlistLoaded = false;
		AppConfig.needCheckUpdate = true;
		AppConfig.refreshFlags[0] = 0;
		RequestFlags.homeRequested = false;
		CityDefaults.cityMode = 0;
		ConfigRequest.items.clear();
		MovieListRequest.movieList.clear();
		HomeDataRequest.popupPromo = null;
		PushManager.startCount = 0;
		if (LocationManagerProxy.current() != null)
			LocationManagerProxy.current().destroy();
		network(ConnectivityManager.TYPE_WIFI);
	}

	/** The active network: TYPE_WIFI, TYPE_MOBILE, or -1 for none. */
	protected static void network(int type)
	{
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** A later run (the city picker was shown once) in the city given, its hot list loaded. */
	protected Tab1 homeIn(String cityId, String cityName) throws Exception
	{
		LeyingTicketApp.getPrefs().put("SHARE_LAUCH_TO_CITY_LIST2.4.8", true);
		LeyingTicketApp.getPrefs().put("SHARE_CITY_ID", cityId);
		LeyingTicketApp.getPrefs().put("SHARE_CITY_NAME", cityName);
		controller = Robolectric.buildActivity(Tab1.class).setup();
		waitFor(() -> AppConfig.hotlistLoaded);
		return controller.get();
	}

	/** Runs the main looper until the hot or coming list asked for by the click has come back. */
	protected static void clickAndWait(Activity a, int id) throws Exception
	{
		AppConfig.hotlistLoaded = false;
		click(a, id);
		waitFor(() -> AppConfig.hotlistLoaded);
	}

	protected static int vis(Activity a, int id)
	{
		return a.findViewById(id).getVisibility();
	}

	protected static void click(Activity a, int id)
	{
		a.findViewById(id).performClick();
	}

	protected static String text(Activity a, int id)
	{
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
