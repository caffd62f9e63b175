// Stand-in for the Ximalaya open SDK XmPlayListControl: holds the play mode enum.
package com.ximalaya.ting.android.opensdk.player.service;

public class XmPlayListControl {
    public enum PlayMode {
        PLAY_MODEL_LIST
    }
}
