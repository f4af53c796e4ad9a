/*
 * Requests the current city's cinemas and lists each by name, with "暂未开通网购" under those whose
 * status is "0". abortLoading builds the rows from cinemasRequest.cinemas. A tap writes that
 * cinema's id and name into SelectedCinema and closes, so the opening screen reads them on return.
 */
package com.zenvino.cinemacard;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.zenvino.NetworkActiviy;
import com.zenvino.R;
import com.zenvino.cinemacard.model.SelectedCinema;
import com.zenvino.cinemacard.request.CityCinemasRequest;
import com.zenvino.common.AppConfig;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The current city's cinemas, for choosing the cinema that issued a member card. Picking one sets
 * SelectedCinema and goes back.
 */
public class CinemasInTheCity extends NetworkActiviy implements AdapterView.OnItemClickListener
{
	private ListView cinemaListView;
	/**
	 * Kept so that the row builder and the click handler read the same cinemas list.
	 */
	private CityCinemasRequest cinemasRequest;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cinemas_in_the_city);
		initViews();
		cinemaListView = (ListView) findViewById(R.id.cinema_list);
		cinemaListView.setOnItemClickListener(this);
		cinemasRequest = new CityCinemasRequest(AppConfig.cityInfo.getCityId());
		connectWithRequestId(cinemasRequest, 3310);
	}

	@Override
	protected void abortLoading()
	{
		super.abortLoading();
		// Rows are rebuilt from scratch each time, and an empty cinemas list gives an empty list
		// view.
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (JSONObject cinema : cinemasRequest.cinemas)
		{
			Map<String, String> row = new HashMap<String, String>();
			row.put("name", cinema.optString("cinemaName"));
			// Any status other than "0", including a missing one, leaves the second line empty.
			row.put("state", "0".equals(cinema.optString("status")) ? "暂未开通网购" : "");
			rows.add(row);
		}
		cinemaListView.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
				new String[] { "name", "state" }, new int[] { android.R.id.text1, android.R.id.text2 }));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// A row's position indexes cinemas directly because the rows were built in that order.
		JSONObject cinema = cinemasRequest.cinemas.get(position);
		SelectedCinema.cinemaId = cinema.optString("cinemaId");
		SelectedCinema.cinemaName = cinema.optString("cinemaName");
		// SelectedCinema.status is not touched here.
		finish();
	}
}
