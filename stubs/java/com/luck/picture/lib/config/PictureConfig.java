// Stand-in for PictureSelector (com.luck.picture.lib.config.PictureConfig): selection constants.
package com.luck.picture.lib.config;

public final class PictureConfig {
    public static final int TYPE_IMAGE = 1;
    public static final int MULTIPLE = 2;
}
