/*
 * Shows a gallery of the photos in MovieDetailRequest.stagePhotoList, opening at the index passed
 * as "galleryImageId". The selected position is kept in photoIndex and drives the position counter
 * and the share button. The share button is shown only when sharing is enabled and the photo has a
 * shareUrl. The share and action buttons both send a type "6" ShareInfo for MovieDetail.movieInfo.
 * When abortLoading runs, it shares the current photo using the response fields.
 */
package com.zenvino.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zenvino.NetworkActiviy;
import com.zenvino.R;
import com.zenvino.activity.buy_ticket.SelectSeatActivity;
import com.zenvino.adapter.PhotoGalleryAdapter;
import com.zenvino.common.Analytics;
import com.zenvino.common.AppConfig;
import com.zenvino.model.StagePhoto;
import com.zenvino.net.ApiRequest;
import com.zenvino.net.request.MovieDetailRequest;
import com.zenvino.net.request.ShareInfo;
import com.zenvino.util.StringUtils;
import com.zenvino.widget.MovieShowGallery;

public class MovieStagePhoto extends NetworkActiviy {

    /**
     * Zero-based position of the shown photo. It is displayed plus one, so index 0 appears as "1".
     */
    int photoIndex;
    private TextView titleView;
    private ShareInfo shareRequest;
    private ImageButton shareButton, backButton;
    PhotoGalleryAdapter galleryAdapter;
    TextView indexView;
    private TextView countView;
    private String titleText;
    private MovieShowGallery photoGallery;
    private Button actionButton;
    String title;

    /**
     * Both the title-bar share button and the action button send the same share request.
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
                requestShare();
            }
        });

        actionButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                requestShare();
            }
        });
    }

    /**
     * Returns before attaching an adapter when the photo list is empty. The item click listener is
     * empty, so only selection changes have an effect.
     */
    private void setupGallery() {
        if (MovieDetailRequest.stagePhotoList.size() == 0)
            return;

        galleryAdapter = new PhotoGalleryAdapter(this);
        photoGallery.setAdapter(galleryAdapter);
        galleryAdapter.notifyDataSetChanged();
        photoGallery.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View selectedImageView, int position,
                                    long id) {

            }
        });

        photoGallery.setOnItemSelectedListener(new OnItemSelectedListener() {

            // Keeps photoIndex in step with the gallery, so abortLoading shares the photo
            // currently on screen, and applies the same share-button rule used in onCreate.
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                photoIndex = position;
                indexView.setText((position + 1) + "");
                StagePhoto photo = MovieDetailRequest.stagePhotoList.get(position);
                if (AppConfig.shareEnabled && StringUtils.isNotEmpty(photo.shareUrl)) {
                    shareButton.setVisibility(View.VISIBLE);
                } else {
                    shareButton.setVisibility(View.GONE);
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {

            }

        });

    }

    /**
     * Uses the shared static movie from MovieDetail and the current city. abortLoading reads this
     * request's response fields.
     */
    final void requestShare() {
        shareRequest = new ShareInfo("6", MovieDetail.movieInfo.getId(), AppConfig.currentCity.getCityId());
        connectWithRequestId(shareRequest, -1);
    }

    private void findViews() {

        initViews();
        titleView = (TextView) findViewById(R.id.title);
        backButton = (ImageButton) findViewById(R.id.btn_title_back);
        shareButton = (ImageButton) findViewById(R.id.btn_title_share);
        photoGallery = (MovieShowGallery) findViewById(R.id.list_photo);
        indexView = (TextView) findViewById(R.id.index);
        countView = (TextView) findViewById(R.id.count);
        actionButton = (Button) findViewById(R.id.btn_see_result);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.movie_stage_photo);
        photoIndex = getIntent().getIntExtra("galleryImageId", 0);
        initCommon();

        findViews();

        bindListeners();
        setupGallery();
        // The title has "剧照" (stills) appended. The same text is used as the first argument to
        // share in abortLoading.
        title = formatTitle(SelectSeatActivity.movieName) + "剧照";
        titleView.setText(title);
        titleText = title;
        // Moves the gallery to the opening index, then sets the total and the one-based position,
        // and applies the share-button rule to the starting photo.
        photoGallery.setSelection(photoIndex);
        countView.setText(MovieDetailRequest.stagePhotoList.size() + "");
        indexView.setText((photoIndex + 1) + "");
        StagePhoto photo = MovieDetailRequest.stagePhotoList.get(photoIndex);
        if (AppConfig.shareEnabled && StringUtils.isNotEmpty(photo.shareUrl)) {
            shareButton.setVisibility(View.VISIBLE);
        } else {
            shareButton.setVisibility(View.GONE);
        }

    }

    @Override
    protected void abortLoading() {
        super.abortLoading();

        // The photo is looked up by photoIndex, so the fallback image belongs to the photo
        // selected when the request finished.
        StagePhoto photo = MovieDetailRequest.stagePhotoList.get(photoIndex);
        Analytics.onEvent(MovieStagePhoto.this, "LYMovieDetailPhotoShare");

        String shareTitle = shareRequest.title;
        String content = shareRequest.content;
        String coverImgUrl = photo.imageUrl;
        String titleImgUrl;
        if (StringUtils.isNotEmpty(shareRequest.imageUrl)) {
            titleImgUrl = shareRequest.imageUrl;
        } else {
            titleImgUrl = coverImgUrl;
        }
        String contentUrl = shareRequest.url;
        share(title, shareTitle, content, contentUrl, titleImgUrl);
    }

    @Override
    protected void showOfflineState() {
        super.showOfflineState();
        showMessage(ApiRequest.resultMessage);
    }

}
