/*
 * Loads and shows the showings of the cinema and movie held in SelectSeatActivity's static fields.
 * loadShows sends a ShowListRequest by cinema and movie. abortLoading turns its groups and group
 * titles into an expanded day-by-day list, or shows the error layout with "暂无场次" when there are
 * none. requestHall asks for one showing again by id. When that answer comes, the fresh hall
 * replaces its entry in SelectSeat_Smallmap.hallList at selectedPosition, and the seat map opens.
 */
package com.zenvino.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;

import com.zenvino.NetworkActiviy;
import com.zenvino.R;
import com.zenvino.activity.buy_ticket.SelectSeatActivity;
import com.zenvino.activity.buy_ticket.SelectSeat_Smallmap;
import com.zenvino.cinemacard.model.CinemaHall;
import com.zenvino.net.ApiRequest;
import com.zenvino.net.request.ShowListRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

/** A cinema's showings (SelectSeatActivity.cinemaId and movieId), one group per day. */
public class SelectMovies_by_tab2 extends NetworkActiviy {
	/** One list of CinemaHall per day. */
	ArrayList hallGroups = new ArrayList();
	CinemaHall selectedHall;
	/**
	 * Must be set to the hall's index in SelectSeat_Smallmap.hallList before requestHall is
	 * called.
	 */
	int selectedPosition;
	private ExpandableListView showListView;
	/**
	 * Both requests are sent with id 3422, so abortLoading tells them apart by comparing the
	 * finished request with hallRequest.
	 */
	private ShowListRequest showRequest, hallRequest;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_movies);
		// Opened from a pay screen (openCinemaPage) with the cinema in its extras.
		if (getIntent().hasExtra("cinemaId")) {
			SelectSeatActivity.cinemaId = getIntent().getStringExtra("cinemaId");
			SelectSeatActivity.cinemaName = getIntent().getStringExtra("cinemaName");
		}
		initViews();
		((TextView) findViewById(R.id.title)).setText(SelectSeatActivity.cinemaName);
		findViewById(R.id.menubar_back).setOnClickListener(new SelectMoviesBackListener(this));
		showListView = (ExpandableListView) findViewById(R.id.show_list);
		showListView.setOnChildClickListener(new SelectMoviesChildClickListener(this));
		loadShows();
	}

	void loadShows() {
		showRequest = new ShowListRequest(SelectSeatActivity.cinemaId, SelectSeatActivity.movieId);
		connectWithRequestId(showRequest, 3422);
	}

	/** Asks the showing again before its seat map opens. */
	void requestHall(String id) {
		// Replaces hallRequest, so abortLoading recognises only the latest single-showing request.
		hallRequest = new ShowListRequest(id);
		connectWithRequestId(hallRequest, 3422);
	}

	/**
	 * position is the hall's index in SelectSeat_Smallmap.hallList and is passed on with the hall.
	 */
	void selectHall(CinemaHall hall, int position) {
		Intent intent = new Intent(this, SelectSeat_Smallmap.class);
		intent.putExtra("selectHall", hall);
		intent.putExtra("position", position);
		startActivity(intent);
	}

	@Override
	protected void onConnected() {
		loadShows();
	}

	@Override
	protected void abortLoading() {
		super.abortLoading();
		if (request == hallRequest) {
			CinemaHall hall = hallRequest.first();
			// An empty answer leaves hallList untouched and opens nothing.
			if (hall != null) {
				// selectedPosition must be a valid index in hallList, or set throws.
				SelectSeat_Smallmap.hallList.set(selectedPosition, hall);
				selectHall(hall, selectedPosition);
			}
			return;
		}
		// Every finished request other than hallRequest is read as the show list.
		hallGroups = new ArrayList(showRequest.groups);
		ArrayList<Map<String, String>> days = new ArrayList<Map<String, String>>();
		ArrayList<ArrayList<Map<String, String>>> rows = new ArrayList<ArrayList<Map<String, String>>>();
		for (int i = 0; i < hallGroups.size(); i++) {
			days.add(Collections.singletonMap("text", showRequest.groupTitles.get(i)));
			ArrayList<Map<String, String>> shows = new ArrayList<Map<String, String>>();
			for (CinemaHall hall : showRequest.groups.get(i)) {
				// Each row reads like "19:30  Movie  Hall 3  ¥45", with two spaces between fields.
				shows.add(Collections.singletonMap("text", hall.showTime + "  " + hall.movieName + "  " + hall.getHallName() + "  ¥" + hall.getPrice()));
			}
			rows.add(shows);
		}
		String[] from = {"text"};
		int[] to = {android.R.id.text1};
		showListView.setAdapter(new SimpleExpandableListAdapter(this, days, android.R.layout.simple_expandable_list_item_1, from, to,
				rows, android.R.layout.simple_list_item_1, from, to));
		for (int i = 0; i < hallGroups.size(); i++) {
			showListView.expandGroup(i);
		}
		// Checked after the adapter is set, so an empty answer still clears the old list before
		// the error layout shows.
		if (hallGroups.isEmpty()) {
			ApiRequest.errorMessage = "暂无场次";
			showErrorLayout();
		}
	}
}
