/*
 * When the attached dialog is cancelled, stops MyVideoPlayer's video playback and then finishes
 * the player activity.
 */
package com.zenvino.activity;

import android.content.DialogInterface;

class VideoCancelListener implements DialogInterface.OnCancelListener
{
	final MyVideoPlayer player;
	
	VideoCancelListener(MyVideoPlayer player)
	{
		this.player = player;
	}
	@Override
	public void onCancel(DialogInterface dialog)
	{
		player.videoView.stopPlayback();
		player.finish();
	}
}
