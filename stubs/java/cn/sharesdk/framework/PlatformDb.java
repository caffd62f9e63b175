// Stand-in for ShareSDK (cn.sharesdk.framework.PlatformDb): the signed-in account data of a platform.
package cn.sharesdk.framework;

import java.util.HashMap;

public class PlatformDb {
    private final HashMap<String, String> values = new HashMap<>();

    public String get(String key) {
        return values.get(key);
    }

    public String getUserName() {
        return values.get("nickname");
    }

    public void removeAccount() {
        values.clear();
    }
}
