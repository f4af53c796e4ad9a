package com.zenvino;

/** A tap on a hot-list row or on its buy button: as on a poster. */
class Tab1HotlistItemClickListener extends Tab1GalleryItemClickListener
{
	Tab1HotlistItemClickListener(Tab1 tab)
	{
		super(tab);
	}
}
