package com.zenvino;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on a hot-list row opens its movie's detail; the row's buy button (handed on by
 * HotlistListAdapter as the clicked view) opens the cinema list instead.
 */
class Tab1HotlistItemClickListener implements AdapterView.OnItemClickListener
{
	final Tab1 tab;

	Tab1HotlistItemClickListener(Tab1 tab)
	{
		this.tab = tab;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		tab.currentIndex = position;
		tab.handleItemAction(view != null && view.getId() == R.id.movieBuyButton ? 0 : 1);
	}
}
