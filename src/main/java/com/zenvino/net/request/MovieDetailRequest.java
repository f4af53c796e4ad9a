package com.zenvino.net.request;

import com.zenvino.activity.MovieDetail;
import com.zenvino.model.Movie;
import com.zenvino.model.MovieVideo;
import com.zenvino.model.StagePhoto;
import com.zenvino.net.ApiRequest;
import com.zenvino.util.ClientInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One movie's detail: the movie with this device's remind state (handed to MovieDetail.movieInfo),
 * its trailers and its stills.
 */
public class MovieDetailRequest extends ApiRequest {
	public static ArrayList<MovieVideo> videoList = new ArrayList<MovieVideo>();
	public static ArrayList<StagePhoto> stagePhotoList = new ArrayList<StagePhoto>();

	public MovieDetailRequest(String movieId) {
		super("movie/detail");
		param("movieId", movieId);
		param("deviceId", ClientInfo.getClientId());
	}

	@Override
	protected void parse(JSONObject data) {
		JSONObject movie = data.optJSONObject("movie");
		MovieDetail.movieInfo = new Movie(movie == null ? new JSONObject() : movie);

		videoList.clear();
		JSONArray videos = data.optJSONArray("videos");
		for (int i = 0; videos != null && i < videos.length(); i++) {
			JSONObject video = videos.optJSONObject(i);
			videoList.add(new MovieVideo(video.optString("videoUrl")));
		}

		stagePhotoList.clear();
		JSONArray photos = data.optJSONArray("photos");
		for (int i = 0; photos != null && i < photos.length(); i++) {
			JSONObject photo = photos.optJSONObject(i);
			stagePhotoList.add(new StagePhoto(photo.optString("imageUrl"), photo.optString("shareUrl")));
		}
	}
}
