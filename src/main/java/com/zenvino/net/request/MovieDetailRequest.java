/*
 * Fetches one movie's detail, sets MovieDetail.movieInfo and rebuilds the two static lists of
 * trailers and stills. Unlike most requests here it reads with get calls, so a missing required
 * key throws JSONException out of parse.
 */
package com.zenvino.net.request;

import com.zenvino.activity.MovieDetail;
import com.zenvino.model.Movie;
import com.zenvino.model.MovieVideo;
import com.zenvino.model.StagePhoto;
import com.zenvino.net.ApiRequest;
import com.zenvino.util.ClientInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/** One movie's detail with this device's remind state (handed to MovieDetail.movieInfo), its trailers and stills. */
public class MovieDetailRequest extends ApiRequest {
	public static ArrayList<MovieVideo> videoList = new ArrayList<MovieVideo>();
	public static ArrayList<StagePhoto> stagePhotoList = new ArrayList<StagePhoto>();

	public MovieDetailRequest(String movieId) {
		super("movie/detail");
		param("movieId", movieId);
		param("deviceId", ClientInfo.getClientId());
	}

	@Override
	protected void parse(JSONObject data) throws JSONException {
		// Steps before a throw have already run. For example, if only "photos" is missing,
		// movieInfo and videoList are already updated and stagePhotoList is left cleared.
		MovieDetail.movieInfo = new Movie(data.getJSONObject("movie"));

		videoList.clear();
		JSONArray videos = data.getJSONArray("videos");
		for (int i = 0; i < videos.length(); i++)
			videoList.add(new MovieVideo(videos.getJSONObject(i).getString("videoUrl")));

		stagePhotoList.clear();
		JSONArray photos = data.getJSONArray("photos");
		for (int i = 0; i < photos.length(); i++) {
			JSONObject photo = photos.getJSONObject(i);
			// Each still must have an imageUrl; shareUrl is optional and becomes empty when
			// absent.
			stagePhotoList.add(new StagePhoto(photo.getString("imageUrl"), photo.optString("shareUrl")));
		}
	}
}
