package com.zenvino.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenvino.R;
import com.zenvino.net.request.HomeDataRequest;

import java.util.List;

/** The pictures of the promo flow; a tap goes through to the promo panel, which opens the promotion shown. */
public class HotListFlowAdapter extends ArrayAdapter<HomeDataRequest.Promo>
{
	public HotListFlowAdapter(Context context, List<HomeDataRequest.Promo> list)
	{
		super(context, 0, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ImageView view = new ImageView(getContext());
		view.setScaleType(ImageView.ScaleType.FIT_XY);
		view.setImageResource(R.drawable.movie_placeholder);
		ImageLoader.getInstance().displayImage(getItem(position).imageUrl, view);
		return view;
	}
}
