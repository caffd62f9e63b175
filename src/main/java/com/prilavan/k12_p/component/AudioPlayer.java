/*
 * Process-wide singleton around one MediaPlayer. play stops any earlier clip, prepares the new one
 * synchronously and starts it. A main-looper Runnable then reports the position every 200 ms while
 * playback runs. Natural completion and a failed setDataSource or prepare both go through finish,
 * which releases the player and calls onComplete. There is a single listener slot, so setListener
 * replaces whichever listener was set before.
 */
package com.prilavan.k12_p.component;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

/**
 * One app-wide MediaPlayer for short clips. The listener hears the start (with the length), the
 * position every 200 ms while playing, and the end; a clip that cannot be played ends at once.
 */
public class AudioPlayer {

    public interface AudioPlayerListener {
        void onStart(long total, String url);

        void onProgress(long msec, String url);

        void onComplete();
    }

    private static AudioPlayer instance;

    /**
     * Bound to the main looper, so progress callbacks run on the main thread whichever thread
     * called play.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer player;
    private AudioPlayerListener listener;
    private String currentPath;

    /**
     * Reposts itself only while isPlaying is true. Once playback ends, or stop releases the
     * player, the chain stops.
     */
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (isPlaying()) {
                if (listener != null) {
                    listener.onProgress(player.getCurrentPosition(), currentPath);
                }
                handler.postDelayed(this, 200);
            }
        }
    };

    private AudioPlayer() {
    }

    /**
     * The context argument is unused. The instance is created on the first call and then kept.
     */
    public static synchronized AudioPlayer getInstance(Context context) {
        if (instance == null) {
            instance = new AudioPlayer();
        }
        return instance;
    }

    public void setListener(AudioPlayerListener listener) {
        this.listener = listener;
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    /**
     * If setDataSource or prepare throws, the listener gets onComplete without ever getting
     * onStart. prepare blocks the calling thread until the source is ready.
     */
    public void play(String filePath) {
        stop();
        currentPath = filePath;
        player = new MediaPlayer();
        player.setOnCompletionListener(mp -> finish());
        try {
            player.setDataSource(filePath);
            player.prepare();
        } catch (IOException | RuntimeException e) {
            finish();
            return;
        }
        player.start();
        if (listener != null) {
            listener.onStart(player.getDuration(), filePath);
        }
        handler.post(progressTask);
    }

    public void stop() {
        // The pending progress task is removed before the release, so it cannot query a released
        // player. When no player exists, the call only cancels the task, and it never calls
        // onComplete.
        handler.removeCallbacks(progressTask);
        if (player != null) {
            player.release();
            player = null;
        }
    }

    private void finish() {
        stop();
        if (listener != null) {
            listener.onComplete();
        }
    }
}
