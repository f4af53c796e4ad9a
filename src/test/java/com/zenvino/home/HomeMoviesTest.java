package com.zenvino.home;

import static android.view.View.GONE;
import static android.view.View.INVISIBLE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.zenvino.LeyingTicketApp;
import com.zenvino.R;
import com.zenvino.Tab1;
import com.zenvino.activity.AppActivityDetail;
import com.zenvino.activity.CinemaListFromHotlist;
import com.zenvino.activity.MovieDetail;
import com.zenvino.activity.buy_ticket.SelectSeatActivity;
import com.zenvino.common.AppConfig;
import com.zenvino.model.Movie;
import com.zenvino.net.ApiRequest;
import com.zenvino.net.request.MovieListRequest;
import com.zenvino.widget.HotListViewFlow;
import com.zenvino.widget.MovieShowGallery;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class HomeMoviesTest extends HomeTestBase
{
	private static MovieShowGallery gallery(Tab1 tab)
	{
		return (MovieShowGallery) tab.findViewById(R.id.showGallery);
	}

	private static View row(Tab1 tab, int position)
	{
		ListView list = (ListView) tab.findViewById(R.id.hotListView);
		return list.getAdapter().getView(position, null, list);
	}

	private static String rowText(Tab1 tab, int position, int id)
	{
		return ((TextView) row(tab, position).findViewById(id)).getText().toString();
	}

	private static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Movie movie(int position)
	{
		return (Movie) MovieListRequest.movieList.get(position);
	}

	@Test
	public void theHotAndComingTabsSwitchAndReloadTheirList() throws Exception
	{
		Tab1 tab = homeIn("500", "上海市");
		int highlight = tab.getResources().getColor(R.color.highlight);
		clickAndWait(tab, R.id.btnSoon);
		assertEquals(VISIBLE, vis(tab, R.id.soonPanel));
		assertEquals(highlight, ((TextView) tab.findViewById(R.id.btnSoon)).getCurrentTextColor());
		assertEquals(2, gallery(tab).getCount());
		assertEquals("春日来信", text(tab, R.id.movieNameView));
		assertEquals("2024-09-20上映", text(tab, R.id.releaseDateView));

		click(tab, R.id.btnSoon);
		assertEquals(VISIBLE, vis(tab, R.id.posterPanel));
		tab.setNeedsRetry(true);
		click(tab, R.id.btnHot);
		assertEquals(VISIBLE, vis(tab, R.id.soonPanel));
		tab.setNeedsRetry(false);

		clickAndWait(tab, R.id.btnHot);
		assertEquals(VISIBLE, vis(tab, R.id.hotPanel));
		assertEquals(GONE, vis(tab, R.id.soonPanel));
		assertEquals(3, gallery(tab).getCount());
	}

	@Test
	public void onAMobileNetworkTheFirstListAsksForAModeAndTheModeButtonToggles() throws Exception
	{
		network(ConnectivityManager.TYPE_MOBILE);
		LeyingTicketApp.getPrefs().put("SHARE_LAUCH_TO_CITY_LIST2.4.8", true);
		LeyingTicketApp.getPrefs().put("SHARE_CITY_ID", "500");
		Tab1 tab = Robolectric.buildActivity(Tab1.class).setup().get();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertFalse(AppConfig.hotlistLoaded);
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> AppConfig.hotlistLoaded);
		assertEquals(VISIBLE, vis(tab, R.id.listPanel));
		assertEquals("流浪星河", rowText(tab, 0, R.id.movieName));
		assertEquals("¥45起", rowText(tab, 0, R.id.movieExtra));
		click(tab, R.id.btnMode);
		assertEquals(VISIBLE, vis(tab, R.id.posterPanel));
		assertEquals(GONE, vis(tab, R.id.listPanel));
		click(tab, R.id.btnMode);

		clickAndWait(tab, R.id.btnSoon);
		assertSame(ask, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("2024-09-20上映", rowText(tab, 0, R.id.movieInfo));

		AppConfig.hotlistLoaded = false;
		Tab1 poster = Robolectric.buildActivity(Tab1.class).setup().get();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != ask);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		waitFor(() -> AppConfig.hotlistLoaded);
		assertEquals(VISIBLE, vis(poster, R.id.posterPanel));
		assertEquals(GONE, vis(poster, R.id.listPanel));
	}

	@Test
	public void thePrevAndNextArrowsMoveThroughThePostersAndHideAtTheEnds() throws Exception
	{
		Tab1 tab = homeIn("500", "上海市");
		assertEquals(INVISIBLE, vis(tab, R.id.btnPrev));
		assertEquals(VISIBLE, vis(tab, R.id.btnNext));
		click(tab, R.id.btnNext);
		idle();
		assertEquals("雪山救援", text(tab, R.id.movieNameView));
		assertEquals(VISIBLE, vis(tab, R.id.btnPrev));
		click(tab, R.id.btnNext);
		idle();
		assertEquals("小城故事", text(tab, R.id.movieNameView));
		assertEquals("暂无上映日期", text(tab, R.id.releaseDateView));
		assertEquals(INVISIBLE, vis(tab, R.id.btnNext));
		click(tab, R.id.btnPrev);
		click(tab, R.id.btnPrev);
		idle();
		assertEquals(0, gallery(tab).getSelectedItemPosition());
		assertEquals(INVISIBLE, vis(tab, R.id.btnPrev));
	}

	@Test
	public void aPosterOrRowOpensTheMovieAndBuyOpensTheCinemaList() throws Exception
	{
		Tab1 tab = homeIn("500", "上海市");
		gallery(tab).performItemClick(null, 1, 1);
		Intent detail = shadowOf(tab).getNextStartedActivity();
		assertEquals(MovieDetail.class.getName(), detail.getComponent().getClassName());
		assertFalse(detail.hasExtra("remindHas"));
		assertEquals("104", SelectSeatActivity.movieId);

		MovieShowGallery posters = gallery(tab);
		posters.getAdapter().getView(0, null, posters).findViewById(R.id.movieBuyButton).performClick();
		Intent buy = shadowOf(tab).getNextStartedActivity();
		assertEquals(CinemaListFromHotlist.class.getName(), buy.getComponent().getClassName());
		assertEquals(server.url() + "img/movie-101.png", buy.getStringExtra("MoviePicUrl"));
		assertEquals("101", SelectSeatActivity.movieId);

		click(tab, R.id.btnMode);
		ListView list = (ListView) tab.findViewById(R.id.hotListView);
		list.performItemClick(row(tab, 2), 2, 2);
		assertEquals(MovieDetail.class.getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());
		assertEquals("小城故事", SelectSeatActivity.movieName);
		row(tab, 1).findViewById(R.id.movieBuyButton).performClick();
		assertEquals(CinemaListFromHotlist.class.getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());
		assertEquals("104", SelectSeatActivity.movieId);

		clickAndWait(tab, R.id.btnSoon);
		list.performItemClick(row(tab, 1), 1, 1);
		Intent coming = shadowOf(tab).getNextStartedActivity();
		assertEquals(1, coming.getIntExtra("remindHas", 0));
		assertEquals(1, coming.getIntExtra("Tab1HostIndex", -1));
		assertEquals("无名之路", SelectSeatActivity.movieName);
	}

	@Test
	public void theRemindSwitchTurnsAComingMoviesReminderOnAndOff() throws Exception
	{
		Tab1 tab = homeIn("500", "上海市");
		click(tab, R.id.btnMode);
		clickAndWait(tab, R.id.btnSoon);
		assertEquals("上映提醒", rowText(tab, 0, R.id.movieBuyButton));
		int count = Integer.parseInt(movie(0).getRemindCount());
		row(tab, 0).findViewById(R.id.movieBuyButton).performClick();
		waitFor(() -> movie(0).getRemindStatus().equals("1"));
		assertEquals("取消提醒", rowText(tab, 0, R.id.movieBuyButton));
		assertEquals((count + 1) + "人想看", rowText(tab, 0, R.id.movieExtra));
		assertEquals("您所在地区的影院初次排片时将提醒您", ShadowToast.getTextOfLatestToast());

		LeyingTicketApp.getPrefs().put("SHARE_NOTIFICATION", "0");
		row(tab, 0).findViewById(R.id.movieBuyButton).performClick();
		waitFor(() -> movie(0).getRemindStatus().equals("0"));
		assertEquals(count + "人想看", rowText(tab, 0, R.id.movieExtra));
		assertEquals(0, PushManager.startCount);
		row(tab, 0).findViewById(R.id.movieBuyButton).performClick();
		waitFor(() -> movie(0).getRemindStatus().equals("1"));
		assertEquals(1, PushManager.startCount);
		assertEquals("1", LeyingTicketApp.getPrefs().getString("SHARE_NOTIFICATION"));

		// the list reloaded from the server keeps the reminder of this device
		clickAndWait(tab, R.id.btnHot);
		clickAndWait(tab, R.id.btnSoon);
		assertEquals("取消提醒", rowText(tab, 0, R.id.movieBuyButton));

		// a refused switch (a hot movie) changes nothing and keeps the list on screen
		tab.toggleNotification(new Movie(new JSONObject().put("id", "101")), 0);
		waitFor(() -> "影片已上映，无需提醒".equals(ApiRequest.errorMessage));
		assertEquals(VISIBLE, vis(tab, R.id.listPanel));
		assertEquals(GONE, vis(tab, R.id.rootLayout));
		assertEquals("1", movie(0).getRemindStatus());
	}

	@Test
	public void homeDataPromotionsFillTheFlowThePrefsAndThePopup() throws Exception
	{
		Tab1 tab = homeIn("499", "北京市");
		assertEquals(VISIBLE, vis(tab, R.id.promoPanel));
		HotListViewFlow flow = (HotListViewFlow) tab.findViewById(R.id.promoView);
		assertEquals(0, flow.getSelectedItemPosition());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
		assertEquals(1, flow.getSelectedItemPosition());
		click(tab, R.id.promoBgView);
		assertEquals("202", shadowOf(tab).getNextStartedActivity().getStringExtra("promoId"));
		assertEquals("北京周末观影半价", LeyingTicketApp.getPrefs().getString("SHARE_PROMOTION"));
		assertEquals("", LeyingTicketApp.getPrefs().getString("SHARE_PROMOTION2"));

		AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(popup.isShowing());
		popup.findViewById(R.id.promo_detail_button).performClick();
		assertFalse(popup.isShowing());
		Intent detail = shadowOf(tab).getNextStartedActivity();
		assertEquals(AppActivityDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals("201", detail.getStringExtra("promoId"));
		controller.pause().stop().destroy();

		// Guangzhou has no promotions: the panel hides and the saved ones are cleared; its popup has no detail
		AppConfig.hotlistLoaded = false;
		Tab1 other = homeIn("501", "广州市");
		assertEquals(GONE, vis(other, R.id.promoPanel));
		assertEquals("", LeyingTicketApp.getPrefs().getString("SHARE_PROMOTION"));
		AlertDialog noDetail = ShadowAlertDialog.getLatestAlertDialog();
		noDetail.findViewById(R.id.promo_dialog_image).performClick();
		assertEquals("暂无活动详情", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(other).getNextStartedActivity());
		assertFalse(noDetail.isShowing());

		AppConfig.hotlistLoaded = false;
		homeIn("500", "上海市");
		assertEquals("上海新用户首单立减", LeyingTicketApp.getPrefs().getString("SHARE_PROMOTION2"));
		assertSame(noDetail, ShadowAlertDialog.getLatestAlertDialog());
	}
}
