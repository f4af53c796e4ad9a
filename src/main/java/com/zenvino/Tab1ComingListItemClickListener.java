package com.zenvino;

import android.view.View;
import android.widget.AdapterView;

/** A tap on a coming-list row opens its movie's detail (with the remind switch and its index). */
class Tab1ComingListItemClickListener implements AdapterView.OnItemClickListener
{
	final Tab1 tab;

	Tab1ComingListItemClickListener(Tab1 tab)
	{
		this.tab = tab;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		tab.currentIndex = position;
		tab.handleItemAction(1);
	}
}
