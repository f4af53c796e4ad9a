package com.zenvino.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.c.a.b.g_2;
import com.zenvino.R;
import com.zenvino.activity.AppActivityDetail;
import com.zenvino.net.request.HomeDataRequest;

import java.util.List;

/** The pictures of the promo flow; a tap on one opens its promotion. */
public class HotListFlowAdapter extends BaseAdapter
{
	private final Context context;
	private final List<HomeDataRequest.Promo> list;

	public HotListFlowAdapter(Context context, List<HomeDataRequest.Promo> list)
	{
		this.context = context;
		this.list = list;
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
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ImageView view = (ImageView) convertView;
		if (view == null)
		{
			view = new ImageView(context);
			view.setScaleType(ImageView.ScaleType.FIT_XY);
			view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		final HomeDataRequest.Promo promo = list.get(position);
		view.setImageResource(R.drawable.movie_placeholder);
		view.setContentDescription(promo.title);
		g_2.a().a(promo.imageUrl, view);
		view.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Intent intent = new Intent(context, AppActivityDetail.class);
				intent.putExtra("promoId", "" + promo.promoId);
				context.startActivity(intent);
			}
		});
		return view;
	}
}
