/*
 * Finishes MyVideoPlayer as soon as the media reaches its end, so the screen closes when playback
 * completes.
 */
package com.zenvino.activity;

import android.media.MediaPlayer;

class VideoCompletionListener implements MediaPlayer.OnCompletionListener
{
	final MyVideoPlayer player;
	
	VideoCompletionListener(MyVideoPlayer player)
	{
		this.player = player;
	}
	@Override
	public void onCompletion(MediaPlayer mp)
	{
		player.finish();
	}
}
