// Stand-in for the Aliyun svideo recorder FlashType enum.
package com.aliyun.svideo.sdk.external.struct.recorder;

public enum FlashType {
    OFF
}
