/*
 * Plays one video, taken from the intent's data URI, in a UniversalVideoView with its media
 * controller inside a full-screen window. initIntentData uses videoView and mediaController, so
 * initViews must run before it, and bindListeners needs the same views. The panel is sized to a
 * 720:405 aspect once it has been laid out, and the video path is set at that point. The playback
 * position is saved in onPause and in the instance state, then restored in onResume. onScaleChange
 * switches the panel between filling its parent and the computed height.
 */
package com.prilavan.k12_p.activity.sub.club;

import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.prilavan.k12_p.R;
import com.prilavan.k12_p.activity.base.BaseBussActivity;
import com.prilavan.k12_p.util.CommonUtils;
import com.universalvideoview.UniversalMediaController;
import com.universalvideoview.UniversalVideoView;

/**
 * 普通视频播放
 */
public class VideoPlayingActivity extends BaseBussActivity implements View.OnClickListener,UniversalVideoView.VideoViewCallback {
	private ImageView backButton3;
	private UniversalVideoView videoView;
	private UniversalMediaController mediaController;
	private View videoPanel;
	/**
	 * Milliseconds; written by onPause and onRestoreInstanceState, read by onResume, where 0 means
	 * play from the start with no seek.
	 */
	private int seekPosition;

	private boolean fullscreen;
	/**
	 * Computed in adjustVideoSize and reused by onScaleChange when leaving full screen; it stays 0
	 * until the posted sizing runnable has run.
	 */
	private int videoHeight;
	
	private String videoUrl;
	
	@Override
	public void initLayout() {
		super.initLayout();
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.club_video_player);
		// The base-class activity field is the context for the CommonUtils calls in
		// initIntentData.
		activity = VideoPlayingActivity.this;
		this.setTitleVisible(false);
		this.setDataToastVisible(false);
	}
	
	@Override
	public void initViews() {
		super.initViews();
		backButton3=(ImageView)findViewById(R.id.club_sub_common_photo_pageview_back);
		videoPanel = findViewById(R.id.common_video_panel);
		videoView = (UniversalVideoView) findViewById(R.id.common_video_view);
		mediaController = (UniversalMediaController) findViewById(R.id.common_video_controller);

	}

	@Override
	public void initIntentData() {
		super.initIntentData();
		Uri mUri = getIntent().getData();
		if (mUri != null) {
			if (mUri.getScheme() != null) {
				videoUrl = mUri.toString();
			} else {
				videoUrl = mUri.getPath();
			}
		}
		// The toast needs all three: extras present, the "toast" extra true, and the stored
		// preference "toast"+studentId true (default false); it then shows only when Wi-Fi is not
		// connected.
		if (getIntent().getExtras() != null
				&& getIntent().getExtras().getBoolean("toast")
				&& CommonUtils.getBoolean(activity, "toast" + studentId,
						false)) {
			if (!CommonUtils.isWifiConnected(activity)) {
				CommonUtils.showLongToast(
						activity,
						"您处于2G/3G/4G网络环境中，请注意流量使用，土豪请直接无视~");
			}
		}
		videoView.setMediaController(mediaController);
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer player) {

			}
		});
		// Reads the base class's intent field rather than getIntent().
		if (intent.getStringExtra("ModuleName") != null) {
			mediaController.setTitle(intent.getStringExtra("ModuleName"));
		}
		// adjustVideoSize only posts its work, so start is requested here before the posted
		// runnable sets the video path.
		adjustVideoSize();
		videoView.setVideoViewCallback(this);
		videoView.start();
	}

	@Override
	public void bindListeners() {
		super.bindListeners();
		mediaController.setOnErrorViewClick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retrying after an error hides the error view, reruns sizing (which sets the path
				// again) and starts playback.
				mediaController.hideError();
				adjustVideoSize();
				videoView.start();
			}
		});
		backButton3.setOnClickListener(this);
	}
	

	@Override
	public void onPause() {
		super.onPause();
		// The position is saved only while playing, so a video paused by the user keeps the
		// previously stored position.
		if (videoView != null && videoView.isPlaying()) {
			seekPosition = videoView.getCurrentPosition();
			videoView.pause();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("SEEK_POSITION_KEY", seekPosition);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		seekPosition = savedInstanceState.getInt("SEEK_POSITION_KEY");
	}

	@Override
	public void onResume() {
		super.onResume();
		if (videoView != null) {
			// Seeking happens only for a positive saved position; playback is started in either
			// case.
			if (seekPosition > 0) {
				videoView.seekTo(seekPosition);
			}
			videoView.start();
		}
	}

	private void adjustVideoSize() {
		// Posting to the panel defers the measurement until after layout, so getWidth returns the
		// laid-out width instead of 0.
		videoPanel.post(new Runnable() {
			public void run() {
				int videoPanelWidth = videoPanel.getWidth();
				// Example: a panel 1080 px wide gives 1080 * 405 / 720 = 607.5, truncated to 607.
				videoHeight = (int) (videoPanelWidth * 405.0F / 720.0F);

				ViewGroup.LayoutParams videoPanelParams = videoPanel.getLayoutParams();
				videoPanelParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
				videoPanelParams.height = videoHeight;
				videoPanel.setLayoutParams(videoPanelParams);

				videoView.setVideoPath(videoUrl);
				videoView.requestFocus();
			}
		});
	}

	@Override
	public void onScaleChange(boolean isFullscreen) {
		fullscreen = isFullscreen;

		// Full screen fills the parent in both directions; leaving it restores the height computed
		// in adjustVideoSize.
		if (isFullscreen) {
			ViewGroup.LayoutParams videoPanelParams = videoPanel.getLayoutParams();
			videoPanelParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
			videoPanelParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
			videoPanel.setLayoutParams(videoPanelParams);
		} else {

			ViewGroup.LayoutParams videoPanelParams = videoPanel.getLayoutParams();
			videoPanelParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
			videoPanelParams.height = videoHeight;
			videoPanel.setLayoutParams(videoPanelParams);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onPause(MediaPlayer mp) {

	}

	@Override
	public void onStart(MediaPlayer mp) {

	}

	@Override
	public void onBufferingStart(MediaPlayer mp) {

	}

	@Override
	public void onBufferingEnd(MediaPlayer mp) {

	}

	@Override
	public void onFullscreenChanged(boolean isFullscreen) {

	}

	@Override
	public void onClick(View v) {
		// Only backButton3 registers this listener, so any click reaching here closes the player.
		this.finish();
	}

}
