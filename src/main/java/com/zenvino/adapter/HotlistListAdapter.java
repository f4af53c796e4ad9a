package com.zenvino.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenvino.R;
import com.zenvino.Tab1;
import com.zenvino.common.AppConfig;
import com.zenvino.model.Movie;
import com.zenvino.net.request.MovieListRequest;
import com.zenvino.util.StringUtils;

import java.util.List;

/**
 * The rows of the movie list: poster and name; a hot movie's score, price and buy button, a coming
 * movie's release date, how many wait for it and the remind switch.
 */
public class HotlistListAdapter extends ArrayAdapter<Object>
{
	final Tab1 tab;

	public HotlistListAdapter(Context context, List<Object> list, Tab1 tab)
	{
		super(context, 0, list);
		this.tab = tab;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View view = convertView;
		if (view == null)
			view = LayoutInflater.from(getContext()).inflate(R.layout.tab1_list_item, parent, false);
		Movie movie = (Movie) getItem(position);
		ImageLoader.getInstance().displayImage(movie.getPicUrl(), (ImageView) view.findViewById(R.id.moviePoster));
		((TextView) view.findViewById(R.id.movieName)).setText(movie.getName());
		TextView info = (TextView) view.findViewById(R.id.movieInfo);
		TextView extra = (TextView) view.findViewById(R.id.movieExtra);
		if (MovieListRequest.isComingList())
		{
			info.setText(StringUtils.isNotEmpty(movie.getReleaseDate()) ? movie.getReleaseDate() + "上映" : "暂无上映日期");
			extra.setText(StringUtils.toInt(movie.getRemindCount()) + "人想看");
		}
		else
		{
			info.setText(StringUtils.parseNumber(movie.getScore()) + "分");
			extra.setText(AppConfig.formatPrice(StringUtils.parseNumber(movie.getPrice())) + "起");
		}
		bindButton(view, movie, position, parent);
		return view;
	}

	/**
	 * A coming movie's button is its remind switch; a hot movie's buys, handing its tap to the
	 * list's item click with itself as the view.
	 */
	void bindButton(View view, final Movie movie, final int position, final ViewGroup parent)
	{
		Button button = (Button) view.findViewById(R.id.movieBuyButton);
		if (MovieListRequest.isComingList())
		{
			boolean on = movie.getRemindStatus().equals("1");
			button.setText(on ? "取消提醒" : "上映提醒");
			button.setBackgroundResource(on ? R.drawable.remind_cancel_btn : R.drawable.remind_btn);
			button.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					tab.toggleNotification(movie, position);
				}
			});
		}
		else
		{
			button.setText("购票");
			button.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					((AdapterView<?>) parent).performItemClick(v, position, position);
				}
			});
		}
	}
}
