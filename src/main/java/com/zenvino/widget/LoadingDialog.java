/*
 * Loading dialog with the loading_dialog style and layout. Its constructor is private, so
 * instances come only from createDialog or its alias create. setMessage writes into the layout's
 * loading_message text view.
 */
package com.zenvino.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.zenvino.R;

/** The dialog shown while a request runs: a progress circle and a message. */
public class LoadingDialog extends Dialog
{
    private final TextView messageView;

    private LoadingDialog(Context context)
    {
        super(context, R.style.loading_dialog);
        setContentView(R.layout.loading_dialog);
        messageView = (TextView) findViewById(R.id.loading_message);
    }

    public static LoadingDialog createDialog(Context context)
    {
        // Each call builds a new dialog; nothing is cached or shared between callers.
        return new LoadingDialog(context);
    }

    public static LoadingDialog create(Context context)
    {
        // Same result as createDialog.
        return createDialog(context);
    }

    public void setMessage(String message)
    {
        messageView.setText(message);
    }
}
