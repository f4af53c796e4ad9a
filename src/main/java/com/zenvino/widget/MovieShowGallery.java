package com.zenvino.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/** The poster gallery (also the stills gallery): a Gallery that moves its scroll bar to the selected item. */
public class MovieShowGallery extends Gallery
{
	private HorizontalScrollBar scrollBar;

	public MovieShowGallery(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setScrollBar(HorizontalScrollBar scrollBar)
	{
		this.scrollBar = scrollBar;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		super.onLayout(changed, l, t, r, b);
		if (scrollBar != null)
			scrollBar.setPosition(getSelectedItemPosition());
	}
}
