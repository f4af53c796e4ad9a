package com.zenvino.helper;

import android.app.AlertDialog;
import android.content.Context;

import com.zenvino.util.Logger;

/** Small dialog helpers of the pay screens. */
public class DialogUtil
{
	/** Writes a pay answer to the log under the screen's tag. */
	public static void record(String tag, String info)
	{
		Logger.log(tag, "pay result: " + info);
	}

	/** A message dialog with an icon and one button that closes it. */
	public static void showDialog(Context context, String title, String message, int iconId)
	{
		new AlertDialog.Builder(context).setIcon(iconId).setTitle(title).setMessage(message)
				.setPositiveButton("确定", null).show();
	}
}
