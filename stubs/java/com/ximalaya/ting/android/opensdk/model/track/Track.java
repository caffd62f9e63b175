// Stand-in for the Ximalaya open SDK Track model (Gson keys as the open API's track JSON).
package com.ximalaya.ting.android.opensdk.model.track;

import com.google.gson.annotations.SerializedName;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;

/**
 * The cover URLs can only be set here, while the SDK's Track also has getters for them and many
 * more fields.
 */
public class Track extends PlayableModel {
    @SerializedName("track_title")
    private String trackTitle;
    @SerializedName("play_count")
    private long playCount;
    @SerializedName("duration")
    private int duration;
    @SerializedName("created_at")
    private long createdAt;
    @SerializedName("cover_url_small")
    private String coverUrlSmall;
    @SerializedName("cover_url_middle")
    private String coverUrlMiddle;
    @SerializedName("cover_url_large")
    private String coverUrlLarge;
    @SerializedName("play_url_32")
    private String playUrl32;
    @SerializedName("play_url_64")
    private String playUrl64;

    public String getTrackTitle() {
        return trackTitle;
    }

    public long getPlayCount() {
        return playCount;
    }

    public int getDuration() {
        return duration;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCoverUrlSmall(String coverUrlSmall) {
        this.coverUrlSmall = coverUrlSmall;
    }

    public void setCoverUrlMiddle(String coverUrlMiddle) {
        this.coverUrlMiddle = coverUrlMiddle;
    }

    public void setCoverUrlLarge(String coverUrlLarge) {
        this.coverUrlLarge = coverUrlLarge;
    }

    public String getPlayUrl() {
        return playUrl64 != null && playUrl64.length() > 0 ? playUrl64 : playUrl32;
    }
}
