/*
 * A dialog built from R.layout.confirm_dialog with a message view and two buttons. Callers set the
 * message, then set up each button they want with a text and a click listener; configuring a
 * button also makes it visible. The dialog itself never dismisses on a click, so a listener that
 * should close it must call dismiss.
 */
package com.zenvino.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenvino.R;

/** A message with up to two buttons; a button shows once it is given a text and a listener. */
public class ConfirmDialog extends Dialog
{
    private final TextView messageView;
    private final Button positiveButton;
    private final Button negativeButton;

    public ConfirmDialog(Context context, int theme, int type)
    {
        // The layout has to be set before findViewById, or the three lookups below would find
        // nothing.
        super(context, theme);
        setContentView(R.layout.confirm_dialog);
        messageView = (TextView) findViewById(R.id.dialog_message);
        positiveButton = (Button) findViewById(R.id.dialog_positive);
        negativeButton = (Button) findViewById(R.id.dialog_negative);
    }

    public void setMessage(String message)
    {
        messageView.setText(message);
    }

    public void setPositiveButton(String text, View.OnClickListener listener)
    {
        positiveButton.setText(text);
        // A later call replaces the earlier listener instead of adding a second one.
        positiveButton.setOnClickListener(listener);
        // Buttons that are never configured keep whatever visibility the layout gives them.
        positiveButton.setVisibility(View.VISIBLE);
    }

    public void setNegativeButton(String text, View.OnClickListener listener)
    {
        negativeButton.setText(text);
        negativeButton.setOnClickListener(listener);
        negativeButton.setVisibility(View.VISIBLE);
    }
}
