/*
 * Runs both settings actions from one onClick. The clear-cache button opens a ConfirmDialog whose
 * two buttons go to ClearCacheClickListener and MySettingDismissListener. Any other clicked view
 * opens a RangePopup that lists AppConfig.SEARCH_RANGES, and its item taps go to
 * ShareRangeItemClickListener. clearCacheRunnable does the clearing and closes progressDialog, so
 * that dialog must already be showing when the runnable runs.
 */
package com.zenvino.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvino.LeyingTicketApp;
import com.zenvino.LyShareActiviy;
import com.zenvino.R;
import com.zenvino.common.AppConfig;
import com.zenvino.widget.ConfirmDialog;

import java.io.File;

/** Settings: clearing the cache (asked first, done 2 s later under a progress dialog) and the search range. */
public class MySettingInfoActivity extends LyShareActiviy implements View.OnClickListener
{
	ProgressDialog progressDialog;
	final Handler handler = new Handler();
	TextView rangeText;
	RangePopup rangePopup;

	/**
	 * Dismisses progressDialog and then drops the reference, so the field has to be set before
	 * this runs.
	 */
	final Runnable clearCacheRunnable = new Runnable()
	{
		public void run()
		{
			deleteContents(getCacheDir());
			progressDialog.dismiss();
			progressDialog = null;
			showToast("缓存已清除");
		}
	};

	/** The list of search ranges. */
	static class RangePopup extends Dialog
	{
		final ListView list;

		RangePopup(Context context)
		{
			super(context, R.style.myDialogTheme);
			list = new ListView(context);
			list.setId(android.R.id.list);
			list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, AppConfig.SEARCH_RANGES));
			setContentView(list);
		}

		void close()
		{
			dismiss();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_setting);
		initTitleBar();
		rangeText = (TextView) findViewById(R.id.setting_range_text);
		// The index saved under key "0" picks the range text. With nothing saved, the last range
		// is used: with 4 ranges that is index 3.
		rangeText.setText(AppConfig.SEARCH_RANGES[LeyingTicketApp.getSettings().getInt("0", AppConfig.SEARCH_RANGES.length - 1)]);
		findViewById(R.id.setting_clear_cache).setOnClickListener(this);
		findViewById(R.id.setting_range).setOnClickListener(this);
	}

	@Override
	public void onClick(View view)
	{
		// Only the clear-cache id is tested, so every other click, here the range row, opens the
		// popup.
		if (view.getId() == R.id.setting_clear_cache)
		{
			ConfirmDialog dialog = new ConfirmDialog(this, R.style.myDialogTheme, 0);
			dialog.setMessage("确定要清除缓存吗？");
			dialog.setPositiveButton("确定", new ClearCacheClickListener(this, dialog));
			dialog.setNegativeButton("取消", new MySettingDismissListener(this, dialog));
			dialog.show();
		}
		else
		{
			// A new popup is built on each tap, and rangePopup always holds the latest one.
			rangePopup = new RangePopup(this);
			rangePopup.list.setOnItemClickListener(new ShareRangeItemClickListener(this));
			rangePopup.show();
		}
	}

	/**
	 * Deletes everything under dir but keeps dir itself. Each entry's contents are removed before
	 * the entry, because File.delete fails on a non-empty directory. listFiles returns null for a
	 * plain file, which ends the recursion there.
	 */
	private static void deleteContents(File dir)
	{
		File[] files = dir.listFiles();
		for (int i = 0; files != null && i < files.length; i++)
		{
			deleteContents(files[i]);
			files[i].delete();
		}
	}
}
