// Stand-in for the NetDEV (Uniview) camera SDK: a cloud whose cameras are present (default serial NVR0001, user camera1); handles non-zero.
package com.sdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NetDEVSDK {
    public static int lpUserID;
    public static int glpcloudID;
    public static String strDevName;

    private static final List<String[]> cloudDevices = new ArrayList<>();
    private static final Set<Integer> cloudLogins = new HashSet<>();
    private static final Map<Integer, Integer> findCursors = new HashMap<>();
    private static final Map<Integer, AlarmCallBack_PF> deviceLogins = new HashMap<>();
    private static final Map<Integer, NETDEV_PREVIEWINFO_S> realPlays = new HashMap<>();
    private static int nextHandle = 1;

    static {
        addCloudDevice("NVR0001", "camera1");
    }

    public static synchronized void addCloudDevice(String serialNum, String devUserName) {
        cloudDevices.add(new String[]{serialNum, devUserName});
    }

    /**
     * Always reports success and sets nothing up, unlike the SDK, which starts its network
     * library.
     */
    public static int NETDEV_Init() {
        return 1;
    }

    public static int NETDEV_SetClientID(String clientId) {
        return clientId == null ? 0 : 1;
    }

    /**
     * Any non-empty URL and user log in, whatever the password, where the real SDK checks the
     * account with the cloud server.
     */
    public static synchronized int NETDEV_LoginCloud(String url, String user, String password) {
        if (url == null || url.length() == 0 || user == null || user.length() == 0) {
            return 0;
        }
        cloudLogins.add(nextHandle);
        return nextHandle++;
    }

    public static synchronized int NETDEV_FindCloudDevList(int cloudId) {
        if (!cloudLogins.contains(cloudId)) {
            return 0;
        }
        findCursors.put(nextHandle, 0);
        return nextHandle++;
    }

    public static synchronized int NETDEV_FindNextCloudDevInfo(int findHandle, NETDEV_CLOUD_DEV_INFO_S info) {
        Integer cursor = findCursors.get(findHandle);
        if (cursor == null || cursor >= cloudDevices.size()) {
            return 0;
        }
        findCursors.put(findHandle, cursor + 1);
        info.szDevSerialNum = cloudDevices.get(cursor)[0];
        info.szDevUserName = cloudDevices.get(cursor)[1];
        return 1;
    }

    /**
     * Only the device name is checked; password and timeout are ignored, and each match reports
     * one channel.
     */
    public static synchronized int NETDEV_LoginByDynamic(int cloudId, NETDEV_CLOUD_DEV_LOGIN_S login, NETDEV_DEVICE_INFO_S deviceInfo) {
        if (!cloudLogins.contains(cloudId)) {
            return 0;
        }
        for (String[] device : cloudDevices) {
            if (device[1].equals(login.szDeviceName)) {
                deviceInfo.dwChnNum = 1;
                deviceLogins.put(nextHandle, null);
                return nextHandle++;
            }
        }
        return 0;
    }

    public static synchronized int NETDEV_Android_SetAlarmCallBack(int userId, AlarmCallBack_PF callBack, int userData) {
        if (!deviceLogins.containsKey(userId)) {
            return 0;
        }
        deviceLogins.put(userId, callBack);
        return 1;
    }

    // a live view of one channel (the stand-in devices have one channel) of a logged-in device
    public static synchronized int NETDEV_RealPlay(int userId, NETDEV_PREVIEWINFO_S previewInfo) {
        if (!deviceLogins.containsKey(userId) || previewInfo.dwChannelID != 1) {
            return 0;
        }
        realPlays.put(nextHandle, previewInfo);
        return nextHandle++;
    }

    public static synchronized int NETDEV_StopRealPlay(int playHandle) {
        return realPlays.remove(playHandle) == null ? 0 : 1;
    }

    public static synchronized int NETDEV_Logout(int userId) {
        if (!deviceLogins.containsKey(userId)) {
            return 0;
        }
        deviceLogins.remove(userId);
        return 1;
    }
}
