// Stand-in for the Ximalaya open SDK XmPlayerManager: play list, index and state, sound through MediaPlayer, listeners on the main thread.
package com.ximalaya.ting.android.opensdk.player;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.advertis.AdvertisList;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;
import com.ximalaya.ting.android.opensdk.player.advertis.IXmAdsStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayListControl;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plays the list in this process with one MediaPlayer per sound and calls listeners on the main
 * thread, unlike the Ximalaya SDK, which plays in a bound player service. onConnected therefore
 * fires on the next main-loop turn after a listener is added, and only if it is still registered
 * then.
 */
public class XmPlayerManager {
    private static final int IDLE = 0, PREPARING = 1, PLAYING = 2, PAUSED = 3, STOPPED = 4, COMPLETED = 5, ERROR = 6;
    private static XmPlayerManager instance;

    public interface IConnectListener {
        void onConnected();
    }

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<IXmPlayerStatusListener> statusListeners = new CopyOnWriteArrayList<>();
    private final List<IXmAdsStatusListener> adsListeners = new CopyOnWriteArrayList<>();
    private final List<IConnectListener> connectListeners = new CopyOnWriteArrayList<>();
    private final List<Track> playList = new ArrayList<>();
    private XmPlayListControl.PlayMode playMode = XmPlayListControl.PlayMode.PLAY_MODEL_LIST;
    private int index = -1;
    private int state = IDLE;
    private MediaPlayer mediaPlayer;
    private Notification notification;
    private int notificationId;

    private final Runnable progressTick = new Runnable() {
        @Override
        public void run() {
            if (state == PLAYING) {
                int pos = mediaPlayer.getCurrentPosition(), duration = mediaPlayer.getDuration();
                for (IXmPlayerStatusListener l : statusListeners) {
                    l.onPlayProgress(pos, duration);
                }
                handler.postDelayed(this, 1000);
            }
        }
    };

    private XmPlayerManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized XmPlayerManager getInstance(Context context) {
        if (instance == null) {
            instance = new XmPlayerManager(context);
        }
        return instance;
    }

    public static synchronized void release() {
        if (instance != null) {
            instance.stopSound();
            instance.handler.removeCallbacksAndMessages(null);
            instance = null;
        }
    }

    public void init(int notificationId, Notification notification) {
        this.notificationId = notificationId;
        this.notification = notification;
    }

    public void addPlayerStatusListener(IXmPlayerStatusListener l) {
        if (l != null && !statusListeners.contains(l)) {
            statusListeners.add(l);
        }
    }

    public void removePlayerStatusListener(IXmPlayerStatusListener l) {
        statusListeners.remove(l);
    }

    public void addAdsStatusListener(IXmAdsStatusListener l) {
        if (l != null && !adsListeners.contains(l)) {
            adsListeners.add(l);
        }
    }

    public void removeAdsStatusListener(IXmAdsStatusListener l) {
        adsListeners.remove(l);
    }

    public void addOnConnectedListerner(final IConnectListener l) {
        connectListeners.add(l);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (connectListeners.contains(l)) {
                    l.onConnected();
                }
            }
        });
    }

    public void removeOnConnectedListerner(IConnectListener l) {
        connectListeners.remove(l);
    }

    /**
     * Only PLAY_MODEL_LIST moves on when a sound completes. Every other mode, including the loop
     * and random modes the SDK honours, stops after the current sound.
     */
    public void setPlayMode(XmPlayListControl.PlayMode mode) {
        playMode = mode;
    }

    public void playList(TrackList list, int startIndex) {
        playList(list.getTracks(), startIndex);
    }

    public void playList(List<Track> list, int startIndex) {
        playList.clear();
        playList.addAll(list);
        play(startIndex);
    }

    public void play() {
        if (state == PAUSED) {
            mediaPlayer.start();
            started();
        } else if (state != PLAYING && state != PREPARING) {
            play(index);
        }
    }

    private void play(int i) {
        if (i < 0 || i >= playList.size()) {
            return;
        }
        PlayableModel last = getCurrSound();
        stopSound();
        index = i;
        for (IXmPlayerStatusListener l : statusListeners) {
            l.onSoundSwitch(last, getCurrSound());
        }
        // Each switch tells ads listeners at once that fetching started, that the ad list is empty
        // and that the ads completed, where the SDK fetches and plays the sound's ads.
        for (IXmAdsStatusListener l : adsListeners) {
            l.onStartGetAdsInfo();
            l.onGetAdsInfo(new AdvertisList());
            l.onCompletePlayAds();
        }
        state = PREPARING;
        for (IXmPlayerStatusListener l : statusListeners) {
            l.onBufferingStart();
        }
        final MediaPlayer mp = new MediaPlayer();
        mediaPlayer = mp;
        mp.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).build());
        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer p) {
                for (IXmPlayerStatusListener l : statusListeners) {
                    l.onBufferingStop();
                    l.onSoundPrepared();
                }
                p.start();
                started();
            }
        });
        mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer p, int percent) {
                for (IXmPlayerStatusListener l : statusListeners) {
                    l.onBufferProgress(percent);
                }
            }
        });
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer p) {
                state = COMPLETED;
                for (IXmPlayerStatusListener l : statusListeners) {
                    l.onSoundPlayComplete();
                }
                if (playMode == XmPlayListControl.PlayMode.PLAY_MODEL_LIST && hasNextSound()) {
                    play(index + 1);
                } else {
                    cancelNotification();
                }
            }
        });
        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer p, int what, int extra) {
                failed(what, extra);
                return true;
            }
        });
        try {
            mp.setDataSource(playList.get(i).getPlayUrl());
            mp.prepareAsync();
        } catch (Exception e) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (mediaPlayer == mp) {
                        failed(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
                    }
                }
            });
        }
    }

    public void pause() {
        if (state == PLAYING) {
            mediaPlayer.pause();
            state = PAUSED;
            for (IXmPlayerStatusListener l : statusListeners) {
                l.onPlayPause();
            }
        }
    }

    public void playPre() {
        if (hasPreSound()) {
            play(index - 1);
        }
    }

    public void playNext() {
        if (hasNextSound()) {
            play(index + 1);
        }
    }

    public void seekToByPercent(float percent) {
        if (state == PLAYING || state == PAUSED) {
            mediaPlayer.seekTo((int) (mediaPlayer.getDuration() * percent));
        }
    }

    public boolean isPlaying() {
        return state == PLAYING;
    }

    public boolean hasPreSound() {
        return index > 0 && index < playList.size();
    }

    public boolean hasNextSound() {
        return index >= 0 && index < playList.size() - 1;
    }

    public PlayableModel getCurrSound() {
        return index >= 0 && index < playList.size() ? playList.get(index) : null;
    }

    public int getCurrentIndex() {
        return index;
    }

    private void started() {
        state = PLAYING;
        if (notification != null) {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(notificationId, notification);
        }
        for (IXmPlayerStatusListener l : statusListeners) {
            l.onPlayStart();
        }
        handler.removeCallbacks(progressTick);
        handler.post(progressTick);
    }

    private void failed(int what, int extra) {
        stopSound();
        state = ERROR;
        XmPlayerException e = new XmPlayerException(what, extra);
        for (IXmPlayerStatusListener l : statusListeners) {
            l.onError(e);
        }
    }

    private void stopSound() {
        if (mediaPlayer != null) {
            boolean wasActive = state == PLAYING || state == PAUSED || state == PREPARING;
            mediaPlayer.release();
            mediaPlayer = null;
            state = STOPPED;
            handler.removeCallbacks(progressTick);
            cancelNotification();
            if (wasActive) {
                for (IXmPlayerStatusListener l : statusListeners) {
                    l.onPlayStop();
                }
            }
        }
    }

    private void cancelNotification() {
        if (notification != null) {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notificationId);
        }
    }
}
