package com.zenvino.model;

/** One trailer of a movie, as the movie detail answer lists it. */
public class MovieVideo {
	private String videoUrl;

	public MovieVideo(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public String getVideoUrl() {
		return videoUrl;
	}
}
