package com.zenvino;

import android.view.View;
import android.widget.AdapterView;

/** The poster in the middle is the selected movie: its texts, the arrows and the scroll bar follow it. */
class Tab1GalleryItemSelectedListener implements AdapterView.OnItemSelectedListener
{
	final Tab1 tab;

	Tab1GalleryItemSelectedListener(Tab1 tab)
	{
		this.tab = tab;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
	{
		tab.currentIndex = position;
		tab.updateMovieDetail();
		tab.updatePageButtons();
		tab.scrollBar.setPosition(position);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent)
	{
	}
}
