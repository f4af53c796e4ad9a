package com.zenvino.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.c.a.b.g_2;
import com.zenvino.R;
import com.zenvino.Tab1;
import com.zenvino.common.AppConfig;
import com.zenvino.model.Movie;
import com.zenvino.util.StringUtils;

import java.util.List;

/**
 * The rows of the hot list: poster, name, score, price and a buy button, which hands its tap to
 * the list's item click with itself as the view.
 */
public class HotlistListAdapter extends BaseAdapter
{
	private final Context context;
	private final List<?> list;
	private final Tab1 tab;

	public HotlistListAdapter(Context context, List<?> list, Tab1 tab)
	{
		this.context = context;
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
			view = LayoutInflater.from(context).inflate(R.layout.tab1_list_item, parent, false);
		Movie movie = (Movie) getItem(position);
		g_2.a().a(movie.getPicUrl(), (ImageView) view.findViewById(R.id.moviePoster));
		((TextView) view.findViewById(R.id.movieName)).setText(movie.getName());
		((TextView) view.findViewById(R.id.movieInfo)).setText(StringUtils.parseNumber(movie.getScore()) + "分");
		((TextView) view.findViewById(R.id.movieExtra)).setText(AppConfig.formatPrice(StringUtils.parseNumber(movie.getPrice())) + "起");
		Button buy = (Button) view.findViewById(R.id.movieBuyButton);
		buy.setText("购票");
		buy.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				((AdapterView<?>) parent).performItemClick(v, position, position);
			}
		});
		return view;
	}
}
