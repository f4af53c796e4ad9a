package com.zenvino;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on a poster or a list row opens its movie's detail; a hot movie's buy button (handed on
 * by the adapter as the clicked view) opens the cinema list instead.
 */
class Tab1GalleryItemClickListener implements AdapterView.OnItemClickListener
{
	final Tab1 tab;

	Tab1GalleryItemClickListener(Tab1 tab)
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
