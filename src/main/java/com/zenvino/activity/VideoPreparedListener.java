/*
 * Once the MediaPlayer reports it is prepared, dismisses MyVideoPlayer's loadingDialog, so the
 * dialog stays up only until the video is ready.
 */
package com.zenvino.activity;

import android.media.MediaPlayer;

class VideoPreparedListener implements MediaPlayer.OnPreparedListener
{
	final MyVideoPlayer player;
	
	VideoPreparedListener(MyVideoPlayer player)
	{
		this.player = player;
	}
	@Override
	public void onPrepared(MediaPlayer mediaPlayer)
	{
		player.loadingDialog.dismiss();
	}
}
