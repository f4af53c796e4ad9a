package com.zenvino.adapter;

import android.content.Context;

import com.zenvino.Tab1;

import java.util.List;

/** The rows of the coming list: the movie list's rows, which show a coming movie with its remind switch. */
public class ComingListAdapter extends HotlistListAdapter
{
	public ComingListAdapter(Context context, List<Object> list, Tab1 tab)
	{
		super(context, list, tab);
	}
}
