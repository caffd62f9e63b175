// Stand-in for the Aliyun svideo recorder CameraType enum.
package com.aliyun.svideo.sdk.external.struct.recorder;

public enum CameraType {
    FRONT
}
