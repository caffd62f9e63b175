// Stand-in for the Ximalaya open SDK XmPlayerException: a player error with the MediaPlayer what/extra codes.
package com.ximalaya.ting.android.opensdk.player.service;

public class XmPlayerException extends Exception {
    public XmPlayerException(int what, int extra) {
        super("player error " + what + "/" + extra);
    }
}
