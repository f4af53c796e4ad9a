package com.zenvino.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;

import com.c.a.b.g_2;
import com.zenvino.R;
import com.zenvino.Tab1;
import com.zenvino.model.Movie;
import com.zenvino.net.request.MovieListRequest;

import java.util.List;

/**
 * The posters of the gallery. A hot movie's poster carries a buy button, a coming movie's the
 * remind switch. The buy button hands its tap to the gallery's item click, with itself as the view.
 */
public class MovieGalleryAdapter extends BaseAdapter
{
	private final Context context;
	private final Drawable placeholder;
	private final List<?> list;
	private final Tab1 tab;

	public MovieGalleryAdapter(Context context, Drawable placeholder, List<?> list, Tab1 tab)
	{
		this.context = context;
		this.placeholder = placeholder;
		this.list = list;
		this.tab = tab;
	}

	@Override
	public int getCount()
	{
		return list.size();
	}

	@Override
	public Object getItem(int position)
	{
		return list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent)
	{
		View view = convertView;
		if (view == null)
			view = LayoutInflater.from(context).inflate(R.layout.tab1_gallery_item, parent, false);
		final Movie movie = (Movie) getItem(position);
		ImageView poster = (ImageView) view.findViewById(R.id.moviePoster);
		poster.setImageDrawable(placeholder);
		g_2.a().a(movie.getPicUrl(), poster);
		Button action = (Button) view.findViewById(R.id.movieBuyButton);
		if (MovieListRequest.isComingList())
		{
			action.setText(movie.getRemindStatus().equals("1") ? "取消提醒" : "上映提醒");
			action.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					tab.toggleNotification(movie, position);
				}
			});
		}
		else
		{
			action.setText("购票");
			action.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					((AdapterView<?>) parent).performItemClick(v, position, position);
				}
			});
		}
		return view;
	}
}
