package com.zenvino.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

/** A button in a list row: pressed only when touched itself, not along with the row. */
public class GalleryButton extends Button {

	public GalleryButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setPressed(boolean pressed) {
		if (pressed && getParent() instanceof View && ((View) getParent()).isPressed())
			return;
		super.setPressed(pressed);
	}
}
