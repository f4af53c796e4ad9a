/*
 * Builds the city picker from ConfigRequest's static items, and fetches the config first when that
 * list is empty. showCities files the city names under the upper-cased first letter of their
 * spelling in a TreeMap. It sorts each letter with CityNameComparator and feeds the letters and
 * names to a SimpleExpandableListAdapter. children keeps the same sorted lists, so a child click
 * maps its positions back to a name. pickCity writes the chosen city to the preferences and to
 * AppConfig.cityInfo, then finishes.
 */
package com.zenvino.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;

import com.zenvino.LeyingTicketApp;
import com.zenvino.NetworkActiviy;
import com.zenvino.R;
import com.zenvino.common.AppConfig;
import com.zenvino.net.request.ConfigRequest;
import com.zenvino.net.request.RequestFlags;
import com.zenvino.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The city picker: the cities of the config, grouped under the first letter of their spelling and
 * ordered by CityNameComparator. Picking one stores it as the current city and closes the screen;
 * Tab1 then shows it and reloads its lists.
 */
public class SelectCity extends NetworkActiviy
{
	private ExpandableListView cityListView;
	/**
	 * For each letter group, the sorted city names in adapter order. Each showCities call rebuilds
	 * it, and the child click handler reads it.
	 */
	final List<List<String>> children = new ArrayList<List<String>>();

	/**
	 * Linear search by exact name: the first match wins, and an unknown name gives null.
	 */
	private ConfigRequest.City find(String cityName)
	{
		for (ConfigRequest.City city : ConfigRequest.items)
		{
			if (city.name.equals(cityName))
				return city;
		}
		return null;
	}

	/** The spelling of a city's name (from the config); a name it doesn't know spells as itself. */
	public String getSpelling(String cityName)
	{
		ConfigRequest.City city = find(cityName);
		// Falls back to the name when the city is unknown or its spelling is empty, so such a city
		// is filed under the first character of its name.
		return city == null || !StringUtils.isNotEmpty(city.spelling) ? cityName : city.spelling;
	}

	private void showCities()
	{
		// TreeMap keeps the letter groups in ascending key order, so "B" comes before "S".
		Map<String, List<String>> byLetter = new TreeMap<String, List<String>>();
		for (ConfigRequest.City city : ConfigRequest.items)
		{
			// substring(0, 1) needs a non-empty spelling or name. For example, spelling "beijing"
			// files the city under "B".
			String letter = getSpelling(city.name).substring(0, 1).toUpperCase();
			if (!byLetter.containsKey(letter))
				byLetter.put(letter, new ArrayList<String>());
			byLetter.get(letter).add(city.name);
		}
		// Cleared before refilling, so after a reload its groups stay aligned with the adapter
		// built below.
		children.clear();
		List<Map<String, String>> groupData = new ArrayList<Map<String, String>>();
		List<List<Map<String, String>>> childData = new ArrayList<List<Map<String, String>>>();
		for (Map.Entry<String, List<String>> entry : byLetter.entrySet())
		{
			// Sorted in place, so children and the row maps built below share the same order.
			Collections.sort(entry.getValue(), new CityNameComparator(this));
			children.add(entry.getValue());
			groupData.add(Collections.singletonMap("letter", entry.getKey()));
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (String name : entry.getValue())
				rows.add(Collections.singletonMap("name", name));
			childData.add(rows);
		}
		cityListView.setAdapter(new SimpleExpandableListAdapter(this,
				groupData, android.R.layout.simple_expandable_list_item_1, new String[] { "letter" }, new int[] { android.R.id.text1 },
				childData, android.R.layout.simple_list_item_1, new String[] { "name" }, new int[] { android.R.id.text1 }));
		// Every letter group is expanded, so all cities are visible at once.
		for (int i = 0; i < children.size(); i++)
			cityListView.expandGroup(i);
		cityListView.setVisibility(View.VISIBLE);
	}

	/** Stores the city as the current one; Tab1's lists reload for a new city once home data was asked for. */
	void pickCity(String cityName)
	{
		ConfigRequest.City city = find(cityName);
		// Picking the current city again, or picking before home data was requested, leaves
		// refreshFlags[0] as it was.
		if (RequestFlags.homeRequested && !city.id.equals(AppConfig.cityInfo.getCityId()))
			AppConfig.refreshFlags[0] = 1;
		// The comparison above reads AppConfig.cityInfo, so it has to run before these writes
		// change it.
		LeyingTicketApp.getPrefs().put("SHARE_CITY_ID", city.id);
		LeyingTicketApp.getPrefs().put("SHARE_CITY_NAME", city.name);
		LeyingTicketApp.getPrefs().put("SHARE_LONGITUDE", city.longitude);
		LeyingTicketApp.getPrefs().put("SHARE_LATITUDE", city.latitude);
		AppConfig.cityInfo.setCityId(city.id);
		AppConfig.cityInfo.setCityName(city.name);
		AppConfig.cityInfo.setLongitude(city.longitude);
		AppConfig.cityInfo.setLatitude(city.latitude);
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_city);
		tag = "SelectCity";
		initViews();
		// The picker has been shown: Tab1 no longer opens it by itself at launch.
		LeyingTicketApp.getPrefs().put("SHARE_LAUCH_TO_CITY_LIST2.4.8", true);
		((TextView) findViewById(R.id.currentCityName)).setText(AppConfig.formatCityName(AppConfig.cityInfo.getCityName()));
		((Button) findViewById(R.id.selectCityBack)).setOnClickListener(new SelectCityBackListener(this));
		((Button) findViewById(R.id.selectCityFinish)).setOnClickListener(new SelectCityFinishListener(this));
		cityListView = (ExpandableListView) findViewById(R.id.cityListView);
		cityListView.setOnGroupClickListener(new SelectCityGroupClickListener(this));
		cityListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener()
		{
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id)
			{
				// The click positions index children, which follows the adapter's group and child
				// order.
				pickCity(children.get(groupPosition).get(childPosition));
				return true;
			}
		});
		// With a config already loaded, the list shows at once. Otherwise onConnected hides it and
		// requests the config, and abortLoading shows it when that request finishes.
		if (ConfigRequest.items.size() > 0)
			showCities();
		else
			onConnected();
	}

	@Override
	protected void onConnected()
	{
		// Hidden while the config loads; showCities makes it visible again.
		cityListView.setVisibility(View.GONE);
		connectWithRequest(new ConfigRequest());
	}

	@Override
	protected void abortLoading()
	{
		super.abortLoading();
		// Built from whatever ConfigRequest.items holds now; with no cities, the list has no
		// groups.
		showCities();
	}
}
