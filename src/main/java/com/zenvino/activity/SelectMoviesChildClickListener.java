/*
 * Handles a tap on a hall entry in SelectMovies_by_tab2's expandable list. It copies the tapped
 * group's halls into the static SelectSeat_Smallmap.hallList and records the tapped hall through
 * CinemaUtil.setHall. It then either requests that hall's data first or selects it right away.
 */
package com.zenvino.activity;

import android.view.View;
import android.widget.ExpandableListView;

import com.zenvino.activity.buy_ticket.SelectSeat_Smallmap;
import com.zenvino.cinemacard.model.CinemaHall;
import com.zenvino.util.CinemaUtil;

import java.util.ArrayList;

class SelectMoviesChildClickListener implements ExpandableListView.OnChildClickListener
{
	final SelectMovies_by_tab2 moviesByTab;
	
	SelectMoviesChildClickListener(SelectMovies_by_tab2 moviesByTab)
	{
		this.moviesByTab = moviesByTab;
	}
	@Override
	public boolean onChildClick(ExpandableListView expandableListView, View view,
			int groupPosition, int childPosition, long id)
	{
		// The static list is cleared and refilled here, so afterwards it holds just the tapped
		// group's halls.
		SelectSeat_Smallmap.hallList.clear();
		int i;
		for (i = 0; i < ((ArrayList) moviesByTab.hallGroups.get(groupPosition)).size(); i++)
		{
			SelectSeat_Smallmap.hallList.add(((ArrayList) moviesByTab.hallGroups.get(groupPosition)).get(i));
		}
		// hallGroups holds one list per group position; childPosition indexes into the same list
		// that was just copied.
		CinemaHall cinemaHall = (CinemaHall) ((ArrayList) moviesByTab.hallGroups.get(groupPosition)).get(childPosition);
		CinemaUtil.setHall(0, cinemaHall);
		// A hall flagged needsQuery is held in selectedHall and selectedPosition and fetched by id
		// through requestHall. Any other hall goes straight to selectHall with the same position.
		if (cinemaHall.needsQuery)
		{
			moviesByTab.selectedHall = cinemaHall;
			moviesByTab.requestHall(cinemaHall.getId());
			moviesByTab.selectedPosition = childPosition;
		}
		else
		{
			moviesByTab.selectHall(cinemaHall, childPosition);
		}
		// Returning false leaves the click unconsumed by this listener.
		return false;
	}
}
