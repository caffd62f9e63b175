// Stand-in for the NetDEV SDK NETDEV_CLOUD_DEV_INFO_S: one device of a cloud account's device list.
package com.sdk;

public class NETDEV_CLOUD_DEV_INFO_S {
    public String szDevSerialNum;
    public String szDevUserName;
}
