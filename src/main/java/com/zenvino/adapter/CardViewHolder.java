/*
 * Caches one card row's views for CinemaCardAdapter, stored as the row's tag so recycled rows skip
 * findViewById.
 */
package com.zenvino.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public class CardViewHolder {
	
	final CinemaCardAdapter adapter;

	public TextView nameView;
	
	public TextView cardNumView;
	
	public TextView defaultView;
	
	public TextView statusView;
	
	public ImageView imageView;

	public CardViewHolder(CinemaCardAdapter adapter) {
		this.adapter = adapter;
	}
}
