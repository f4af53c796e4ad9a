package com.zenvino.home;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.LocationManagerProxy;
import com.zenvino.LeyingTicketApp;
import com.zenvino.R;
import com.zenvino.Tab1;
import com.zenvino.activity.SelectCity;
import com.zenvino.common.AppConfig;
import com.zenvino.net.request.DeviceRegisterRequest;
import com.zenvino.net.request.RequestFlags;
import com.zenvino.util.CityDefaults;
import com.zenvino.widget.MovieShowGallery;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.Map;

public class HomeLoadTest extends HomeTestBase
{
	private static int galleryCount(Tab1 tab)
	{
		return ((MovieShowGallery) tab.findViewById(R.id.showGallery)).getCount();
	}

	private static SelectCity openPicker(Intent intent) throws Exception
	{
		assertEquals(SelectCity.class.getName(), intent.getComponent().getClassName());
		final SelectCity picker = Robolectric.buildActivity(SelectCity.class, intent).setup().get();
		waitFor(() -> ((ExpandableListView) picker.findViewById(R.id.cityListView)).getExpandableListAdapter() != null);
		return picker;
	}

	private static void pick(SelectCity picker, int group, int child)
	{
		ExpandableListView list = (ExpandableListView) picker.findViewById(R.id.cityListView);
		list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
	}

	@Test
	public void aFirstRunRegistersTheDeviceThenThePickedCitysHotMoviesShow() throws Exception
	{
		controller = Robolectric.buildActivity(Tab1.class).setup();
		final Tab1 tab = controller.get();
		waitFor(() -> shadowOf(tab).peekNextStartedActivity() != null);
		String deviceId = LeyingTicketApp.getPrefs().getString("SHARE_DEVICEID");
		assertFalse(deviceId.isEmpty());
		assertEquals(DeviceRegisterRequest.deviceId, deviceId);
		assertEquals("北京", text(tab, R.id.cityName));

		controller.pause().stop();
		SelectCity picker = openPicker(shadowOf(tab).getNextStartedActivity());
		pick(picker, 3, 0);
		assertTrue(picker.isFinishing());
		assertEquals("500", LeyingTicketApp.getPrefs().getString("SHARE_CITY_ID"));
		assertEquals(0, AppConfig.refreshFlags[0]);

		controller.restart().resume();
		waitFor(() -> AppConfig.hotlistLoaded);
		assertTrue(RequestFlags.homeRequested);
		assertEquals("上海", text(tab, R.id.cityName));
		assertEquals(3, galleryCount(tab));
		assertEquals("流浪星河", text(tab, R.id.movieNameView));
		assertEquals("2024-07-12上映", text(tab, R.id.releaseDateView));
		assertEquals("¥45", text(tab, R.id.priceView));
		assertEquals("8.6", text(tab, R.id.ratingView));
		assertEquals("202", RequestFlags.activityList.get(0).getString("promoId"));
		assertEquals(1, RequestFlags.activityList.size());
	}

	@Test
	public void theCityPickerGroupsAndOrdersCitiesAndAPickReloadsTab1() throws Exception
	{
		Tab1 tab = homeIn("499", "北京市");
		assertEquals(3, galleryCount(tab));
		click(tab, R.id.selectCity);
		SelectCity picker = openPicker(shadowOf(tab).getNextStartedActivity());
		assertEquals("北京", text(picker, R.id.currentCityName));
		ExpandableListView list = (ExpandableListView) picker.findViewById(R.id.cityListView);
		ExpandableListAdapter cities = list.getExpandableListAdapter();
		StringBuilder shown = new StringBuilder();
		for (int g = 0; g < cities.getGroupCount(); g++)
		{
			shown.append(((Map<?, ?>) cities.getGroup(g)).get("letter")).append(':');
			for (int c = 0; c < cities.getChildrenCount(g); c++)
				shown.append(((Map<?, ?>) cities.getChild(g, c)).get("name")).append(' ');
		}
		assertEquals("B:北京市 C:长沙市 成都市 重庆市 G:广州市 S:上海市 深圳市 ", shown.toString());
		list.performItemClick(null, 0, 0);
		assertFalse(list.isGroupExpanded(0));

		controller.pause().stop();
		pick(picker, 3, 0);
		assertTrue(picker.isFinishing());
		assertEquals("上海市", LeyingTicketApp.getPrefs().getString("SHARE_CITY_NAME"));
		assertEquals("121.473", LeyingTicketApp.getPrefs().getString("SHARE_LONGITUDE"));
		assertEquals(1, AppConfig.refreshFlags[0]);
		AppConfig.hotlistLoaded = false;
		controller.restart().resume();
		waitFor(() -> AppConfig.hotlistLoaded);
		assertEquals("上海", text(tab, R.id.cityName));
		assertEquals(0, AppConfig.refreshFlags[0]);
		assertEquals(3, galleryCount(tab));

		SelectCity back = Robolectric.buildActivity(SelectCity.class).setup().get();
		click(back, R.id.selectCityBack);
		assertTrue(back.isFinishing());
		SelectCity done = Robolectric.buildActivity(SelectCity.class).setup().get();
		click(done, R.id.selectCityFinish);
		assertTrue(done.isFinishing());
	}

	@Test
	public void aFixedCityBuildHidesThePickerAndAnUnknownCityShowsTheServersError() throws Exception
	{
		CityDefaults.cityMode = -10;
		controller = Robolectric.buildActivity(Tab1.class).setup();
		Tab1 tab = controller.get();
		waitFor(() -> AppConfig.hotlistLoaded);
		assertEquals(GONE, vis(tab, R.id.selectCity));
		assertEquals("北京", text(tab, R.id.cityName));
		assertEquals(3, galleryCount(tab));
		assertNull(shadowOf(tab).getNextStartedActivity());

		CityDefaults.cityMode = 0;
		LeyingTicketApp.getPrefs().put("SHARE_LAUCH_TO_CITY_LIST2.4.8", true);
		LeyingTicketApp.getPrefs().put("SHARE_CITY_ID", "999");
		final Tab1 unknown = Robolectric.buildActivity(Tab1.class).setup().get();
		waitFor(() -> vis(unknown, R.id.rootLayout) == VISIBLE);
		assertEquals("该城市暂未开通", text(unknown, R.id.error_detail));
		assertEquals(GONE, vis(unknown, R.id.posterPanel));
	}

	@Test
	public void offlineShowsTheNetworkHintATapRetriesAndBackLeaves() throws Exception
	{
		network(-1);
		LeyingTicketApp.getPrefs().put("SHARE_LAUCH_TO_CITY_LIST2.4.8", true);
		controller = Robolectric.buildActivity(Tab1.class).setup();
		Tab1 tab = controller.get();
		assertEquals(VISIBLE, vis(tab, R.id.rootLayout));
		assertEquals(VISIBLE, vis(tab, R.id.error_text));
		assertEquals("建议您检查网络后再试或者点击屏幕重新连接", text(tab, R.id.error_detail));

		network(ConnectivityManager.TYPE_WIFI);
		click(tab, R.id.rootLayout);
		waitFor(() -> AppConfig.hotlistLoaded);
		assertEquals(GONE, vis(tab, R.id.rootLayout));
		assertEquals(3, galleryCount(tab));
		assertFalse(tab.isNeedsRetry());

		tab.onBackPressed();
		assertTrue(tab.isFinishing());
	}

	@Test
	public void aFixStopsLocatingAndWithoutOneLocatingStopsAfter12Seconds() throws Exception
	{
		homeIn("500", "上海市");
		LocationManagerProxy proxy = LocationManagerProxy.current();
		assertEquals(1, proxy.getListeners().size());
		AMapLocation fix = new AMapLocation("lbs");
		fix.setLatitude(31.23);
		fix.setLongitude(121.47);
		proxy.deliver(fix);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(31.23, AppConfig.latitude, 0.0001);
		assertEquals(121.47, AppConfig.longitude, 0.0001);
		assertTrue(proxy.isDestroyed());

		controller = Robolectric.buildActivity(Tab1.class).setup();
		LocationManagerProxy second = LocationManagerProxy.current();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
		assertTrue(second.isDestroyed());
		assertTrue(second.getListeners().isEmpty());
	}
}
