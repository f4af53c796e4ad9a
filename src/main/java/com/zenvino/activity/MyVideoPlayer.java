/*
 * Plays the video at the "videoUrl" extra in a VideoView with standard media controls, under a
 * loading dialog shown from the start. VideoPreparedListener, VideoCompletionListener and
 * VideoCancelListener handle preparation, completion and cancelling the dialog. onDestroy
 * dismisses the dialog so it does not outlive the screen.
 */
package com.zenvino.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.zenvino.R;
import com.zenvino.widget.LoadingDialog;

public class MyVideoPlayer extends Activity {
	VideoView videoView;
	LoadingDialog loadingDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_video_player);
		videoView = (VideoView) findViewById(R.id.video_view);

		loadingDialog = LoadingDialog.createDialog(this);
		loadingDialog.setMessage("正在加载视频");
		loadingDialog.setOnCancelListener(new VideoCancelListener(this));
		loadingDialog.show();

		videoView.setMediaController(new MediaController(this));
		videoView.setOnPreparedListener(new VideoPreparedListener(this));
		videoView.setOnCompletionListener(new VideoCompletionListener(this));
		// Uri.parse needs the "videoUrl" extra to be present.
		videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("videoUrl")));
		videoView.start();
	}

	@Override
	protected void onDestroy() {
		loadingDialog.dismiss();
		super.onDestroy();
	}
}
