/*
 * Runs the home movie tab: it loads the current city, session and device identity, then chains
 * network requests whose kind is recorded in requestStep. abortLoading forwards that step to
 * uiHandler, which decides what to issue next. Movie data lives in the static
 * MovieListRequest.movieList, shared by a poster gallery and two list adapters that the hot/coming
 * tabs and the list/poster toggle switch between. Location updates run alongside with a 12-second
 * give-up timer, and promotions from HomeDataRequest drive an auto-scrolling banner and a popup
 * dialog. On destroy, the promotions are saved to preferences and the static caches are cleared.
 */
package com.zenvino;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.baidu.android.pushservice.CustomPushNotificationBuilder;
import com.baidu.android.pushservice.PushManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenvino.activity.AppActivityDetail;
import com.zenvino.activity.CinemaListFromHotlist;
import com.zenvino.activity.MovieDetail;
import com.zenvino.activity.SelectCity;
import com.zenvino.activity.buy_ticket.SelectSeatActivity;
import com.zenvino.adapter.ComingListAdapter;
import com.zenvino.adapter.HotListFlowAdapter;
import com.zenvino.adapter.HotlistListAdapter;
import com.zenvino.adapter.MovieGalleryAdapter;
import com.zenvino.common.Analytics;
import com.zenvino.common.AppConfig;
import com.zenvino.model.Movie;
import com.zenvino.model.SessionInfo;
import com.zenvino.net.ApiRequest;
import com.zenvino.net.request.ActivityListRequest;
import com.zenvino.net.request.ConfigRequest;
import com.zenvino.net.request.DeviceRegisterRequest;
import com.zenvino.net.request.HomeDataRequest;
import com.zenvino.net.request.InitRequest;
import com.zenvino.net.request.MovieListRequest;
import com.zenvino.net.request.NotificationSwitchRequest;
import com.zenvino.net.request.RequestFlags;
import com.zenvino.util.CityDefaults;
import com.zenvino.util.ClientInfo;
import com.zenvino.util.DeviceInfo;
import com.zenvino.util.Logger;
import com.zenvino.util.StringUtils;
import com.zenvino.widget.CircleFlowIndicator;
import com.zenvino.widget.HorizontalScrollBar;
import com.zenvino.widget.HotListViewFlow;
import com.zenvino.widget.MovieShowGallery;

public class Tab1 extends NetworkActiviy
implements View.OnClickListener,AMapLocationListener,Runnable
{

	/**
	 * Last fix from onLocationChanged; run() checks it for null to decide whether the location
	 * timeout should stop updates.
	 */
	private AMapLocation lastLocation;
	/**
	 * Non-null only between startLocating and stopLocating; stopLocating destroys it and sets it
	 * back to null.
	 */
	private LocationManagerProxy locationManager = null;
	private Handler timeoutHandler = new Handler();
	
	private Button modeToggleButton;
	private Button prevButton;
	private Button nextButton;
	private LinearLayout tabBar;
	private TextView hotTabText;
	private TextView soonTabText;
	private TextView cityText;
	private RelativeLayout hotPanel;
	private RelativeLayout soonPanel;
	
	/**
	 * Selected tab: 1 is the hot tab (the initTabViews default) and 2 is the coming-soon tab;
	 * analytics, adapters and the movie-list type all branch on it.
	 */
	int tabIndex;
	/**
	 * Position in movieList that the detail labels, page arrows and item actions use; it must stay
	 * within the list bounds whenever the list is non-empty.
	 */
	int currentIndex;
	/**
	 * Tag of the most recently issued request: 0 init, 2 home data, 3 config, 5 movie list, 6
	 * activity list, 7 device register, 8 reminder toggle, and -1 after checkUpdate; abortLoading
	 * sends it to uiHandler as message.what.
	 */
	int requestStep;
	boolean isListMode = false;
	/**
	 * Set to false after the first mobile-network warning, so abortLoading shows that dialog at
	 * most once per activity instance.
	 */
	private boolean wifiPromptPending = true;
	private TextView movieNameText;
	private ImageView posterFront;
	private ImageView posterBack;
	private TextView releaseDateText;
	private TextView priceText;
	private TextView ratingText;
	
	MovieGalleryAdapter galleryAdapter;
	ComingListAdapter comingListAdapter;
	private HotlistListAdapter hotListAdapter;
	private MovieShowGallery movieGallery;
	private ListView hotListView;
	
	RelativeLayout promoPanel;
	RelativeLayout listPanel;
	RelativeLayout posterPanel;
	
	private HotListViewFlow hotListFlow;
	private CircleFlowIndicator flowIndicator;
	private ImageView promoImage;
	public HorizontalScrollBar scrollBar;
	private Drawable placeholderDrawable;
	private MovieListRequest movieListRequest;
	HomeDataRequest homeDataRequest;
	private DeviceRegisterRequest deviceRequest;
	private InitRequest initRequest;
	private NotificationSwitchRequest notificationRequest;
	public static boolean sFirstLoadDone = false;

	
	/**
	 * Receives each requestStep value from abortLoading and restoreOnResume and continues the
	 * request chain for that step.
	 */
	Handler uiHandler = new Tab1StepHandler(this);

	/**
	 * Position passed to toggleNotification, kept until the step-8 reminder request returns.
	 */
	int pendingPosition = 0;
	
	/**
	 * Receives the formatted location text that onLocationChanged sends as message.obj.
	 */
	private Handler locationHandler = new Tab1LocationHandler(this);
	
	/**
	 * Registers this activity for AMap "lbs" updates every 2000 ms or 10 m, and posts itself as
	 * the Runnable so run() fires once 12 seconds later.
	 */
	private void startLocating() {
		locationManager = LocationManagerProxy.getInstance(this);
		locationManager.requestLocationUpdates("lbs", 2000,
				10, this);
		// give up locating if no fix has arrived after 12 seconds
		timeoutHandler.postDelayed(this, 12000);

		if (locationManager != null && "lbs" != null) {
			locationManager.requestLocationUpdates("lbs", 2000,
					10, this);
		}
	}
	



	/**
	 * Called from onResume. If the config request (step 3) was the last one issued, it reposts
	 * step 3 so the chain continues after returning to the tab. It also refreshes the city label,
	 * since SelectCity may have changed AppConfig.cityInfo.
	 */
	private void restoreOnResume()
	{
		if (requestStep == 3)
		{
			Message message = this.uiHandler.obtainMessage();
			message.what = 3;
			this.uiHandler.sendMessage(message);
		}

		this.cityText.setText(AppConfig.formatCityName(AppConfig.cityInfo.getCityName()));
		Logger.debug(tag, "onResume --->> " + requestStep);
	}

	private void initTabViews()
	{
		// Starts on the hot tab, which is why soonPanel is hidden a few lines below.
		tabIndex = 1;
		modeToggleButton = ((Button)findViewById(R.id.btnMode));
		prevButton = ((Button)findViewById(R.id.btnPrev));
		nextButton = ((Button)findViewById(R.id.btnNext));
		tabBar = ((LinearLayout)findViewById(R.id.tabBar));
		hotTabText = ((TextView)findViewById(R.id.btnHot));
		soonTabText = ((TextView)findViewById(R.id.btnSoon));
		
		hotPanel = (RelativeLayout)findViewById(R.id.hotPanel);
		soonPanel = (RelativeLayout)findViewById(R.id.soonPanel);
		soonPanel.setVisibility(View.GONE);
		
		
		cityText = ((TextView)findViewById(R.id.cityName));
		movieNameText = ((TextView)findViewById(R.id.movieNameView));
		
		posterFront = ((ImageView)findViewById(R.id.posterFront));
		posterBack = ((ImageView)findViewById(R.id.posterBack));
		
		releaseDateText = ((TextView)findViewById(R.id.releaseDateView));
		priceText = ((TextView)findViewById(R.id.priceView));
		ratingText = ((TextView)findViewById(R.id.ratingView));
		
		modeToggleButton.setOnClickListener(this);
		prevButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		this.scrollBar = ((HorizontalScrollBar)findViewById(R.id.scrollbar));
		this.scrollBar.setVisibility(View.GONE);
		this.movieGallery = ((MovieShowGallery)findViewById(R.id.showGallery));
		this.placeholderDrawable = getResources().getDrawable(
				R.drawable.movie_placeholder);

		this.hotListView = ((ListView)findViewById(R.id.hotListView));
		promoPanel = (RelativeLayout)findViewById(R.id.promoPanel);

		this.listPanel = ((RelativeLayout)findViewById(R.id.listPanel));
		this.posterPanel = ((RelativeLayout)findViewById(R.id.posterPanel));
		this.hotListFlow = ((HotListViewFlow)findViewById(R.id.promoView));
		this.flowIndicator = ((CircleFlowIndicator)findViewById(R.id.viewflowindic));
		this.flowIndicator.setVisibility(View.GONE);
		this.promoImage = ((ImageView)findViewById(R.id.promoBgView));
		// initViews comes from the base activity and runs after every view reference here has been
		// assigned.
		initViews();

		// In mode -10 the city is fixed to the CityDefaults values (see initAppData), so the city
		// selector is hidden.
		if (CityDefaults.cityMode == -10)
		{
			((RelativeLayout)this.findViewById(R.id.selectCity)).setVisibility(View.GONE);
		}
	}

	/**
	 * Rebuilds the banner and then rewrites both saved promotions. Each one is first set to empty
	 * strings, so a promotion that is missing from the latest home data does not keep its old text
	 * and expiry in preferences.
	 */
	final void savePromotions() {
		setupPromoFlow();
		clearPromotion();
		clearPromotion2();
		
		if (StringUtils.isNotEmpty(HomeDataRequest.promotion))
			this.savePromotion();
		
		if (StringUtils.isNotEmpty(HomeDataRequest.promotion2))
			this.savePromotion2();
		
	}

	/**
	 * Sets up the banner only when promoList has entries. The side buffer equals the entry count,
	 * and the flow auto-advances every 8000 ms starting at entry 0; an empty list hides the whole
	 * promo panel.
	 */
	final void setupPromoFlow() {
		if (HomeDataRequest.promoList.size() > 0)
		{
			this.hotListFlow.setAdapter(new HotListFlowAdapter(this, HomeDataRequest.promoList));
			this.hotListFlow.setmSideBuffer(HomeDataRequest.promoList.size());
			this.hotListFlow.setTimeSpan(8000L);
			this.hotListFlow.setSelection(0);
			this.hotListFlow.startAutoFlow();
			this.promoImage.setClickable(true);
			this.promoPanel.setVisibility(View.VISIBLE);
			this.promoImage.setOnClickListener(new Tab1PromoImageClickListener(this));
		}
		else
		{
			this.promoPanel.setVisibility(View.GONE);
		}
	}

	/**
	 * Empties the static movie and config lists so the next activity instance starts from fresh
	 * requests; the HomeDataRequest promotion fields are not touched.
	 */
	private void clearCaches() {
		MovieListRequest.sectionList.clear();
		MovieListRequest.movieList.clear();
		ConfigRequest.items.clear();
	}

	/**
	 * Restores the city from preferences, falling back to CityDefaults in fixed-city mode or to id
	 * 499 with empty coordinates. It restores the session when auto-login is on, then starts the
	 * request chain with device registration if no device id is saved, otherwise with init.
	 */
	private void initAppData()
	{

		if (!StringUtils.isNotEmpty(LeyingTicketApp.getPrefs().getString("SHARE_CITY_ID"))) {
		 if (CityDefaults.cityMode==-10) {
			 AppConfig.cityInfo.setCityId(CityDefaults.cityId);
			 AppConfig.cityInfo.setCityName(CityDefaults.cityName);
			 AppConfig.cityInfo.setLongitude(CityDefaults.longitude);
			 AppConfig.cityInfo.setLatitude(CityDefaults.latitude);
		 } else {
			 AppConfig.cityInfo.setCityId("499");
			 AppConfig.cityInfo.setCityName("北京市");
			 AppConfig.cityInfo.setLongitude("");
			 AppConfig.cityInfo.setLatitude("");
		 }
		} else {
			AppConfig.cityInfo.setCityId(LeyingTicketApp.getPrefs()
					.getString("SHARE_CITY_ID"));
			AppConfig.cityInfo.setCityName(LeyingTicketApp.getPrefs()
					.getString("SHARE_CITY_NAME"));

			AppConfig.cityInfo.setLongitude(LeyingTicketApp.getPrefs()
					.getString("SHARE_LONGITUDE"));
			AppConfig.cityInfo.setLatitude(LeyingTicketApp.getPrefs()
					.getString("SHARE_LATITUDE"));
		}

		if (LeyingTicketApp.getPrefs().getBoolean("LOGIN_AUTO")) {	
			SessionInfo.sessionId = LeyingTicketApp.getPrefs()
					.getString("SESSION_ID");

			Logger.verbose("sessionId",
					SessionInfo.sessionId);

			// An auto-login flag with an empty stored session leaves the app logged out.
			if (StringUtils.isNotEmpty(SessionInfo.sessionId)) {
				 AppConfig.markLoggedIn();
			}

			Logger.verbose("getIsLogin",
					"" + AppConfig.isLoggedIn());
		}

		if (!StringUtils.isNotEmpty(LeyingTicketApp.getPrefs()
				.getString("SHARE_DEVICEID"))) {
			DeviceInfo deviceInfo = new DeviceInfo(this);
			// Step 7 tells uiHandler that device registration, not init, is the request in flight.
			this.requestStep = 7;
			this.deviceRequest = new DeviceRegisterRequest(
					deviceInfo.getDeviceId() + "");
			connectWithRequest(this.deviceRequest);
		} else {
			requestInit();
		}

	}

	/**
	 * First request of the normal chain (step 0). It sends the channel, app version, stored
	 * suggest time and current session id, so initAppData must have restored SessionInfo.sessionId
	 * first.
	 */
	final void requestInit()
	{
		this.requestStep = 0;
		this.initRequest = new InitRequest(ApiRequest.channel,ClientInfo.getAppVersion(),
				LeyingTicketApp.getPrefs().getString("SHARE_SUGGESTTIME"),SessionInfo.sessionId);
		connectWithRequest(this.initRequest);	
	}

	/**
	 * Chooses between loading home data directly (step 2) and fetching config first (step 3).
	 */
	final void requestHomeData()
	{
		// Home data goes first when the launch-to-city-list preference is set, when the network is
		// reported unavailable, or in fixed-city mode -10. In that branch the saved
		// auto-add-Alipass preference is read back into AppConfig.
		if ((LeyingTicketApp.getPrefs().getBoolean("SHARE_LAUCH_TO_CITY_LIST2.4.8")) || (!NetworkActiviy.networkAvailable) || (CityDefaults.cityMode == -10))
		{
			this.homeDataRequest = new HomeDataRequest(AppConfig.cityInfo.getCityId());
			connectWithRequest(this.homeDataRequest);
			RequestFlags.homeRequested = true;
			this.requestStep = 2;
			AppConfig.autoAddAlipass = LeyingTicketApp.getPrefs().getBoolean("SHARE_TICKET_CODE_AUTO_ADD_ALIPASS");
			return;
		}

		// In the config branch the copy runs the other way: the current AppConfig.autoAddAlipass
		// value is written into preferences.
		connectWithRequest(new ConfigRequest());
		this.requestStep = 3;
		LeyingTicketApp.getPrefs().put("SHARE_TICKET_CODE_AUTO_ADD_ALIPASS", Boolean.valueOf(AppConfig.autoAddAlipass));
	}

	
	/**
	 * Builds a custom push notification layout from resource ids looked up by name at run time,
	 * then registers it with the push service as builder id 1.
	 */
	private void setupPushNotification()
	{
		int notification_custom_builder = getResources().getIdentifier("notification_custom_builder", "layout", getPackageName());
		int notification_icon = getResources().getIdentifier("notification_icon", "id", getPackageName());
		int notification_title = getResources().getIdentifier("notification_title", "id", getPackageName());
		int notification_text = getResources().getIdentifier("notification_text", "id", getPackageName());
		CustomPushNotificationBuilder builder = new CustomPushNotificationBuilder(getApplicationContext(), notification_custom_builder, notification_icon, notification_title, notification_text);
		builder.setNotificationFlags(16);
		builder.setNotificationDefaults(3);
		builder.setStatusbarIcon(getApplicationInfo().icon);
		int simple_notification_icon = getResources().getIdentifier("simple_notification_icon", "drawable", getPackageName());
		builder.setLayoutDrawable(simple_notification_icon);
		PushManager.setNotificationBuilder(this, 1, builder);
	}

	
	/**
	 * Flips between list and poster mode, swaps the visible panel and button artwork, and logs an
	 * analytics event for the new mode on the current tab. It does nothing while isNeedsRetry
	 * reports the screen needs a retry.
	 */
	private void toggleListMode()
	{
		if (isNeedsRetry())
		{
			return;
		}
		if (this.isListMode) 
		{
			// toggle to poster mode
			this.isListMode = false;
			modeToggleButton.setBackgroundResource(R.drawable.modeswitch);
			listPanel.setVisibility(View.GONE);
			posterPanel.setVisibility(View.VISIBLE);
			if (tabIndex==2) {
				Analytics.onEvent(this, "LYMovieSoonPoster");
			} else {
				Analytics.onEvent(this, "LYMovieHotPoster");
			}
		} 
		else
		{
			// toggle to list mode

			this.isListMode = true;
			modeToggleButton.setBackgroundResource(R.drawable.listswitch);
			posterPanel.setVisibility(View.GONE);
			listPanel.setVisibility(View.VISIBLE);

			
			if (tabIndex==2) {
				Analytics.onEvent(this, "LYMovieSoonList");
			} else {
				Analytics.onEvent(this, "LYMovieHotList");
			}
		}
	}

	/**
	 * Clears the poster view and restarts at index 0 before requesting the list for the current
	 * tab. Tab 2 sends type "1" and tab 1 sends type "2"; any other tabIndex issues no request.
	 */
	private void reloadMovies()
	{
		this.posterPanel.setVisibility(View.GONE);
		currentIndex = 0;
		if (tabIndex == 2) {
			requestMovieList("1");
		} else if (tabIndex == 1) {
			requestMovieList("2");
		}
	}

	/**
	 * Created once and bound to the shared static movieList, so later loads only need
	 * notifyDataSetChanged; the hot and coming adapters below follow the same lazy pattern.
	 */
	private MovieGalleryAdapter getGalleryAdapter()
	{
		if (this.galleryAdapter == null)
		{
			Logger.debug(tag, "getAdapter");
			this.galleryAdapter = new MovieGalleryAdapter(this,
					this.placeholderDrawable, MovieListRequest.movieList, this);
		}

		return this.galleryAdapter;
	}

	private HotlistListAdapter getHotlistAdapter()
	{
		if (this.hotListAdapter == null)
		{
			Logger.debug(tag, "getHotlist_List_Adapter");		
			this.hotListAdapter = new HotlistListAdapter(this,
					MovieListRequest.movieList, this);


		}

		return this.hotListAdapter;
	}

	private ComingListAdapter getComingAdapter()
	{
		if (this.comingListAdapter == null)
		{
			Logger.debug(tag, "getComing_List_Adapter");		
			this.comingListAdapter = new ComingListAdapter(this,
					MovieListRequest.movieList, this);


		}

		return this.comingListAdapter;

	}

	private void bindGallery()
	{
		Logger.info(tag,"getGallerygetGallerygetGallerygetGallery");
		movieGallery.setAdapter(getGalleryAdapter());
		galleryAdapter.notifyDataSetChanged();
		this.movieGallery.setScrollBar(this.scrollBar);

		// With movies loaded, it selects the first poster and sets the scroll bar range to
		// 0..count; for example, 5 movies give the range 0 to 5. The bar stays hidden either way.
		if (MovieListRequest.movieList.size() > 0)
		{
			this.movieGallery.setSelection(0);
			this.scrollBar.setRange(0, this.movieGallery.getCount());
			this.movieGallery.setVisibility(View.VISIBLE);
			this.scrollBar.setVisibility(View.GONE);
		}

		this.movieGallery.setOnItemClickListener(new Tab1GalleryItemClickListener(this));

		this.movieGallery.setOnItemSelectedListener(new Tab1GalleryItemSelectedListener(this));
	}

	/**
	 * Gives both poster image views the full screen width and a height of 2. It then fills the
	 * name, score, release date and price labels from the movie at currentIndex. An empty name
	 * shows "0" via orZero.
	 */
	final void updateMovieDetail()
	{
		RelativeLayout.LayoutParams params = new  RelativeLayout.LayoutParams(AppConfig.screenWidth, 
				2);
		posterFront.setLayoutParams(params);
		posterBack.setLayoutParams(params);
		if (MovieListRequest.movieList.size() > 0)
		{
			this.movieNameText.setText(orZero((((Movie)MovieListRequest.movieList.get(currentIndex)).getDisplayName())));
			this.ratingText.setText(""+StringUtils.parseNumber((((Movie)MovieListRequest.movieList.get(currentIndex)).getScore())));
			this.releaseDateText.setText(formatReleaseDate((((Movie)MovieListRequest.movieList.get(currentIndex)).getReleaseDate())));
			this.priceText.setText(AppConfig.formatPrice(StringUtils.parseNumber((((Movie)MovieListRequest.movieList.get(currentIndex)).getPrice()))));
		}
	}

	/**
	 * Example: with 3 movies, index 0 hides only the previous arrow, index 2 hides only the next
	 * arrow, and index 1 shows both.
	 */
	final void updatePageButtons()
	{
		// Each arrow shows only where there is a movie to go to.
		this.prevButton.setVisibility(this.currentIndex == 0 ? 4 : 0);
		this.nextButton.setVisibility(this.currentIndex + 1 == MovieListRequest.movieList.size() ? 4 : 0);
	}

	/**
	 * State for the first movie: the previous arrow is hidden, and the next arrow is shown only
	 * when there are at least two movies.
	 */
	final void updatePrevButton()
	{
		if (MovieListRequest.movieList.size() > 0)
		{
			prevButton.setVisibility(View.INVISIBLE);
			nextButton.setVisibility(MovieListRequest.movieList.size() > 1 ? 0 : 4);
		}
	}


	/**
	 * Requests the promotion list for MainActivity.promotionType as step 6.
	 */
	final void requestActivityList()
	{
		connectWithRequest(new ActivityListRequest(MainActivity.promotionType));
		this.requestStep = 6;
	}

	/**
	 * Acts only after a movie-list request was issued. It restores the panel for the current mode,
	 * binds the list adapter for the current tab and the gallery, and runs the one-time update
	 * check. It then clears movieListRequest, so a repeated call skips this block.
	 * AppConfig.afterHotlistLoaded runs in every case.
	 */
	final void refreshData()
	{
		if (this.movieListRequest != null)
		{
			if (MovieListRequest.movieList.size() != 0) {
				if (this.isListMode) 
				{
					this.modeToggleButton.setBackgroundResource(R.drawable.listswitch);
					this.listPanel.setVisibility(View.VISIBLE);
					this.posterPanel.setVisibility(View.GONE);
				} 
				else
				{
					this.modeToggleButton.setBackgroundResource(R.drawable.modeswitch);
					this.listPanel.setVisibility(View.GONE);
					this.posterPanel.setVisibility(View.VISIBLE);
				}
				if (tabIndex == 2) {
					bindComingList();
				} else {
					bindHotlist();
				}

				bindGallery();
			}

			if (AppConfig.needCheckUpdate)
				checkUpdate();

			this.movieListRequest = null;
			dismissProgress();
		}

		AppConfig.afterHotlistLoaded();
	}

	/**
	 * When the launch-to-city-list preference is set, it loads home data for the current city as
	 * step 2 instead of opening the city picker.
	 */
	final void openCitySelect()
	{
		if ((LeyingTicketApp.getPrefs().getBoolean("SHARE_LAUCH_TO_CITY_LIST2.4.8")))
		{
			this.homeDataRequest = new HomeDataRequest(AppConfig.cityInfo.getCityId());
			connectWithRequest(this.homeDataRequest);
			RequestFlags.homeRequested = true;
			this.requestStep = 2;
			return;
		}

		Intent intent = new Intent();
		intent.setClass(this, SelectCity.class);
		startActivity(intent);
	}

	private void savePromotion()
	{
		LeyingTicketApp.getPrefs().put("SHARE_PROMOTION", HomeDataRequest.promotion);
		LeyingTicketApp.getPrefs().put("SHARE_PROMOTION_OVERTIME",HomeDataRequest.promotionOvertime);
	}

	private void savePromotion2()
	{
		LeyingTicketApp.getPrefs().put("SHARE_PROMOTION2", HomeDataRequest.promotion2);
		LeyingTicketApp.getPrefs().put("SHARE_PROMOTION2_OVERTIME",HomeDataRequest.promotion2Overtime);
	}

	private void clearPromotion()
	{
		LeyingTicketApp.getPrefs().put("SHARE_PROMOTION", "");
		LeyingTicketApp.getPrefs().put("SHARE_PROMOTION_OVERTIME","");
	}

	private void clearPromotion2()
	{
		LeyingTicketApp.getPrefs().put("SHARE_PROMOTION2", "");
		LeyingTicketApp.getPrefs().put("SHARE_PROMOTION2_OVERTIME","");
	}

	
	/**
	 * Restyles the tab bar, swaps panels and logs the analytics event for the new tab and current
	 * mode, then reloads. Index 0 or any other value skips the styling but still reaches
	 * reloadMovies.
	 */
	private void switchTab(int index)
	{
		// The gallery stays hidden until bindGallery shows it again after the new list arrives.
		this.movieGallery.setVisibility(View.GONE);
		this.tabIndex = index;
	    switch (index) {
	 	case 1:
	 		this.tabBar.setBackgroundResource(R.drawable.tab_left_btn_choose);
	 		this.hotTabText.setTextColor(getResources().getColor(R.color.highlight));
	 		this.soonTabText.setTextColor(getResources().getColor(R.color.unhighlight));
	 		this.hotPanel.setVisibility(View.VISIBLE);
	 		this.soonPanel.setVisibility(View.GONE);
	 		if (isListMode) 
	 			Analytics.onEvent(this, "LYMovieHotList");
	 		else
	 			Analytics.onEvent(this, "LYMovieHotPoster");
	 		break;
	 	case 2:
	 		tabBar.setBackgroundResource(R.drawable.tab_right_btn_choose);
	 		hotTabText.setTextColor(getResources().getColor(R.color.unhighlight));
	 		soonTabText.setTextColor(getResources().getColor(R.color.highlight));
	 		this.hotPanel.setVisibility(View.GONE);
	 		this.soonPanel.setVisibility(View.VISIBLE);
	 		if (isListMode) 
	 			Analytics.onEvent(this, "LYMovieSoonList");
	 		else
	 			Analytics.onEvent(this, "LYMovieSoonPoster");
	 		break;
	 	case 0:
	 	default:
	 	}
		
		reloadMovies();
	}
	/**
	 * Marks step -1 and shows the update dialog only while showUpdatePrompt is set. When UPDATE is
	 * on and the saved VERSION equals the running version, the prompt is switched off instead.
	 * needCheckUpdate is cleared afterwards, so refreshData runs this once.
	 */
	private void checkUpdate()
	{
		this.requestStep = -1;
		if (LeyingTicketApp.getPrefs()
				.getBoolean("UPDATE")) {
			if (LeyingTicketApp.getPrefs()
					.getString("VERSION").equals(SessionInfo.versionName))
				AppConfig.showUpdatePrompt = false;
			else if (AppConfig.showUpdatePrompt)
			{
				showUpdateDialog();
			}
		} else if (AppConfig.showUpdatePrompt) {
			showUpdateDialog();
		}

		AppConfig.needCheckUpdate = false;
	}

	/**
	 * Shows the popup promotion with its image loaded through the image loader, using the
	 * placeholder while loading, for an empty URL and on failure, cached in memory and on disk.
	 */
	final void showPromoDialog()
	{
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		// The custom layout replaces the dialog window's content after show(), and the buttons
		// below are looked up in that layout, so this order has to stay.
		dialog.getWindow().setContentView(
				R.layout.promo_dialog);
		dialog.setCancelable(true);
		
		Button detailButton = (Button) dialog.findViewById(R.id.promo_detail_button);
		Button closeButton = (Button) dialog.findViewById(R.id.close_promo_button);
		detailButton.setText("查看详情");
		
		ImageView promoImageView = (ImageView)dialog.findViewById(R.id.promo_dialog_image);
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.movie_placeholder)
		.showImageForEmptyUri(R.drawable.movie_placeholder)
		.showImageOnFail(R.drawable.movie_placeholder).cacheInMemory(true)
		.cacheOnDisk(true).build();
		
		ImageLoader.getInstance().displayImage(HomeDataRequest.popupPromo.imageUrl, promoImageView,options);
		promoImageView.setClickable(true);

		// Each listener receives the dialog so it can act on it when the image or a button is
		// clicked.
		promoImageView.setOnClickListener(new Tab1PromoDialogImageClickListener(this,
				dialog));
		detailButton.setOnClickListener(new Tab1PromoDetailClickListener(this, dialog));
		closeButton.setOnClickListener(new Tab1PromoDialogCloseClickListener(this,
				dialog));
	}

	/**
	 * Opens the promotion detail only when both the popup promotion and its id are present;
	 * otherwise it shows a toast.
	 */
	final void openPromoDetail()
	{
		if ((HomeDataRequest.popupPromo != null)
				&& (HomeDataRequest.popupPromo.promoId != null)) {
			Intent intent = new Intent(this,
					AppActivityDetail.class);
			intent.putExtra("promoId", "" + HomeDataRequest.popupPromo.promoId);
			startActivity(intent);
		} else {
			showToast("暂无活动详情");
		}
	}
	
	/**
	 * The hot and coming lists share one ListView, so each bind swaps both the adapter and the
	 * item click listener.
	 */
	private void bindHotlist() 
	{
		hotListView.setAdapter(getHotlistAdapter());
		this.hotListAdapter.notifyDataSetChanged();
		hotListView.setOnItemClickListener(new Tab1HotlistItemClickListener(this));
	}

	private void bindComingList() 
	{
		hotListView.setAdapter(getComingAdapter());
		this.comingListAdapter.notifyDataSetChanged();
		hotListView.setOnItemClickListener(new Tab1ComingListItemClickListener(this));
	}

	/**
	 * Not cancelable, so the user must pick list mode or poster mode before loading continues.
	 */
	private void showWifiWarning()
	{
		new AlertDialog.Builder(this).setCancelable(false).setTitle("提示")
		.setMessage("当前网络非WIFI，为了节省流量，建议您切换到列表模式查看影片~")
		.setPositiveButton("列表模式",new Tab1ListModeClickListener(this)).setNegativeButton("海报图模式",new Tab1PosterModeClickListener(this)).show();
	}

	/**
	 * Can be called more than once: the null check and the reset below make later calls do
	 * nothing.
	 */
	public void stopLocating() {
		if (locationManager != null) {
			locationManager.removeUpdates(this);
			locationManager.destroy();
		}
		locationManager = null;
	}

	/**
	 * Publishes the chosen movie's id and name through SelectSeatActivity's static fields for the
	 * screens opened next.
	 */
	private void setSelectedMovie(int position)
	{
		SelectSeatActivity.movieId = (((Movie)MovieListRequest.movieList.get(position)).getId());
		SelectSeatActivity.movieName = ((Movie)MovieListRequest.movieList.get(position)).getName();
	}

	/**
	 * Type 0 opens the cinema list with the poster URL, and type 1 opens movie details. Both use
	 * currentIndex, not a clicked position, and any other type does nothing.
	 */
	void handleItemAction(int type)
	{
		
		
		switch(type)
		{
		case 0:
			Intent cinemaIntent = new Intent(this, CinemaListFromHotlist.class);
			cinemaIntent.putExtra("MoviePicUrl", (((Movie)MovieListRequest.movieList
					.get(currentIndex)).getPicUrl()));

			setSelectedMovie(currentIndex);
			Analytics.onEvent(this, "LYEventTab1ToCinemaList",
					"LYEventTab1ToCinemaList");
			startActivity(cinemaIntent);
			return;
		case 1:
			Intent detailIntent = new Intent(this, MovieDetail.class);
			// Only the coming-soon tab passes the reminder flag and the list index to the detail
			// screen.
			if (tabIndex==2){
		    detailIntent.putExtra("remindHas", 1);	
			detailIntent.putExtra("Tab1HostIndex", currentIndex);
			}
			setSelectedMovie(currentIndex);
			Analytics.onEvent(this, "LYEventTab1ToMovieDetail",
					"LYEventTab1ToMovieDetail");
			
			startActivity(detailIntent);
		}


	}

	/**
	 * Requests the movie list for the current city with "0" as the second argument and the tab's
	 * type, tagged as step 5.
	 */
	final void requestMovieList(String type)
	{
		this.movieListRequest = new MovieListRequest(AppConfig.cityInfo.getCityId(),
				"0", type);
		this.connectWithRequest(this.movieListRequest);
		this.requestStep = 5;
	}

	private String orZero(String sourceString)
	{
		if (!StringUtils.isNotEmpty(sourceString))
		{
			sourceString = "0";
		}

		return sourceString;
	}

	/**
	 * Example: "2024-05-01" becomes "2024-05-01上映", and an empty or null date becomes the
	 * no-release-date text.
	 */
	private String formatReleaseDate(String releaseDate)
	{
		if (StringUtils.isNotEmpty(releaseDate))
		{
			releaseDate = releaseDate + "上映";
		}
		else {
			releaseDate = "暂无上映日期";	
		}

		return releaseDate;
	}

	/**
	 * Requests the opposite of the movie's current reminder status. Example: status "0" sends "1".
	 * If the stored notification switch is "0", it is first set to "1" and push work is started.
	 * The request is tagged step 8 and sent with id -1.
	 */
	public void toggleNotification(Movie movie,int position)
	{
		String storedSwitch = LeyingTicketApp.getPrefs().getString("SHARE_NOTIFICATION");
		String notifySwitchValue;

		if (movie.getRemindStatus().equals("0"))
		{
			notifySwitchValue = "1";
		}
		else {
			notifySwitchValue = "0";
		}

		if ((StringUtils.isNotEmpty(storedSwitch)) && 
				(storedSwitch.equals("0")) && (notifySwitchValue.equals("1")))
		{
			LeyingTicketApp.getPrefs().put("SHARE_NOTIFICATION", "1");
			PushManager.startWork(this, 0, ClientInfo.pushApiKey);
		}

		pendingPosition = position;
		requestStep = 8;
		notificationRequest = new NotificationSwitchRequest(movie.getId(), notifySwitchValue);
		connectWithRequestId(notificationRequest, -1);
	}
	
	/**
	 * After the connection returns, a pending movie-list load (step 5) is reloaded; any other step
	 * restarts the chain from init.
	 */
	@Override
	public void onConnected() {
		Logger.info(tag, "ll_NetWorkErrorll_NetWorkError");
		if (requestStep == 5) {
			reloadMovies();
		} else if (requestStep == 0) {
			requestInit();
		} else {
			requestInit();
		}
	}
	
	@Override
	public void onBackPressed()
	{
		exitApp(this);
	}

	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) {
		case R.id.selectCity:
			Analytics.onEvent(this, "LYMovieCity");
			Intent intent = new Intent();
			intent.setClass(this, SelectCity.class);
			startActivity(intent);
			if (AppConfig.trackActivities) {
				getNetworkType(this);	
			}
			break;
		case R.id.btnHot:
			Logger.debug("","btnIndexnnn:" + tabIndex);
			if (isNeedsRetry()) {
				return;
			}
			if (tabIndex!=1) {
			  switchTab(1);
			}
			break;
		case R.id.btnSoon:
			Logger.debug("","btnIndexfff:" + tabIndex);
			if (isNeedsRetry()) {
				return;
			}
			if (tabIndex!=2) {
			  this.switchTab(2);
			}
			break;
		case R.id.btnMode:
			toggleListMode();
			break;
		case R.id.btnPrev:
			if (MovieListRequest.movieList.size() > 0)
			{
				// Example: going from index 1 to 0 hides the previous arrow and selects poster 0.
				// Below 0 the gallery selection is not changed.
				this.currentIndex -= 1;
				if (this.currentIndex == 0)
				{
					this.prevButton.setVisibility(View.INVISIBLE);
					this.movieGallery.setSelection(this.currentIndex);
				}
				else if (this.currentIndex > 0)
					this.movieGallery.setSelection(this.currentIndex);
			}
			break;
		case R.id.btnNext:
			if (MovieListRequest.movieList.size() > 0)
			{
				this.currentIndex += 1;
				// Example: with 3 movies, moving from index 1 to 2 makes 2 + 1 == 3, so the next
				// arrow is hidden and poster 2 is selected.
				if (this.currentIndex + 1 == MovieListRequest.movieList.size())
				{
					this.nextButton.setVisibility(View.INVISIBLE);
					this.movieGallery.setSelection(this.currentIndex);
				}
				else if (this.currentIndex > 0)
					this.movieGallery.setSelection(this.currentIndex);
			}
			break;
		
		}
	}

	/**
	 * Views must be bound before initAppData, and initAppData starts the request chain, so
	 * locating starts last.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.tab_1);
		
		this.tag = "Tab1";
		Logger.debug(this.tag, "onCreate");
		initTabViews();
		setupPushNotification();
		initAppData();
		if (AppConfig.trackActivities)
			LeyingTicketApp.getInstance().addActivity(this);
		AppConfig.crashTitle = getString(R.string.title_for_crash);
		startLocating();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Runs before clearCaches; the promotion fields it reads are not among the lists cleared
		// there.
		savePromotions();
		clearCaches();
	}
	/**
	 * This callback and the provider callbacks below are required by the listener interface; they
	 * are left empty because only AMapLocation fixes are used.
	 */
	@Override
	public void onLocationChanged(Location location) {
	}

	/**
	 * Stores the fix so the timeout in run() leaves updates running, publishes the coordinates
	 * through AppConfig, and sends a readable summary to locationHandler. A null location is
	 * ignored.
	 */
	@Override
	public void onLocationChanged(AMapLocation location) {
		if (location != null) {
			lastLocation = location;
			Double geoLat = location.getLatitude();
			Double geoLng = location.getLongitude();

            AppConfig.latitude = geoLat;
            AppConfig.longitude = geoLng;
			String cityCode = "";
			String desc = "";
			Bundle locBundle = location.getExtras();
			if (locBundle != null) {
				cityCode = locBundle.getString("citycode");
				desc = locBundle.getString("desc");
			}

			String locationText = ("定位成功:(" + geoLng + "," + geoLat + ")"
					 + "\n精    度    :" + location.getAccuracy()
					+ "米" + "\n定位方式:" + location.getProvider() + "\n城市编码:"
					+ cityCode + "\n位置描述:" + desc + "\n省:"
					+ location.getProvince() + "\n市：" + location.getCity()
					+ "\n区(县)：" + location.getDistrict() + "\n城市编码："
					+ location.getCityCode() + "\n区域编码：" + location.getAdCode());
			Logger.info(tag, "TAB1 locBundle:" + locationText);


				
			Message message = new Message();
			message.obj = locationText;
			if (locationHandler != null) {
				locationHandler.sendMessage(message);				
			}

			
			
		}
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}


	@Override
	public void onPause()
	{
		super.onPause();
	}
	
	/**
	 * A screen that sets refreshFlags[0] to 1 causes one movie reload when this activity restarts;
	 * the flag is reset first so the reload happens once.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		if (AppConfig.refreshFlags[0] == 1) {
			AppConfig.refreshFlags[0]=0;
			reloadMovies();
		}
	}


	@Override
	protected void onResume()
	{
		super.onResume();
		Logger.debug(this.tag, "onResume");
		restoreOnResume();
	}

	@Override
	public void onStart() {
		super.onStart();
		// The getters create an adapter that no earlier load for tab 2 has created.
		if (tabIndex==2) 
		{
			if (isListMode)
			{
				getComingAdapter().notifyDataSetChanged();	
			}
			else
			{
				getGalleryAdapter().notifyDataSetChanged();
			}
			// Refreshes the labels for the current index on the coming-soon tab once the adapter
			// has been notified.
			updateMovieDetail();
		}
	}
	@Override
	public void onStatusChanged(String s, int i, Bundle bundle) {
	}
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void run() {
		// Timeout callback posted from startLocating. A fix stored by onLocationChanged makes
		// this do nothing; without one, location updates are stopped and the proxy is released.
		if (lastLocation == null) {
			stopLocating();
		}
	}
	/**
	 * Passes requestStep to uiHandler. For a movie-list load on a mobile network, the first call
	 * shows the Wi-Fi warning instead, and later calls post step 5.
	 */
	@Override
	protected void abortLoading() {
		if (requestStep==5) {
			Logger.debug(tag,"requireInterfaceStep == Require_Hotlist");
			if (isMobileNetwork() && wifiPromptPending){
				wifiPromptPending = false;
				showWifiWarning();
			} else {
				Message message = this.uiHandler.obtainMessage();
				message.what = 5;
				this.uiHandler.sendMessage(message);
				
			}
		} else {	
		Message message = this.uiHandler.obtainMessage();
		message.what = requestStep;
		this.uiHandler.sendMessage(message);
		}
	}
	/**
	 * After a failed reminder toggle (step 8) the loaded panels stay visible. For any other step,
	 * both panels are hidden and the update check is skipped.
	 */
	@Override
	protected void showOfflineState() {
		super.showOfflineState();
		if (requestStep != 8) {
			listPanel.setVisibility(View.GONE);
			posterPanel.setVisibility(View.GONE);
			AppConfig.needCheckUpdate = false;
		}
	}
	
	
}
