/*
 * Cancel listener for the cache-clearing progress dialog. Its onCancel takes no action, so
 * cancelling leaves the delayed cleanup scheduled.
 */
package com.zenvino.activity;

import android.content.DialogInterface;

class ClearCacheCancelListener implements DialogInterface.OnCancelListener
{
	final ClearCacheClickListener parent;
	
	ClearCacheCancelListener(ClearCacheClickListener parent)
	{
		this.parent = parent;
	}
	@Override
	public void onCancel(DialogInterface dialog){}
}
