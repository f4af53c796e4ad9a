package com.zenvino.widget;

/** The ticket payment's name for ConfirmDialog. */
public class CommonDialog extends ConfirmDialog
{
    public CommonDialog(android.content.Context context, int theme, int type)
    {
        super(context, theme, type);
    }
}
