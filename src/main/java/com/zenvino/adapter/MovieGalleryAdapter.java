/*
 * Shows each Movie as a tab1_gallery_item with only its poster and the button HotlistListAdapter
 * binds: buy for a hot movie, the remind switch for a coming one. None of the list row's text
 * appears. The given placeholder shows until the poster loads.
 */
package com.zenvino.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenvino.R;
import com.zenvino.Tab1;
import com.zenvino.model.Movie;

import java.util.List;

/** The posters of the gallery, each with the button a list row has (buy, or the remind switch). */
public class MovieGalleryAdapter extends HotlistListAdapter
{
	private final Drawable placeholder;

	public MovieGalleryAdapter(Context context, Drawable placeholder, List<Object> list, Tab1 tab)
	{
		super(context, list, tab);
		this.placeholder = placeholder;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View view = convertView;
		if (view == null)
			view = LayoutInflater.from(getContext()).inflate(R.layout.tab1_gallery_item, parent, false);
		Movie movie = (Movie) getItem(position);
		ImageView poster = (ImageView) view.findViewById(R.id.moviePoster);
		// The placeholder is reset first so a recycled view does not keep showing the previous
		// movie's poster while the new one loads.
		poster.setImageDrawable(placeholder);
		ImageLoader.getInstance().displayImage(movie.getPicUrl(), poster);
		// A tap on the buy button becomes the gallery's item click at this position.
		bindButton(view, movie, position, parent);
		return view;
	}
}
