// Stand-in for PictureSelector (com.luck.picture.lib.config.PictureMimeType): media kinds for openGallery.
package com.luck.picture.lib.config;

public final class PictureMimeType {
    public static int ofImage() {
        return PictureConfig.TYPE_IMAGE;
    }
}
