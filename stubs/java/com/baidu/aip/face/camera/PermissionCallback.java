// Stand-in for the Baidu face SDK PermissionCallback: asked when the camera lacks the CAMERA permission.
package com.baidu.aip.face.camera;

public interface PermissionCallback {
    boolean onRequestPermission();
}
