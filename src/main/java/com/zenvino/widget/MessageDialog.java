/*
 * Dialog with the dialog style and message_dialog layout that shows a title, an optional message
 * and a close button. Everything is set up in the constructor. showDialog only shows it.
 */
package com.zenvino.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenvino.R;

/** A title and a message with a close button; the message row is hidden when there is none. */
public class MessageDialog extends Dialog {
	private final TextView titleView;
	private final TextView contentView;

	public MessageDialog(Context context, String title, String content) {
		super(context, R.style.dialog);
		setContentView(R.layout.message_dialog);
		titleView = (TextView) findViewById(R.id.message_dialog_title);
		contentView = (TextView) findViewById(R.id.message_dialog_content);
		titleView.setText(title);
		// Only null hides the message row; an empty string still leaves an empty, visible row.
		if (content == null) {
			contentView.setVisibility(View.GONE);
		} else {
			contentView.setText(content);
		}
		((Button) findViewById(R.id.message_dialog_close)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Dismissing from the close button is the dialog's only built-in way out besides
				// the platform's own back and outside-touch handling.
				dismiss();
			}
		});
	}

	/**
	 * Same as show(), kept as a named entry point for callers.
	 */
	public void showDialog() {
		show();
	}

}
