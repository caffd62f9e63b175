// Stand-in for the NetDEV SDK NETDEV_CLOUD_DEV_LOGIN_S: what a dynamic (cloud) device login sends.
package com.sdk;

public class NETDEV_CLOUD_DEV_LOGIN_S {
    public String szDeviceName;
    public String szDevicePassword;
    public int dwT2UTimeout;
}
