/*
 * Serializable record of the last played album: its id, a track id, three cover sizes, a title, a
 * play count and a track list. Every field is set and returned unchanged with no validation. The
 * track list type comes from the Ximalaya open SDK, so Java serialization of this bean also
 * serializes that object and succeeds only if it is serializable.
 */
package com.prilavan.k12_p.bean;

import com.ximalaya.ting.android.opensdk.model.track.TrackList;

import java.io.Serializable;

// Last played album, kept in prefs as JSON.
public class PlayRecordBean implements Serializable {
    /**
     * Kept as a string, so callers parse it before any numeric use.
     */
    private String albumId;
    private String track_id;
    private String coverUrlSmall;
    private String coverUrlMiddle;
    private String coverUrlLarge;
    private String albumTitle;
    /**
     * A string rather than a number, so it can't be summed or compared without parsing.
     */
    private String playNum;
    /**
     * The accessors are named getmTrackHotList and setmTrackHotList, keeping the m prefix in the
     * property name.
     */
    private TrackList mTrackHotList;

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public String getTrack_id() {
        return track_id;
    }

    public void setTrack_id(String track_id) {
        this.track_id = track_id;
    }

    public String getCoverUrlSmall() {
        return coverUrlSmall;
    }

    public void setCoverUrlSmall(String coverUrlSmall) {
        this.coverUrlSmall = coverUrlSmall;
    }

    public String getCoverUrlMiddle() {
        return coverUrlMiddle;
    }

    public void setCoverUrlMiddle(String coverUrlMiddle) {
        this.coverUrlMiddle = coverUrlMiddle;
    }

    public String getCoverUrlLarge() {
        return coverUrlLarge;
    }

    public void setCoverUrlLarge(String coverUrlLarge) {
        this.coverUrlLarge = coverUrlLarge;
    }

    public String getAlbumTitle() {
        return albumTitle;
    }

    public void setAlbumTitle(String albumTitle) {
        this.albumTitle = albumTitle;
    }

    public String getPlayNum() {
        return playNum;
    }

    public void setPlayNum(String playNum) {
        this.playNum = playNum;
    }

    public TrackList getmTrackHotList() {
        return mTrackHotList;
    }

    public void setmTrackHotList(TrackList mTrackHotList) {
        this.mTrackHotList = mTrackHotList;
    }
}
