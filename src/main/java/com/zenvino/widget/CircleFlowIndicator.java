package com.zenvino.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** The dots under the promo flow; Tab1 keeps it hidden. */
public class CircleFlowIndicator extends View
{
	public CircleFlowIndicator(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
}
