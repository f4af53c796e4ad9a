/*
 * A view that draws a single orange thumb whose slot is the position within the range [min, max).
 * setRange and setPosition store values and invalidate, and onDraw divides the width into max -
 * min equal slots.
 */
package com.zenvino.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** A thin bar under the poster gallery: its thumb shows where the selected poster is in the range. */
public class HorizontalScrollBar extends View
{
	private final Paint paint = new Paint();
	private int min;
	private int max;
	private int position;

	public HorizontalScrollBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setRange(int min, int max)
	{
		this.min = min;
		this.max = max;
		invalidate();
	}

	public void setPosition(int position)
	{
		this.position = position;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		// max is exclusive: min 0 and max 5 give 5 slots, positions 0 to 4.
		int count = max - min;
		// An empty or reversed range draws nothing, which also avoids dividing by zero below.
		if (count <= 0)
			return;
		// A width of 500 with 5 slots makes a 100-pixel thumb, so position 2 fills x 200 to 300.
		float thumb = (float) getWidth() / count;
		paint.setColor(0xFFFF6600);
		canvas.drawRect(thumb * (position - min), 0, thumb * (position - min + 1), getHeight(), paint);
	}
}
