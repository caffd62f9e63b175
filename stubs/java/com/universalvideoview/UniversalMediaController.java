// Stand-in for UniversalVideoView (com.universalvideoview.UniversalMediaController): title, play/pause, seek bar, fullscreen switch and an error view over a UniversalVideoView; a tap shows or hides the bars.
package com.universalvideoview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Builds its title, error text, play bar and fullscreen button in code and refreshes them from the
 * attached UniversalVideoView once a second while playing, rather than inflating the library's
 * controller layout.
 */
public class UniversalMediaController extends FrameLayout {
    private UniversalVideoView videoView;
    private final TextView titleView;
    private final TextView errorView;
    private final LinearLayout bar;
    private final ImageButton playButton;
    private final SeekBar seekBar;
    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            refresh();
        }
    };

    public UniversalMediaController(Context context) {
        this(context, null);
    }

    public UniversalMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setPadding(24, 24, 24, 24);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

        errorView = new TextView(context);
        errorView.setTextColor(Color.WHITE);
        errorView.setText("播放失败，点击重试");
        errorView.setVisibility(GONE);
        addView(errorView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        playButton = new ImageButton(context);
        playButton.setBackgroundColor(Color.TRANSPARENT);
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoView.isPlaying()) {
                    videoView.pause();
                } else {
                    videoView.start();
                }
            }
        });
        bar.addView(playButton);
        seekBar = new SeekBar(context);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (fromUser) {
                    videoView.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        bar.addView(seekBar, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        ImageButton scaleButton = new ImageButton(context);
        scaleButton.setBackgroundColor(Color.TRANSPARENT);
        scaleButton.setImageResource(android.R.drawable.ic_menu_crop);
        scaleButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                videoView.setFullscreen(!videoView.isFullscreen());
            }
        });
        bar.addView(scaleButton);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        // The bars stay shown or hidden until the next tap, unlike the library's controller, which
        // hides itself again after a timeout.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int visibility = bar.getVisibility() == VISIBLE ? INVISIBLE : VISIBLE;
                bar.setVisibility(visibility);
                titleView.setVisibility(visibility);
            }
        });
    }

    void setVideoView(UniversalVideoView videoView) {
        this.videoView = videoView;
        refresh();
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setOnErrorViewClick(OnClickListener listener) {
        errorView.setOnClickListener(listener);
    }

    public void hideError() {
        errorView.setVisibility(GONE);
    }

    void showError() {
        errorView.setVisibility(VISIBLE);
    }

    void refresh() {
        removeCallbacks(progressUpdater);
        boolean playing = videoView.isPlaying();
        playButton.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        seekBar.setMax(Math.max(videoView.getDuration(), 0));
        seekBar.setProgress(videoView.getCurrentPosition());
        if (playing) {
            postDelayed(progressUpdater, 1000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(progressUpdater);
    }
}
