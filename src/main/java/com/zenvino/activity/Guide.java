/*
 * Runs a five-page introduction in a ViewPager with indicator dots, and any page that has a
 * guide_one button can close it. When the "TAB4" extra equals "tab4", closing or pressing back
 * only finishes the activity. Otherwise closing stores a per-version "guide shown" flag and opens
 * TabManager with a "GUIDE" extra, and back goes through confirmExit. The same inflated page views
 * are added to and removed from the pager as it scrolls.
 */
package com.zenvino.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.zenvino.LeyingTicketApp;
import com.zenvino.NetworkActiviy;
import com.zenvino.R;
import com.zenvino.TabManager;
import com.zenvino.common.AppConfig;

import java.util.ArrayList;

public class Guide extends NetworkActiviy
{

	ViewPager viewPager;
	/**
	 * Holds the inflated page views in pager order; the adapter reuses these instances instead of
	 * inflating new ones.
	 */
	ArrayList pages;
	ImageView dotView;
	/**
	 * Sized to the page count (5), but only the first four slots receive a dot; the last stays
	 * null.
	 */
	ImageView[] dots;

	/**
	 * Replaced in onCreate by the "TAB4" extra, which may be null, so every comparison checks for
	 * null first.
	 */
	private String tab = "";

	final void closeGuide()
	{
		if (tab != null && tab.equals("tab4"))
		{
			finish();
		} else
		{
			// The key includes AppConfig.versionName, so a new version name produces a new key
			// that has not been set yet.
			LeyingTicketApp.getSettings().put(
					"SHARE_GUIDE" + AppConfig.versionName, true);
			Intent intent = new Intent(this, TabManager.class);
			Bundle bundle = new Bundle();
			// TabManager receives this "GUIDE" extra only when the guide closes this way, not on
			// the tab4 path.
			bundle.putString("GUIDE", "guide");
			intent.putExtras(bundle);
			startActivity(intent);
			finish();
		}
	}

	@Override
	public void onBackPressed()
	{
		if (tab != null && tab.equals("tab4"))
		{
			finish();
		} else
		{
			confirmExit();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		LayoutInflater inflater = getLayoutInflater();
		pages = new ArrayList();
		pages.add(inflater.inflate(R.layout.activity_guide_one, null));
		pages.add(inflater.inflate(R.layout.activity_guide_two, null));
		pages.add(inflater.inflate(R.layout.activity_guide_three, null));
		pages.add(inflater.inflate(R.layout.activity_guide_four, null));
		pages.add(inflater.inflate(R.layout.activity_guide_five, null));

		// Allocated before the loop, which fills indices 0 to 3 only.
		dots = new ImageView[pages.size()];
		ViewGroup mainView = (ViewGroup) inflater.inflate(R.layout.activity_guide_mian,
				null);
		ViewGroup group = (ViewGroup) mainView.findViewById(R.id.guide_group);
		viewPager = (ViewPager) mainView.findViewById(R.id.guide_pager);
		// the last page gets no indicator dot
		for (int i = 0; i < pages.size() - 1; i++)
		{
			dotView = new ImageView(this);
			dotView.setLayoutParams(new ViewGroup.LayoutParams(15, 15));
			dotView.setPadding(30, 0, 30, 0);
			dots[i] = dotView;
			group.addView(dotView);
		}
		setContentView(mainView);

		// Read after setContentView but before the adapter exists, so closeGuide and onBackPressed
		// always see the final value.
		tab = getIntent().getStringExtra("TAB4");

		viewPager.setAdapter(new PagerAdapter()
		{

			@Override
			public boolean isViewFromObject(View view, Object object)
			{
				return view == object;
			}

			@Override
			public int getCount()
			{
				return pages.size();
			}

			// Removes the same stored view that instantiateItem added, so each page can be added
			// again later.
			@Override
			public void destroyItem(ViewGroup container, int position, Object object)
			{
				((ViewPager) container).removeView((View) pages.get(position));
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position)
			{
				View page = (View) pages.get(position);
				container.addView(page);
				// findViewById returns null on pages without guide_one, so only those pages that
				// have the button get a listener; it is set again each time the page is
				// instantiated.
				Button guide_one = (Button) page.findViewById(R.id.guide_one);
				if (guide_one != null)
				{
					guide_one.setOnClickListener(new OnClickListener()
					{

						@Override
						public void onClick(View v)
						{
							closeGuide();
						}
					});
				}
				return page;
			}
		});

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{

			@Override
			public void onPageScrollStateChanged(int state)
			{
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
			{
				// position is the leftmost visible page. On the last page (index 4) there is no dot,
				// so all four dots show dark.
				for (int i = 0; i < dots.length; i++)
				{
					// Skips the empty last slot; dots.length is 5 while only four dots exist.
					if (dots[i] == null)
						continue;
					// While sliding from page 1 to page 2, position stays 1 until page 2 becomes
					// the leftmost page, so the highlight moves only then.
					if (i == position)
					{
						dots[i].setImageResource(R.drawable.control_guide_bright);
					} else
					{
						dots[i].setImageResource(R.drawable.control_guide_dark);
					}
				}
			}

			@Override
			public void onPageSelected(int position)
			{

			}
		});
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

}
