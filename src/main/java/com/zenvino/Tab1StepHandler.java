package com.zenvino;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenvino.model.Movie;
import com.zenvino.net.ApiRequest;
import com.zenvino.net.request.DeviceRegisterRequest;
import com.zenvino.net.request.HomeDataRequest;
import com.zenvino.net.request.InitRequest;
import com.zenvino.net.request.MovieListRequest;
import com.zenvino.util.StringUtils;

/**
 * Moves Tab1 from one request stage to the next as each answer arrives (message.what is the
 * stage that answered): device registration (7) -> init (0) -> config (3, which opens the city
 * picker) or home data (2) -> activity list (6) -> movie list (5); 8 is a remind switch.
 */
class Tab1StepHandler extends Handler
{
	final Tab1 tab;

	Tab1StepHandler(Tab1 tab)
	{
		super(Looper.getMainLooper());
		this.tab = tab;
	}

	@Override
	public void handleMessage(Message msg)
	{
		// The answer is in: as NetworkActiviy.abortLoading (which Tab1 replaces) does, the retry
		// is over and the loading view goes.
		tab.setNeedsRetry(false);
		tab.hideLoading();
		switch (msg.what)
		{
		case 7:
			LeyingTicketApp.getPrefs().put("SHARE_DEVICEID", DeviceRegisterRequest.deviceId);
			tab.requestInit();
			break;
		case 0:
			if (StringUtils.isNotEmpty(InitRequest.suggestTime))
				LeyingTicketApp.getPrefs().put("SHARE_SUGGESTTIME", InitRequest.suggestTime);
			tab.requestHomeData();
			break;
		case 3:
			tab.openCitySelect();
			break;
		case 2:
			tab.savePromotions();
			if (HomeDataRequest.popupPromo != null)
				tab.showPromoDialog();
			tab.requestActivityList();
			break;
		case 6:
			tab.requestMovieList(tab.tabIndex == 2 ? "1" : "2");
			break;
		case 5:
			tab.currentIndex = 0;
			tab.refreshData();
			tab.updateMovieDetail();
			tab.updatePrevButton();
			Tab1.sFirstLoadDone = true;
			break;
		case 8:
			updateRemind();
			break;
		}
	}

	/** The switch went through: the row's movie flips its remind state and count. */
	private void updateRemind()
	{
		if (tab.pendingPosition >= MovieListRequest.movieList.size())
			return;
		Movie movie = (Movie) MovieListRequest.movieList.get(tab.pendingPosition);
		boolean on = movie.getRemindStatus().equals("0");
		movie.setRemindFlag(on ? "1" : "0");
		movie.setRemindCount(StringUtils.toInt(movie.getRemindCount()) + (on ? 1 : -1) + "");
		if (tab.comingListAdapter != null)
			tab.comingListAdapter.notifyDataSetChanged();
		if (tab.galleryAdapter != null)
			tab.galleryAdapter.notifyDataSetChanged();
		tab.showToast(on ? "您所在地区的影院初次排片时将提醒您" : "您取消了上映提醒");
	}
}
