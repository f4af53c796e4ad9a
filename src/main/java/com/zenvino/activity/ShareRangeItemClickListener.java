/*
 * Applies a choice from the search-range popup. The tapped position is saved in app settings under
 * the key "0", the matching label from AppConfig.SEARCH_RANGES is shown in rangeText, and the
 * popup closes.
 */
package com.zenvino.activity;

import android.view.View;
import android.widget.AdapterView;

import com.zenvino.LeyingTicketApp;
import com.zenvino.common.AppConfig;
import com.zenvino.util.Logger;

class ShareRangeItemClickListener implements AdapterView.OnItemClickListener
{
	final MySettingInfoActivity activity;
	
	ShareRangeItemClickListener(MySettingInfoActivity activity)
	{
		this.activity = activity;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long row)
	{
		LeyingTicketApp.getSettings().save("0", position);
		Logger.debug("SHARE_SEARCH_RANGE", "position:" + position);
		// position indexes SEARCH_RANGES directly, so the popup items must follow that array's
		// order. A position past its end throws ArrayIndexOutOfBoundsException.
		activity.rangeText.setText(AppConfig.SEARCH_RANGES[position]);
		activity.rangePopup.close();
	}
}
