/*
 * Group click listener that always returns false, leaving the click unconsumed so
 * ExpandableListView applies its default expand or collapse.
 */
package com.zenvino.activity;

import android.view.View;
import android.widget.ExpandableListView;

class SelectCityGroupClickListener implements ExpandableListView.OnGroupClickListener
{
	final SelectCity city;
	
	SelectCityGroupClickListener(SelectCity city)
	{
		this.city = city;
	}
	@Override
	public boolean onGroupClick(ExpandableListView expandableListView, View view,
			int groupPosition, long id)
	{
		return false;
	}
}
