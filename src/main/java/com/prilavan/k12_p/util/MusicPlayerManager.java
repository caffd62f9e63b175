/*
 * Keeps one lazily created shared instance that holds a MediaPlayer and can cancel the
 * notification with NOTIFICATION_ID, using the application context so no activity is needed.
 */
package com.prilavan.k12_p.util;

import android.app.NotificationManager;
import android.content.Context;
import android.media.MediaPlayer;

import com.prilavan.k12_p.common.MainApplication;

// Holds the app's music MediaPlayer and its playback notification.
public class MusicPlayerManager {
    private static final int NOTIFICATION_ID = 1001;
    private static MusicPlayerManager instance;
    private MediaPlayer mediaPlayer;

    private MusicPlayerManager() {
    }

    /**
     * Synchronized so two threads calling at once cannot create two instances.
     */
    public static synchronized MusicPlayerManager getInstance() {
        if (instance == null) {
            instance = new MusicPlayerManager();
        }
        return instance;
    }

    public void cancelNotification() {
        NotificationManager nm = (NotificationManager) MainApplication.getAppContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.cancel(NOTIFICATION_ID);
        }
    }

    public void stop() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            // The player is released whether or not it was playing, and the field is nulled so a
            // second stop does nothing.
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
