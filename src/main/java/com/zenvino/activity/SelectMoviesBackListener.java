/*
 * Routes a click on the attached view to SelectMovies_by_tab2.onBackPressed, so it behaves like
 * the back key.
 */
package com.zenvino.activity;

import android.view.View;

class SelectMoviesBackListener implements View.OnClickListener
{
	final SelectMovies_by_tab2 moviesByTab;
	
	SelectMoviesBackListener(SelectMovies_by_tab2 moviesByTab)
	{
		this.moviesByTab = moviesByTab;
	}
	@Override
	public void onClick(View v)
	{
		moviesByTab.onBackPressed();
	}
}
