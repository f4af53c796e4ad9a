/*
 * Opens the detail of a tapped activity-list row: it reads the JSON item at that position in
 * RequestFlags.activityList, stores the position in AppConfig.activityFlags[1] and passes the
 * item's promoId to AppActivityDetail.
 */
package com.zenvino.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zenvino.common.AppConfig;
import com.zenvino.net.request.RequestFlags;

import org.json.JSONObject;

class ActivityItemClickListener implements AdapterView.OnItemClickListener {
	final AppActivity activity;

	ActivityItemClickListener(AppActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		JSONObject item = RequestFlags.activityList.get(position);
		AppConfig.activityFlags[1] = position;
		Intent intent = new Intent(activity, AppActivityDetail.class);
		// optString gives "" if the item has no promoId.
		intent.putExtra("promoId", item.optString("promoId"));
		activity.startActivity(intent);
	}
}
