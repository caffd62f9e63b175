// Stand-in for ShareSDK (cn.sharesdk.framework.ShareSDK): hands out one Platform per name.
package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * setPlatformDevInfo, logDemoEvent, closeDebug and deleteCache do nothing here.
 */
public class ShareSDK {
    private static final HashMap<String, Platform> platforms = new HashMap<>();

    public static synchronized Platform getPlatform(String name) {
        Platform platform = platforms.get(name);
        if (platform == null) {
            platform = new Platform();
            platforms.put(name, platform);
        }
        return platform;
    }

    public static void setPlatformDevInfo(String name, HashMap<String, Object> devInfo) {
    }

    public static void logDemoEvent(int event, Platform platform) {
    }

    public static void closeDebug() {
    }

    public static void deleteCache() {
    }
}
