package com.zenvino.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Adapter;
import android.widget.FrameLayout;

/**
 * The promo flow: shows one item of its adapter at a time and moves on by itself every time span,
 * wrapping round. Its items take no taps; these reach the promo panel's picture under it.
 */
public class HotListViewFlow extends FrameLayout
{
	private Adapter adapter;
	private long timeSpan = 3000L;
	private int position = 0;
	private final Runnable flowNext = new Runnable()
	{
		public void run()
		{
			// The adapter reads a shared list that the next home data may have emptied.
			if (adapter.getCount() > 0)
				setSelection((position + 1) % adapter.getCount());
			postDelayed(this, timeSpan);
		}
	};

	public HotListViewFlow(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setAdapter(Adapter adapter)
	{
		this.adapter = adapter;
		setSelection(0);
	}

	/** Each item's view is made when it shows, so no views are kept aside on either side. */
	public void setmSideBuffer(int sideBuffer)
	{
	}

	public void setTimeSpan(long timeSpan)
	{
		this.timeSpan = timeSpan;
	}

	public void setSelection(int position)
	{
		this.position = position;
		removeAllViews();
		if (position < adapter.getCount())
			addView(adapter.getView(position, null, this));
	}

	public int getSelectedItemPosition()
	{
		return position;
	}

	public void startAutoFlow()
	{
		removeCallbacks(flowNext);
		postDelayed(flowNext, timeSpan);
	}

	@Override
	protected void onDetachedFromWindow()
	{
		removeCallbacks(flowNext);
		super.onDetachedFromWindow();
	}
}
