package com.zenvino.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.c.a.b.g_2;
import com.zenvino.R;
import com.zenvino.Tab1;
import com.zenvino.model.Movie;
import com.zenvino.util.StringUtils;

import java.util.List;

/** The rows of the coming list: poster, name, release date, how many wait for it and the remind switch. */
public class ComingListAdapter extends BaseAdapter
{
	private final Context context;
	private final List<?> list;
	private final Tab1 tab;

	public ComingListAdapter(Context context, List<?> list, Tab1 tab)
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
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		View view = convertView;
		if (view == null)
			view = LayoutInflater.from(context).inflate(R.layout.tab1_list_item, parent, false);
		final Movie movie = (Movie) getItem(position);
		g_2.a().a(movie.getPicUrl(), (ImageView) view.findViewById(R.id.moviePoster));
		((TextView) view.findViewById(R.id.movieName)).setText(movie.getName());
		((TextView) view.findViewById(R.id.movieInfo)).setText(StringUtils.isNotEmpty(movie.getReleaseDate())
				? movie.getReleaseDate() + "上映" : "暂无上映日期");
		((TextView) view.findViewById(R.id.movieExtra)).setText(StringUtils.toInt(movie.getRemindCount()) + "人想看");
		Button remind = (Button) view.findViewById(R.id.movieBuyButton);
		boolean on = movie.getRemindStatus().equals("1");
		remind.setText(on ? "取消提醒" : "上映提醒");
		remind.setBackgroundResource(on ? R.drawable.remind_cancel_btn : R.drawable.remind_btn);
		remind.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				tab.toggleNotification(movie, position);
			}
		});
		return view;
	}
}
