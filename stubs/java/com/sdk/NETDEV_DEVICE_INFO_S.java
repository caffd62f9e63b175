// Stand-in for the NetDEV SDK NETDEV_DEVICE_INFO_S: device info filled at login (channel count).
package com.sdk;

public class NETDEV_DEVICE_INFO_S {
    public int dwChnNum;
}
