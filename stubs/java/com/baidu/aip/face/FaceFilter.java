// Stand-in for the Baidu face SDK FaceFilter: hands each tracked face (frame + face box) to the track listener.
package com.baidu.aip.face;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.baidu.aip.ImageFrame;
import com.baidu.idl.facesdk.FaceInfo;

public class FaceFilter {
    public interface OnTrackListener {
        void onTrack(TrackedModel model);
    }

    public static class TrackedModel {
        private final ImageFrame frame;
        private final FaceInfo info;

        public TrackedModel(ImageFrame frame, FaceInfo info) {
            this.frame = frame;
            this.info = info;
        }

        // The face box (twice the face width, kept inside the frame) cut from the frame.
        public Bitmap cropFace() {
            Bitmap bitmap = frame.getBitmap();
            Rect box = new Rect(info.mCenter_x - info.mWidth, info.mCenter_y - info.mWidth,
                    info.mCenter_x + info.mWidth, info.mCenter_y + info.mWidth);
            if (!box.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight())) {
                return null;
            }
            return Bitmap.createBitmap(bitmap, box.left, box.top, box.width(), box.height());
        }
    }

    private OnTrackListener onTrackListener;

    public void setOnTrackListener(OnTrackListener listener) {
        onTrackListener = listener;
    }

    public void filter(FaceInfo[] faces, ImageFrame frame) {
        if (onTrackListener != null && faces != null) {
            for (FaceInfo face : faces) {
                onTrackListener.onTrack(new TrackedModel(frame, face));
            }
        }
    }
}
