/*
 * Plays a movie's first video. A tap on the detail image takes entry 0 of MovieDetailRequest's
 * static videoList and opens MyVideoPlayer with that video's URL in the "videoUrl" extra.
 */
package com.zenvino.activity;

import android.content.Intent;
import android.view.View;

import com.zenvino.model.MovieVideo;
import com.zenvino.net.request.MovieDetailRequest;

class MovieImageClickListener implements View.OnClickListener {
	final MovieDetail detail;

	MovieImageClickListener(MovieDetail detail) {
		this.detail = detail;
	}

	@Override
	public void onClick(View v) {
		// The list must hold at least one video when the image is tapped.
		MovieVideo video = MovieDetailRequest.videoList.get(0);
		Intent intent = new Intent(detail, MyVideoPlayer.class);
		intent.putExtra("videoUrl", video.getVideoUrl());
		detail.startActivity(intent);
	}
}
