/*
 * Exercises the home tab: first-run device registration and city picking, fixed and unknown
 * cities, the offline hint, stopping location, the mobile-network mode prompt, poster navigation,
 * the hot and coming tabs with their remind switch, and promotions. AppConfig, RequestFlags,
 * CityDefaults, PushManager and the location proxy all hold static state, so reset() clears it and
 * selects wifi before each test. Most tests start Tab1 through start() with a preset city and then
 * wait on AppConfig.hotlistLoaded; that flag is cleared before any step that reloads the list, so
 * the wait cannot pass on the previous load.
 */
package com.zenvino.home;

import static android.view.View.GONE;
import static android.view.View.INVISIBLE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.*;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.LocationManagerProxy;
import com.baidu.android.pushservice.PushManager;
import com.zenvino.LeyingTicketApp;
import com.zenvino.R;
import com.zenvino.ServerTestBase;
import com.zenvino.Tab1;
import com.zenvino.activity.SelectCity;
import com.zenvino.activity.buy_ticket.SelectSeatActivity;
import com.zenvino.common.AppConfig;
import com.zenvino.model.Movie;
import com.zenvino.net.ApiRequest;
import com.zenvino.net.request.DeviceRegisterRequest;
import com.zenvino.net.request.RequestFlags;
import com.zenvino.util.CityDefaults;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class HomeTest extends ServerTestBase
{
	/**
	 * Controller of the latest Tab1; tests pause, stop and restart it around the city picker so
	 * the tab reloads on return.
	 */
	ActivityController<Tab1> controller;

	@Before
	public void reset()
	{
		AppConfig.hotlistLoaded = false;
		AppConfig.refreshFlags[0] = 0;
		RequestFlags.homeRequested = false;
		CityDefaults.cityMode = 0;
		PushManager.startCount = 0;
		// A location client left from an earlier test is destroyed, so checks on current() only
		// see clients started in this test.
		if (LocationManagerProxy.current() != null)
			LocationManagerProxy.current().destroy();
		network(ConnectivityManager.TYPE_WIFI);
	}

	static void network(int type)
	{
		// A negative type means no active network (null info); any other value is a connected
		// network of that type.
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
	}

	Tab1 start(String cityId)
	{
		// The first-run key makes Tab1 skip the picker and the city id is preset; tests that need
		// the picker build Tab1 without these.
		LeyingTicketApp.getPrefs().put("SHARE_LAUCH_TO_CITY_LIST2.4.8", true);
		LeyingTicketApp.getPrefs().put("SHARE_CITY_ID", cityId);
		controller = Robolectric.buildActivity(Tab1.class).setup();
		return controller.get();
	}

	Tab1 homeIn(String cityId) throws Exception
	{
		start(cityId);
		// The flag is not cleared here, so a caller that loads home a second time clears it first.
		waitFor(() -> AppConfig.hotlistLoaded);
		return controller.get();
	}

	static void clickAndWait(Activity a, int id) throws Exception
	{
		// Cleared before the click so the wait cannot be satisfied by the load that came before.
		AppConfig.hotlistLoaded = false;
		click(a, id);
		waitFor(() -> AppConfig.hotlistLoaded);
	}

	static int vis(Activity a, int id)
	{
		return a.findViewById(id).getVisibility();
	}

	static void click(Activity a, int id)
	{
		a.findViewById(id).performClick();
	}

	static String text(Activity a, int id)
	{
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void idle()
	{
		// Runs the tasks queued on the main looper, such as the gallery moves after an arrow
		// click.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Gallery gallery(Tab1 tab)
	{
		return (Gallery) tab.findViewById(R.id.showGallery);
	}

	static View row(Tab1 tab, int position)
	{
		ListView list = (ListView) tab.findViewById(R.id.hotListView);
		// A null convertView yields a fresh row, so repeated calls show the adapter's current
		// data.
		return list.getAdapter().getView(position, null, list);
	}

	static String rowText(Tab1 tab, int position, int id)
	{
		return ((TextView) row(tab, position).findViewById(id)).getText().toString();
	}

	static String started(Activity a)
	{
		// Takes the intent off the queue, so a second call sees the next one.
		return shadowOf(a).getNextStartedActivity().getComponent().getShortClassName();
	}

	static SelectCity picker(Tab1 tab) throws Exception
	{
		// The picker is built from the intent Tab1 started, so that intent must still be queued;
		// this call consumes it.
		SelectCity picker = Robolectric.buildActivity(SelectCity.class, shadowOf(tab).getNextStartedActivity()).setup().get();
		waitFor(() -> list(picker).getExpandableListAdapter() != null);
		return picker;
	}

	static ExpandableListView list(SelectCity picker)
	{
		return (ExpandableListView) picker.findViewById(R.id.cityListView);
	}

	static void pick(SelectCity picker, int group, int child)
	{
		// The child is turned into a packed position and then a flat list position, which
		// performItemClick needs; a pick must finish the picker.
		list(picker).performItemClick(null, list(picker).getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
		assertTrue(picker.isFinishing());
	}

	@Test
	public void aFirstRunRegistersAndShowsThePickedCitysMovies() throws Exception
	{
		// With no city stored this is a first run: Tab1 registers the device, saves its id, then
		// opens the picker.
		controller = Robolectric.buildActivity(Tab1.class).setup();
		Tab1 tab = controller.get();
		waitFor(() -> shadowOf(tab).peekNextStartedActivity() != null);
		assertEquals(DeviceRegisterRequest.deviceId, LeyingTicketApp.getPrefs().getString("SHARE_DEVICEID"));
		// Tab1 is stopped before the pick so restart and resume run the reload as a return to the
		// tab.
		controller.pause().stop();
		SelectCity picker = picker(tab);
		ExpandableListAdapter cities = list(picker).getExpandableListAdapter();
		assertEquals(3, cities.getGroupCount());
		// Group 2 holds the cities under S; its first child is the city with id 500.
		assertEquals("{letter=S}{name=上海市}{name=深圳市}", "" + cities.getGroup(2) + cities.getChild(2, 0) + cities.getChild(2, 1));
		pick(picker, 2, 0);
		assertEquals("500", LeyingTicketApp.getPrefs().getString("SHARE_CITY_ID"));
		// The refresh flag stays 0 after the first-run pick and becomes 1 only when the city is
		// changed from home.
		assertEquals(0, AppConfig.refreshFlags[0]);

		controller.restart().resume();
		waitFor(() -> AppConfig.hotlistLoaded);
		assertEquals("上海", text(tab, R.id.cityName));
		assertEquals(3, gallery(tab).getCount());
		assertEquals("流浪星河", text(tab, R.id.movieNameView));
		assertEquals("8.6", text(tab, R.id.ratingView));
		assertEquals("2024-07-12上映", text(tab, R.id.releaseDateView));
		assertEquals("¥45", text(tab, R.id.priceView));
		assertEquals("202", RequestFlags.activityList.get(0).getString("promoId"));

		// picked again on home
		click(tab, R.id.selectCity);
		picker = picker(tab);
		list(picker).performItemClick(null, 2, 0);
		assertFalse(list(picker).isGroupExpanded(1));
		controller.pause().stop();
		pick(picker, 0, 0);
		assertEquals("116.407", LeyingTicketApp.getPrefs().getString("SHARE_LONGITUDE"));
		assertEquals(1, AppConfig.refreshFlags[0]);
		AppConfig.hotlistLoaded = false;
		controller.restart().resume();
		waitFor(() -> AppConfig.hotlistLoaded);
		assertEquals("北京", text(tab, R.id.cityName));
		assertEquals(4, gallery(tab).getCount());
	}

	@Test
	public void aFixedCityHidesThePickerAnUnknownOneErrs() throws Exception
	{
		// With cityMode at -10 the tab loads without ever offering the picker: the button is gone
		// and no picker starts.
		CityDefaults.cityMode = -10;
		controller = Robolectric.buildActivity(Tab1.class).setup();
		waitFor(() -> AppConfig.hotlistLoaded);
		assertEquals(GONE, vis(controller.get(), R.id.selectCity));
		assertNull(shadowOf(controller.get()).getNextStartedActivity());

		CityDefaults.cityMode = 0;
		// City 999 is not served, so the error panel shows and the poster panel stays hidden.
		Tab1 unknown = start("999");
		waitFor(() -> vis(unknown, R.id.rootLayout) == VISIBLE);
		assertEquals("该城市暂未开通", text(unknown, R.id.error_detail));
		assertEquals(GONE, vis(unknown, R.id.posterPanel));
	}

	@Test
	public void offlineShowsTheHint() throws Exception
	{
		network(-1);
		// Offline, the hint is already up when setup returns, so there is no wait.
		Tab1 tab = start("499");
		assertEquals(VISIBLE, vis(tab, R.id.rootLayout));
		assertEquals("建议您检查网络后再试或者点击屏幕重新连接", text(tab, R.id.error_detail));
	}

	@Test
	public void aFixOrTwelveSecondsStopLocating() throws Exception
	{
		homeIn("500");
		// A delivered fix is handled on the main looper; afterwards the latitude is stored and the
		// client removed.
		AMapLocation fix = new AMapLocation("lbs");
		fix.setLatitude(31.23);
		LocationManagerProxy.current().deliver(fix);
		idle();
		assertEquals(31.23, AppConfig.latitude, 0.001);
		assertNull(LocationManagerProxy.current());

		AppConfig.hotlistLoaded = false;
		homeIn("500");
		assertNotNull(LocationManagerProxy.current());
		// Without a fix, twelve seconds of looper time stop locating as well.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
		assertNull(LocationManagerProxy.current());
	}

	@Test
	public void aMobileNetworkAsksForTheModeOnce() throws Exception
	{
		network(ConnectivityManager.TYPE_MOBILE);
		// On a mobile network the tab asks for a mode: the positive button gives the list, the
		// negative one the posters.
		Tab1 tab = homeInAfterPrompt(AlertDialog.BUTTON_POSITIVE);
		assertEquals(VISIBLE, vis(tab, R.id.listPanel));
		assertEquals("¥45起", rowText(tab, 0, R.id.movieExtra));
		click(tab, R.id.btnMode);
		assertEquals(VISIBLE, vis(tab, R.id.posterPanel));
		AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
		clickAndWait(tab, R.id.btnSoon);
		// The same dialog object is still the latest after switching tabs, so the mode is asked
		// only once.
		assertSame(asked, ShadowAlertDialog.getLatestAlertDialog());

		Tab1 poster = homeInAfterPrompt(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(VISIBLE, vis(poster, R.id.posterPanel));
	}

	Tab1 homeInAfterPrompt(int button) throws Exception
	{
		AppConfig.hotlistLoaded = false;
		// The last dialog is captured before starting so the wait detects only a newly shown
		// prompt.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		Tab1 tab = start("500");
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		waitFor(() -> AppConfig.hotlistLoaded);
		return tab;
	}

	@Test
	public void theArrowsMoveThroughThePostersAndATapOpensTheMovie() throws Exception
	{
		Tab1 tab = homeIn("500");
		// The back arrow is hidden on the first poster; two steps forward reach the last of three,
		// where the forward arrow hides.
		assertEquals(INVISIBLE, vis(tab, R.id.btnPrev));
		click(tab, R.id.btnNext);
		idle();
		click(tab, R.id.btnNext);
		idle();
		assertEquals("小城故事", text(tab, R.id.movieNameView));
		assertEquals("暂无上映日期", text(tab, R.id.releaseDateView));
		assertEquals(INVISIBLE, vis(tab, R.id.btnNext));
		assertEquals(VISIBLE, vis(tab, R.id.btnPrev));
		click(tab, R.id.btnPrev);
		idle();
		assertEquals("雪山救援", text(tab, R.id.movieNameView));

		// Tapping a hot poster opens the movie without a remindHas extra.
		gallery(tab).performItemClick(null, 1, 1);
		assertFalse(shadowOf(tab).peekNextStartedActivity().hasExtra("remindHas"));
		assertEquals(".activity.MovieDetail", started(tab));
		assertEquals("104", SelectSeatActivity.movieId);
		// The buy button of poster 0 opens the cinema list and passes the picture URL.
		gallery(tab).getAdapter().getView(0, null, gallery(tab)).findViewById(R.id.movieBuyButton).performClick();
		assertEquals(server.url() + "img/movie-101.png", shadowOf(tab).peekNextStartedActivity().getStringExtra("MoviePicUrl"));
		assertEquals(".activity.CinemaListFromHotlist", started(tab));

		clickAndWait(tab, R.id.btnSoon);
		// On the coming tab a tap passes remindHas 1 and tab index 1.
		gallery(tab).performItemClick(null, 1, 1);
		Intent coming = shadowOf(tab).getNextStartedActivity();
		assertEquals(1, coming.getIntExtra("remindHas", 0));
		assertEquals(1, coming.getIntExtra("Tab1HostIndex", -1));
		assertEquals("无名之路", SelectSeatActivity.movieName);
	}

	@Test
	public void aOneMovieCityShowsNoArrowAndItsEmptyComingListSurvivesAnotherCity() throws Exception
	{
		controller = Robolectric.buildActivity(Tab1.class).setup();
		Tab1 tab = controller.get();
		waitFor(() -> shadowOf(tab).peekNextStartedActivity() != null);
		controller.pause().stop();
		// Group 1, child 0 is a city with a single movie, so no forward arrow shows.
		pick(picker(tab), 1, 0);
		controller.restart().resume();
		waitFor(() -> AppConfig.hotlistLoaded);
		assertEquals("流浪星河", text(tab, R.id.movieNameView));
		assertEquals(INVISIBLE, vis(tab, R.id.btnNext));

		click(tab, R.id.btnMode);
		// This city's coming list is empty; after moving to another city the list fills with that
		// city's movies.
		clickAndWait(tab, R.id.btnSoon);
		click(tab, R.id.selectCity);
		SelectCity picker = picker(tab);
		controller.pause().stop();
		pick(picker, 0, 0);
		AppConfig.hotlistLoaded = false;
		controller.restart().resume();
		waitFor(() -> AppConfig.hotlistLoaded);
		assertEquals("北京", text(tab, R.id.cityName));
		assertEquals("春日来信", rowText(tab, 0, R.id.movieName));
	}

	/**
	 * Clicks the remind button on row 0 and waits until its label changes to the given text.
	 */
	static void toggle(Tab1 tab, String then) throws Exception
	{
		row(tab, 0).findViewById(R.id.movieBuyButton).performClick();
		waitFor(() -> rowText(tab, 0, R.id.movieBuyButton).equals(then));
	}

	@Test
	public void theTabsSwitchTheListAndTheRemindSwitchFlipsAComingMovie() throws Exception
	{
		Tab1 tab = homeIn("500");
		click(tab, R.id.btnMode);
		clickAndWait(tab, R.id.btnSoon);
		assertEquals(VISIBLE, vis(tab, R.id.soonPanel));
		assertEquals(GONE, vis(tab, R.id.hotPanel));
		assertEquals(2, gallery(tab).getCount());
		click(tab, R.id.btnSoon);
		assertEquals(VISIBLE, vis(tab, R.id.showGallery));
		// While a retry is pending, the hot button does not switch panels, so the coming panel
		// stays.
		tab.setNeedsRetry(true);
		click(tab, R.id.btnHot);
		assertEquals(VISIBLE, vis(tab, R.id.soonPanel));
		tab.setNeedsRetry(false);

		String count = rowText(tab, 0, R.id.movieExtra);
		toggle(tab, "取消提醒");
		// Switching the reminder on adds one to the want-to-see count: 12 becomes 13.
		assertEquals(Integer.parseInt(count.replace("人想看", "")) + 1 + "人想看", rowText(tab, 0, R.id.movieExtra));
		clickAndWait(tab, R.id.btnHot);
		assertEquals(VISIBLE, vis(tab, R.id.hotPanel));
		assertEquals(3, gallery(tab).getCount());
		// A movie already showing is refused by the server, and its message lands in
		// ApiRequest.errorMessage.
		tab.toggleNotification((Movie) gallery(tab).getItemAtPosition(0), 0);
		waitFor(() -> "影片已上映，无需提醒".equals(ApiRequest.errorMessage));
		assertEquals(VISIBLE, vis(tab, R.id.listPanel));
		clickAndWait(tab, R.id.btnSoon);
		toggle(tab, "上映提醒");
		// Push is started only after SHARE_NOTIFICATION is set to "0", and then once.
		assertEquals(0, PushManager.startCount);
		LeyingTicketApp.getPrefs().put("SHARE_NOTIFICATION", "0");
		toggle(tab, "取消提醒");
		assertEquals(1, PushManager.startCount);
		toggle(tab, "上映提醒");
	}

	@Test
	public void promotionsFillTheFlowPrefsAndPopup() throws Exception
	{
		Tab1 tab = homeIn("499");
		// Eight seconds of looper time let the delayed promotion work run before the panel is
		// clicked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
		click(tab, R.id.promoBgView);
		assertEquals("202", shadowOf(tab).getNextStartedActivity().getStringExtra("promoId"));
		assertEquals("北京周末观影半价", LeyingTicketApp.getPrefs().getString("SHARE_PROMOTION"));
		AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
		popup.findViewById(R.id.promo_detail_button).performClick();
		assertFalse(popup.isShowing());
		assertEquals("201", shadowOf(tab).getNextStartedActivity().getStringExtra("promoId"));

		AppConfig.hotlistLoaded = false;
		Tab1 other = homeIn("501");
		// A city with no promotion hides the panel, empties the saved promotion, and a popup tap
		// only shows a toast.
		assertEquals(GONE, vis(other, R.id.promoPanel));
		assertEquals("", LeyingTicketApp.getPrefs().getString("SHARE_PROMOTION"));
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.promo_dialog_image).performClick();
		assertEquals("暂无活动详情", ShadowToast.getTextOfLatestToast());
	}
}
