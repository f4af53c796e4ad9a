/*
 * Feeds the stills gallery straight from the shared static MovieDetailRequest.stagePhotoList.
 * Count and items therefore follow whatever that list holds when the gallery asks. Each still is
 * one ImageView filling the gallery, loaded from its imageUrl.
 */
package com.zenvino.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenvino.model.StagePhoto;
import com.zenvino.net.request.MovieDetailRequest;

/** The stills of the movie detail, one full-size picture each, for the stills gallery. */
public class PhotoGalleryAdapter extends BaseAdapter {
	private final Context context;

	public PhotoGalleryAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		// An empty stills list gives an empty gallery.
		return MovieDetailRequest.stagePhotoList.size();
	}

	@Override
	public Object getItem(int position) {
		return MovieDetailRequest.stagePhotoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Gallery.LayoutParams are set only on new views; a reused view keeps the ones it already
		// has.
		ImageView view = (ImageView) convertView;
		if (view == null) {
			view = new ImageView(context);
			view.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		// Each item must be a StagePhoto.
		ImageLoader.getInstance().displayImage(((StagePhoto) getItem(position)).imageUrl, view);
		return view;
	}
}
