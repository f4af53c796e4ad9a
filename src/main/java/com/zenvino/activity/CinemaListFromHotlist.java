package com.zenvino.activity;

import android.os.Bundle;
import android.view.View;

import com.zenvino.R;
import com.zenvino.Tab2;
import com.zenvino.activity.buy_ticket.SelectSeatActivity;

/** The cinemas of the current city showing the movie Tab1 chose (SelectSeatActivity.movieId). */
public class CinemaListFromHotlist extends Tab2 {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The base's onClick closes the screen for menubar_back.
		View back = findViewById(R.id.menubar_back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
	}

	@Override
	protected String getListTitle() {
		return SelectSeatActivity.movieName;
	}

	@Override
	protected String getMovieId() {
		return SelectSeatActivity.movieId;
	}
}
