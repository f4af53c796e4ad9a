/*
 * Lists the cinemas of the current city, one row per cinema with its name and address, and opens
 * SelectMovies_by_tab2 for a tapped cinema. The list is loaded through connectWithRequest. When
 * the answer comes back, abortLoading fills the rows, and showOfflineState clears the loaded city.
 * onResume compares AppConfig.cityInfo with the city last loaded, so a change of city leads to a
 * new request.
 */
package com.zenvino;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvino.activity.SelectMovies_by_tab2;
import com.zenvino.activity.buy_ticket.SelectSeatActivity;
import com.zenvino.common.AppConfig;
import com.zenvino.net.ApiRequest;
import com.zenvino.net.request.CinemaListRequest;

import java.util.ArrayList;

/** The cinemas tab: the cinemas of the current city; a cinema opens its showings. */
public class Tab2 extends NetworkActiviy {
	protected ListView cinemaListView;
	protected CinemaListRequest cinemaRequest;
	protected ArrayList<CinemaListRequest.Cinema> cinemas = new ArrayList<CinemaListRequest.Cinema>();
	/**
	 * The city whose cinemas are shown; null makes the next onResume load again.
	 */
	private String loadedCityId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cinema_list);
		initViews();
		((TextView) findViewById(R.id.title)).setText(getListTitle());
		cinemaListView = (ListView) findViewById(R.id.cinema_list);
		cinemaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openCinema(cinemas.get(position));
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The city may have changed on Tab1 since the list was loaded.
		if (!AppConfig.cityInfo.getId().equals(loadedCityId)) {
			loadCinemas();
		}
	}

	protected String getListTitle() {
		return "影院";
	}

	protected String getMovieId() {
		return "";
	}

	protected void loadCinemas() {
		// Recorded before the request is sent, so an onResume while it loads does not send a
		// second one.
		loadedCityId = AppConfig.cityInfo.getId();
		cinemaRequest = new CinemaListRequest(loadedCityId, getMovieId());
		connectWithRequest(cinemaRequest);
	}

	@Override
	protected void onConnected() {
		// A retry, such as a tap on the error layout, loads the list of the current city again.
		loadCinemas();
	}

	@Override
	protected void abortLoading() {
		super.abortLoading();
		// The request's list replaces the shown one, so a row position clicked later indexes the
		// same cinema.
		cinemas = cinemaRequest.cinemas;
		ArrayList<String> rows = new ArrayList<String>();
		for (CinemaListRequest.Cinema cinema : cinemas) {
			rows.add(cinema.name + "\n" + cinema.address);
		}
		cinemaListView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
		if (cinemas.isEmpty()) {
			// An empty answer is shown as the error layout with the message "暂无影院".
			ApiRequest.errorMessage = "暂无影院";
			showErrorLayout();
		}
	}

	@Override
	protected void showOfflineState() {
		super.showOfflineState();
		// Forgetting the city lets the next onResume try again after a failure.
		loadedCityId = null;
	}

	protected void openCinema(CinemaListRequest.Cinema cinema) {
		SelectSeatActivity.cinemaId = cinema.id;
		SelectSeatActivity.cinemaName = cinema.name;
		// getMovieId is empty in this class; an override passes its value both to the list request
		// and to the seat screen.
		SelectSeatActivity.movieId = getMovieId();
		startActivity(new Intent(this, SelectMovies_by_tab2.class));
	}
}
