/*
 * Binds each JSONObject of the given list to an activity_list_item row with its title, summary and
 * date text. The picture at imageUrl is loaded asynchronously by Universal Image Loader. Rows are
 * recycled through convertView, and the list is held by reference, so changes to it show only
 * after notifyDataSetChanged.
 */
package com.zenvino.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenvino.R;

import org.json.JSONObject;

import java.util.List;

/** The rows of the activity list: the promotion's picture, title, summary and dates. */
public class ActivityListAdapter extends BaseAdapter {
	private final Context context;
	private final List<?> list;

	/**
	 * The ListView argument is accepted but not kept.
	 */
	public ActivityListAdapter(Context context, List<?> list, ListView listView) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// The row is inflated against parent for its layout params but not attached; the list
		// attaches it.
		if (view == null)
			view = LayoutInflater.from(context).inflate(R.layout.activity_list_item, parent, false);
		// Items must be JSONObjects, and a missing key shows as an empty string.
		JSONObject item = (JSONObject) getItem(position);
		((TextView) view.findViewById(R.id.tv_activity_title)).setText(item.optString("title"));
		((TextView) view.findViewById(R.id.tv_activity_summary)).setText(item.optString("summary"));
		((TextView) view.findViewById(R.id.tv_activity_date)).setText(item.optString("date"));
		// A recycled row issues a new request for the same ImageView, so the latest display call
		// decides the picture.
		ImageLoader.getInstance().displayImage(item.optString("imageUrl"), (ImageView) view.findViewById(R.id.iv_activity_image));
		return view;
	}
}
