/*
 * Shows the details of the movie chosen elsewhere. On creation it sends a MovieDetailRequest for
 * SelectSeatActivity.movieId, and then fills the views from the static movieInfo and the static
 * MovieDetailRequest video and stage-photo lists. mode records the request in flight (0 details, 1
 * reminder toggle, 2 share). abortLoading, showNetworkError and showOfflineState all branch on
 * mode. The remindHas extra decides whether the main button toggles a release reminder or is
 * labelled for buying. A completed toggle also updates the MovieListRequest.movieList entry at the
 * Tab1HostIndex extra. Stage-photo thumbnails open MovieStagePhoto at the tapped index.
 */
package com.zenvino.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenvino.LeyingTicketApp;
import com.zenvino.NetworkActiviy;
import com.zenvino.R;
import com.zenvino.activity.buy_ticket.SelectSeatActivity;
import com.zenvino.common.Analytics;
import com.zenvino.common.AppConfig;
import com.zenvino.model.Movie;
import com.zenvino.model.StagePhoto;
import com.zenvino.net.ApiRequest;
import com.zenvino.net.request.MovieDetailRequest;
import com.zenvino.net.request.MovieListRequest;
import com.zenvino.net.request.NotificationSwitchRequest;
import com.zenvino.net.request.ShareInfo;
import com.zenvino.util.ClientInfo;
import com.zenvino.util.Logger;
import com.zenvino.util.StringUtils;

public class MovieDetail extends NetworkActiviy {

    /**
     * Thumbnail i gets view id 20000 + i, and its click handler subtracts this base to get the
     * index back. For example, id 20003 opens photo 3.
     */
    int viewIdBase = 20000;
    /**
     * Taken from the "remindHas" extra. A value of 1 makes the button a reminder toggle; any other
     * value, including the default 0, labels it "购票" (buy tickets).
     */
    int remindHas;
    private MovieDetailRequest detailRequest;
    /**
     * Static, so MovieStagePhoto reads the same movie for its share request.
     */
    public static Movie movieInfo;
    private NotificationSwitchRequest notifyRequest;
    private ShareInfo shareRequest;
    private ImageButton shareButton, backButton;
    private Button remindButton;
    /**
     * 0 for the detail request, 1 for a reminder toggle, 2 for a share. The result and error
     * callbacks branch on it.
     */
    private int mode;
    private String shareText;
    private ScrollView detailScroll;
    private TextView titleView, cinemaNameView, versionView, directorView, actorView, durationView,
            releaseDateView;
    private ImageView posterImage, stagePhotoView;
    private LinearLayout stageLayout, stagePhotoContainer;
    /**
     * Index into MovieListRequest.movieList taken from the "Tab1HostIndex" extra. The default -1
     * means updateLocalRemind has no entry to change.
     */
    private int hostIndex;

    /**
     * When AppConfig.shareEnabled is false, the share button is hidden but its listener is still
     * attached.
     */
    private void bindListeners() {
        backButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });

        if (!AppConfig.shareEnabled)
            shareButton.setVisibility(View.GONE);
        shareButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                shareMovie();
            }
        });

        stagePhotoView.setOnClickListener(new MovieImageClickListener(this));

        remindButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                toggleRemind();
            }
        });
    }

    /**
     * Hides the detail scroll until bindMovieInfo has data, and sets mode to 0 so abortLoading
     * binds the response. It runs on creation and again from onConnected.
     */
    private void requestDetail() {
        detailScroll.setVisibility(View.GONE);
        detailRequest = new MovieDetailRequest(SelectSeatActivity.movieId);
        mode = 0;
        connectWithRequest(detailRequest);
    }

    /**
     * Hides the poster view when there is no video or the first video URL is empty, and hides the
     * stage section when there are no photos. The text fields, the share text and the scroll are
     * shown only when movieInfo is non-null. The button background is reset to the plain reminder
     * style first, then switched to the cancel style only when remindHas is 1 and the flag is "1".
     */
    private void bindMovieInfo() {
        if (MovieDetailRequest.videoList.size() == 0
                || MovieDetailRequest.videoList.get(0).getVideoUrl().length() <= 0) {
            posterImage = (ImageView) findViewById(R.id.poster);
            posterImage.setVisibility(View.GONE);
        }

        if (MovieDetailRequest.stagePhotoList.size() == 0) {
            stageLayout = (LinearLayout) findViewById(R.id.movie_stage_layout);
            stageLayout.setVisibility(View.GONE);
        }

        ImageView frameImage = (ImageView) findViewById(R.id.frame);
        if (movieInfo != null)
            ImageLoader.getInstance().displayImage(movieInfo.getPosterUrl(), frameImage);
        frameImage.setScaleType(ImageView.ScaleType.FIT_XY);

        titleView = (TextView) findViewById(R.id.title);
        cinemaNameView = (TextView) findViewById(R.id.cinema_name);
        versionView = (TextView) findViewById(R.id.version);
        directorView = (TextView) findViewById(R.id.director);
        actorView = (TextView) findViewById(R.id.actor);
        durationView = (TextView) findViewById(R.id.duration);
        releaseDateView = (TextView) findViewById(R.id.release);

        TextView subTitleView = (TextView) findViewById(R.id.txt_title);

        titleView.setText(formatTitle(SelectSeatActivity.movieName));

        if (movieInfo != null) {
            subTitleView.setText(movieInfo.getName());
            cinemaNameView.setText(movieInfo.getType());
            versionView.setText(movieInfo.getVersion());
            directorView.setText(movieInfo.getDirector());
            actorView.setText(movieInfo.getActors());
            durationView.setText(movieInfo.getDuration() + "分钟");
            releaseDateView.setText(movieInfo.getReleaseDate());

            detailScroll.setVisibility(View.VISIBLE);
            shareText = movieInfo.getReleaseDate() + "上映," + "片场:" + movieInfo.getDuration() + "分钟,"
                    + movieInfo.getType() + ",导演:" + movieInfo.getDirector() + ",主演:" + movieInfo.getActors();

            populateStagePhotos();
            remindButton.setBackgroundResource(R.drawable.remind_btn);
            if (remindHas == 1) {
                if (movieInfo.getRemindFlag().equals("1")) {
                    remindButton.setBackgroundResource(R.drawable.remind_cancel_btn);
                    remindButton.setText("取消提醒");
                } else {
                    remindButton.setText("上映提醒");
                }
            } else {
                remindButton.setText("购票");
            }
        }
    }

    /**
     * Clears the container first, so binding again after a reload does not add duplicates.
     * Thumbnails are 72×54 dp, and each one after the first gets a 5 dp left margin.
     */
    private void populateStagePhotos() {
        if (MovieDetailRequest.stagePhotoList.size() == 0)
            return;

        stagePhotoContainer.removeAllViews();
        int stagePhotoWidth = AppConfig.dipToPx(this, 72f);
        int stagePhotoHeight = AppConfig.dipToPx(this, 54f);
        Logger.log("imageButton", "stagePhotoHeight:" + stagePhotoHeight);
        for (int i = 0; i < MovieDetailRequest.stagePhotoList.size(); i++) {
            StagePhoto item = MovieDetailRequest.stagePhotoList.get(i);

            ImageView view = new ImageView(context);
            view.setBackgroundColor(0);
            view.setId(viewIdBase + i);

            ImageLoader.getInstance().displayImage(item.imageUrl, view);

            view.setScaleType(ImageView.ScaleType.FIT_XY);
            LinearLayout.LayoutParams imageButtonLayoutParams = new LinearLayout.LayoutParams(
                    stagePhotoWidth, stagePhotoHeight);
            if (i != 0)
                imageButtonLayoutParams.leftMargin = AppConfig.dipToPx(this, 5f);

            view.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    int id = v.getId();
                    Intent intent = new Intent(MovieDetail.this, MovieStagePhoto.class);
                    intent.putExtra("galleryImageId", id - viewIdBase);
                    startActivity(intent);

                }
            });

            stagePhotoContainer.addView(view, imageButtonLayoutParams);
        }
    }

    /**
     * The new flag is the reverse of the current one: "0" becomes "1", and anything else becomes
     * "0". When the SHARE_NOTIFICATION preference is "0" and a reminder is being turned on, the
     * preference is set to "1" and push work is started so the reminder can arrive. movieInfo
     * keeps its old flag until abortLoading applies the change.
     */
    final void toggleRemind() {
        String isChecked = LeyingTicketApp.getPreferences().getString("SHARE_NOTIFICATION");
        String remindFlag = "0";
        if (movieInfo.getRemindFlag().equals("0")) {
            remindFlag = "1";
        }
        if (StringUtils.isNotEmpty(isChecked) && isChecked.equals("0")) {
            if (remindFlag.equals("1")) {
                LeyingTicketApp.getPreferences().put("SHARE_NOTIFICATION", "1");
                PushManager
                        .startWork(MovieDetail.this, 0, ClientInfo.pushApiKey);
            }
        }
        mode = 1;
        notifyRequest = new NotificationSwitchRequest(movieInfo.getId(), remindFlag);
        connectWithRequestId(notifyRequest, -1);
    }

    /**
     * Sets mode 2, so abortLoading shares using the response fields of this ShareInfo, which is
     * built from the movie id and the current city id.
     */
    final void shareMovie() {
        mode = 2;
        shareRequest = new ShareInfo("1", movieInfo.getId(), AppConfig.currentCity.getCityId());
        connectWithRequestId(shareRequest, -1);
    }

    /**
     * Finds the views after the scroll is hidden. With remindHas set to 1, the button stays blank
     * until bindMovieInfo sets the reminder label.
     */
    private void findViews() {
        detailScroll = (ScrollView) this.findViewById(R.id.detailScroll);
        detailScroll.setVisibility(View.GONE);

        initViews();

        stagePhotoView = (ImageView) findViewById(R.id.poster);
        backButton = (ImageButton) findViewById(R.id.btn_title_back);
        shareButton = (ImageButton) findViewById(R.id.btn_title_share);
        stagePhotoContainer = (LinearLayout) findViewById(R.id.photo_container);
        remindButton = (Button) findViewById(R.id.btn_remind);

        if (remindHas == 1) {
            remindButton.setText("");
        } else {
            remindButton.setText("购票");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.movie_detail);
        // The extras are read before findViews, because findViews chooses the button label from
        // remindHas.
        remindHas = getIntent().getIntExtra("remindHas", 0);
        hostIndex = getIntent().getIntExtra("Tab1HostIndex", -1);
        Logger.log("getIntExtra(remindHas", "remindHas:" + remindHas);
        initCommon();

        findViews();

        bindListeners();
        requestDetail();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Only the static video list is cleared; stagePhotoList is kept.
        MovieDetailRequest.videoList.clear();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Mode 0 binds the details. Mode 1 flips movieInfo's flag with the same rule toggleRemind
     * used, updates the button and message to match, then updates the list entry; any exception
     * there is caught and printed. Mode 2 shares using the response fields, falling back to the
     * poster URL when no image came back.
     */
    @Override
    protected void abortLoading() {
        super.abortLoading();
        if (mode == 0) {
            bindMovieInfo();
        } else if (mode == 1) {
            String remindFlag = "0";
            if (movieInfo.getRemindFlag().equals("0")) {
                remindFlag = "1";
            }
            movieInfo.setRemindFlag(remindFlag);

            if (movieInfo.getRemindFlag().equals("1")) {
                remindButton.setBackgroundResource(R.drawable.remind_cancel_btn);
                remindButton.setText("取消提醒");
                showError("您所在地区的影院初次排片时将提醒您");
            } else {
                remindButton.setBackgroundResource(R.drawable.remind_btn);
                remindButton.setText("上映提醒");
                showError("您取消了上映提醒");
            }
            try {
                updateLocalRemind();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (mode == 2) {
            Analytics.onEvent(MovieDetail.this, "LYMovieDetailShare");
            String titleImgUrl, titleStr = shareRequest.title;
            String contentStr = shareRequest.content;
            String coverImgUrl = MovieDetail.movieInfo.getPosterUrl();
            if (StringUtils.isNotEmpty(shareRequest.imageUrl)) {
                titleImgUrl = shareRequest.imageUrl;
            } else {
                titleImgUrl = coverImgUrl;
            }
            String webUrl = shareRequest.url;
            share(SelectSeatActivity.movieName, titleStr, contentStr, webUrl, titleImgUrl);
        }
    }

    /**
     * Only the detail request (mode 0) gets the base error display and hides the scroll. Errors in
     * the other modes show nothing here.
     */
    @Override
    protected void showNetworkError() {
        if (mode == 0) {
            super.showNetworkError();
            detailScroll.setVisibility(View.GONE);
        } else if (mode == 1) {

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    /**
     * Sends the detail request again once a connection is reported.
     */
    @Override
    protected void onConnected() {
        requestDetail();
    }

    /**
     * An offline detail load hides the details, and a failed share shows the server message.
     */
    @Override
    protected void showOfflineState() {
        super.showOfflineState();
        if (mode == 0) {
            detailScroll.setVisibility(View.GONE);
        } else if (mode == 1) {

        } else if (mode == 2) {
            showMessage(ApiRequest.resultMessage);
        }

    }

    /**
     * Does nothing when hostIndex is -1. Otherwise it flips the list entry's flag on its own and
     * changes its count by one: for example, flag "0" with count "12" becomes flag "1" with count
     * "13".
     */
    private void updateLocalRemind() {

        if (hostIndex == -1)
            return;
        Logger.log("", "Tab1HostIndex:" + hostIndex);
        Movie movie = (Movie) MovieListRequest.movieList.get(hostIndex);
        String remindFlag = "0";
        if (movie.getRemindFlag().equals("0")) {
            remindFlag = "1";
        }
        String remindCount = movie.getRemindCount();
        if (remindFlag.equals("0")) {

            movie.setRemindCount(StringUtils.toInt(remindCount) - 1 + "");
        } else {
            movie.setRemindCount(StringUtils.toInt(remindCount) + 1 + "");
        }

        movie.setRemindFlag(remindFlag);

    }

}
