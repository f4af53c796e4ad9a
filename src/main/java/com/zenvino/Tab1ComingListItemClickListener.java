package com.zenvino;

/** A tap on a coming-list row opens its movie's detail (its remind switch calls Tab1 itself). */
class Tab1ComingListItemClickListener extends Tab1GalleryItemClickListener
{
	Tab1ComingListItemClickListener(Tab1 tab)
	{
		super(tab);
	}
}
