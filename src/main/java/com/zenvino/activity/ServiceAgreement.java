/*
 * Shows the agreement's title and then its text, with a blank line between them, in one TextView
 * built in code rather than from a layout.
 */
package com.zenvino.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.zenvino.R;

/** The service agreement the registration screen links to. */
public class ServiceAgreement extends Activity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText(getString(R.string.sales_agreement) + "\n\n" + getString(R.string.sales_agreement_text));
		setContentView(text);
	}
}
