// Stand-in for the Aliyun svideo AliyunSnapVideoParam: the recorder settings, carried to the recorder as extras.
package com.aliyun.svideo.sdk.external.struct.snap;

import android.os.Bundle;

import com.aliyun.svideo.sdk.external.struct.common.VideoQuality;
import com.aliyun.svideo.sdk.external.struct.recorder.CameraType;
import com.aliyun.svideo.sdk.external.struct.recorder.FlashType;

public class AliyunSnapVideoParam {
    private final Bundle extras;

    private AliyunSnapVideoParam(Bundle extras) {
        this.extras = extras;
    }

    public Bundle toExtras() {
        return new Bundle(extras);
    }

    public static class Builder {
        private final Bundle b = new Bundle();

        public Builder setResulutionMode(int mode) {
            b.putInt("resolution_mode", mode);
            return this;
        }

        public Builder setRatioMode(int mode) {
            b.putInt("ratio_mode", mode);
            return this;
        }

        public Builder setRecordMode(int mode) {
            b.putInt("record_mode", mode);
            return this;
        }

        public Builder setFilterList(String[] filters) {
            b.putStringArray("filter_list", filters);
            return this;
        }

        public Builder setBeautyLevel(int level) {
            b.putInt("beauty_level", level);
            return this;
        }

        public Builder setBeautyStatus(boolean on) {
            b.putBoolean("beauty_status", on);
            return this;
        }

        public Builder setCameraType(CameraType type) {
            b.putString("camera_type", type.name());
            return this;
        }

        public Builder setFlashType(FlashType type) {
            b.putString("flash_type", type.name());
            return this;
        }

        public Builder setNeedClip(boolean needClip) {
            b.putBoolean("need_clip", needClip);
            return this;
        }

        public Builder setMaxDuration(int millis) {
            b.putInt("max_duration", millis);
            return this;
        }

        public Builder setMinDuration(int millis) {
            b.putInt("min_duration", millis);
            return this;
        }

        public Builder setMinVideoDuration(int millis) {
            b.putInt("min_video_duration", millis);
            return this;
        }

        public Builder setMaxVideoDuration(int millis) {
            b.putInt("max_video_duration", millis);
            return this;
        }

        public Builder setVideQuality(VideoQuality quality) {
            b.putString("video_quality", quality.name());
            return this;
        }

        public Builder setGop(int gop) {
            b.putInt("gop", gop);
            return this;
        }

        public Builder setVideoBitrate(int bitrate) {
            b.putInt("video_bitrate", bitrate);
            return this;
        }

        public Builder setSortMode(int mode) {
            b.putInt("sort_mode", mode);
            return this;
        }

        public AliyunSnapVideoParam build() {
            return new AliyunSnapVideoParam(b);
        }
    }
}
