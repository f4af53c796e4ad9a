package com.zenvino.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.FrameLayout;

/**
 * The promo flow: shows one item of its adapter at a time, moves on by itself every time span
 * (wrapping round) and by a horizontal fling. Up to sideBuffer views on each side of the current
 * one are kept for reuse.
 */
public class HotListViewFlow extends FrameLayout
{
	private Adapter adapter;
	private int sideBuffer = 2;
	private long timeSpan = 3000L;
	private int position = 0;
	private boolean autoFlow = false;
	private final SparseArray<View> views = new SparseArray<View>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable flowNext = new Runnable()
	{
		public void run()
		{
			if (adapter != null && adapter.getCount() > 0)
				setSelection((position + 1) % adapter.getCount());
			if (autoFlow)
				handler.postDelayed(this, timeSpan);
		}
	};
	private final GestureDetector gestures;

	public HotListViewFlow(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener()
		{
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
			{
				if (adapter == null || adapter.getCount() == 0 || Math.abs(velocityX) < Math.abs(velocityY))
					return false;
				int count = adapter.getCount();
				setSelection((position + (velocityX < 0 ? 1 : count - 1)) % count);
				return true;
			}
		});
	}

	public void setAdapter(Adapter adapter)
	{
		this.adapter = adapter;
		views.clear();
		position = 0;
		showCurrent();
	}

	public void setmSideBuffer(int sideBuffer)
	{
		this.sideBuffer = sideBuffer;
	}

	public void setTimeSpan(long timeSpan)
	{
		this.timeSpan = timeSpan;
	}

	public void setSelection(int position)
	{
		this.position = position;
		showCurrent();
	}

	public int getSelectedItemPosition()
	{
		return position;
	}

	public void startAutoFlow()
	{
		stopAutoFlow();
		autoFlow = true;
		handler.postDelayed(flowNext, timeSpan);
	}

	public void stopAutoFlow()
	{
		autoFlow = false;
		handler.removeCallbacks(flowNext);
	}

	private void showCurrent()
	{
		removeAllViews();
		if (adapter == null || position >= adapter.getCount())
			return;
		View view = adapter.getView(position, views.get(position), this);
		views.put(position, view);
		for (int i = views.size() - 1; i >= 0; i--)
		{
			if (Math.abs(views.keyAt(i) - position) > sideBuffer)
				views.removeAt(i);
		}
		addView(view);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event)
	{
		// The flow watches every touch for a fling, and keeps the gesture even where no item takes it.
		gestures.onTouchEvent(event);
		super.dispatchTouchEvent(event);
		return true;
	}

	@Override
	protected void onDetachedFromWindow()
	{
		stopAutoFlow();
		super.onDetachedFromWindow();
	}
}
