package com.zenvino.model;

/** One still of a movie: its picture and, when it may be shared, its share url. */
public class StagePhoto {
	public String imageUrl;
	public String shareUrl;

	public StagePhoto(String imageUrl, String shareUrl) {
		this.imageUrl = imageUrl;
		this.shareUrl = shareUrl;
	}
}
