/*
 * Base for list adapters whose rows are android's two-line item. It holds the list and answers
 * count, item and id, which is the position. For each row it asks the subclass's lines for the
 * text of text1 and text2, so subclasses implement only lines.
 */
package com.zenvino.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/** Rows of two lines (android's simple_list_item_2) over a list; each subclass words its items. */
public abstract class TwoLineAdapter extends BaseAdapter
{
	private final Context context;
	private final List<?> items;

	TwoLineAdapter(Context context, List<?> items)
	{
		this.context = context;
		this.items = items;
	}

	/** The item's two lines. */
	abstract String[] lines(Object item);

	@Override
	public int getCount()
	{
		return items.size();
	}

	@Override
	public Object getItem(int position)
	{
		return items.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Ids are positions, so they do not stay with an item when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
		// lines must return at least two strings; any beyond two are ignored, and fewer throw
		// ArrayIndexOutOfBoundsException.
		String[] lines = lines(items.get(position));
		((TextView) convertView.findViewById(android.R.id.text1)).setText(lines[0]);
		((TextView) convertView.findViewById(android.R.id.text2)).setText(lines[1]);
		return convertView;
	}
}
