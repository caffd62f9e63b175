// Stand-in for the Baidu face SDK PermissionCallback under the obfuscated name the app imports (camera.d).
package com.baidu.aip.face.camera;

public interface d extends PermissionCallback {
    boolean a();

    @Override
    default boolean onRequestPermission() {
        return a();
    }
}
