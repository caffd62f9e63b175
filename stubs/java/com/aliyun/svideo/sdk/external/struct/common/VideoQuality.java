// Stand-in for the Aliyun svideo VideoQuality enum.
package com.aliyun.svideo.sdk.external.struct.common;

public enum VideoQuality {
    SD
}
