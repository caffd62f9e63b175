// Stand-in for the NetDEV SDK NETDEV_PREVIEWINFO_S: what a live view (real play) asks for.
package com.sdk;

import android.view.SurfaceView;

public class NETDEV_PREVIEWINFO_S {
    public int dwChannelID;
    public int dwStreamType;
    public int dwLinkMode;
    public SurfaceView hPlayWnd;
}
