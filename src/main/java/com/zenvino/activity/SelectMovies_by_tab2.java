package com.zenvino.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.zenvino.NetworkActiviy;
import com.zenvino.R;
import com.zenvino.activity.buy_ticket.SelectSeatActivity;
import com.zenvino.activity.buy_ticket.SelectSeat_Smallmap;
import com.zenvino.cinemacard.model.CinemaHall;
import com.zenvino.net.ApiRequest;
import com.zenvino.net.request.ShowListRequest;

import java.util.ArrayList;

/**
 * The showings of the cinema in SelectSeatActivity.cinemaId (of the movie in movieId, or of all
 * movies when it is empty), one group per day. A showing opens its seat map.
 */
public class SelectMovies_by_tab2 extends NetworkActiviy {
	/** One list of CinemaHall per day. */
	ArrayList hallGroups = new ArrayList();
	ArrayList<String> groupTitles = new ArrayList<String>();
	CinemaHall selectedHall;
	int selectedPosition;
	private ExpandableListView showListView;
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

	/** Asks the showing again before its seat map opens (the answer goes on to selectHall). */
	void requestHall(String id) {
		hallRequest = new ShowListRequest(id);
		connectWithRequestId(hallRequest, 3422);
	}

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
			if (hall != null) {
				SelectSeat_Smallmap.hallList.set(selectedPosition, hall);
				selectHall(hall, selectedPosition);
			}
			return;
		}
		hallGroups = new ArrayList(showRequest.groups);
		groupTitles = showRequest.groupTitles;
		showListView.setAdapter(new ShowListAdapter(this));
		for (int i = 0; i < hallGroups.size(); i++) {
			showListView.expandGroup(i);
		}
		if (hallGroups.isEmpty()) {
			ApiRequest.errorMessage = "暂无场次";
			showErrorLayout();
		}
	}

	/** Groups: the days; children: the showings of the day. */
	static class ShowListAdapter extends BaseExpandableListAdapter {
		final SelectMovies_by_tab2 activity;

		ShowListAdapter(SelectMovies_by_tab2 activity) {
			this.activity = activity;
		}

		public int getGroupCount() {
			return activity.hallGroups.size();
		}

		public int getChildrenCount(int groupPosition) {
			return ((ArrayList) activity.hallGroups.get(groupPosition)).size();
		}

		public Object getGroup(int groupPosition) {
			return activity.groupTitles.get(groupPosition);
		}

		public Object getChild(int groupPosition, int childPosition) {
			return ((ArrayList) activity.hallGroups.get(groupPosition)).get(childPosition);
		}

		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		public boolean hasStableIds() {
			return false;
		}

		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			TextView view = text(convertView, parent.getContext());
			view.setText((String) getGroup(groupPosition));
			return view;
		}

		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			CinemaHall hall = (CinemaHall) getChild(groupPosition, childPosition);
			TextView view = text(convertView, parent.getContext());
			view.setText(hall.showTime + "  " + hall.movieName + "  " + hall.getHallName() + "  ¥" + hall.getPrice());
			return view;
		}

		private static TextView text(View convertView, Context context) {
			if (convertView instanceof TextView) {
				return (TextView) convertView;
			}
			TextView view = new TextView(context);
			view.setPadding(40, 20, 20, 20);
			return view;
		}
	}
}
