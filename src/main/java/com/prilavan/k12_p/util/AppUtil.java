/*
 * Static helpers for package version, device model and OS version, IMEI, storage state, empty
 * checks, drawable lookup by name and saving bitmaps to the gallery. Lookups that can fail return
 * a fallback (0, "" or null) instead of throwing.
 */
package com.prilavan.k12_p.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.prilavan.k12_p.R;
import com.prilavan.k12_p.common.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collection;

public class AppUtil {

    public static int getVersionCode(Context context) {
        try {
            // Returns 0 if the package manager can't find this package; getVersionName does the
            // same with an empty string.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    // Phone IMEI; null without the phone-state permission or a telephony device.
    @SuppressWarnings("deprecation")
    public static String getDeviceId(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm == null ? null : tm.getDeviceId();
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static boolean isSdCardMounted() {
        // True only for the MEDIA_MOUNTED state, so a read-only mount counts as not mounted.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isNotEmpty(Collection<?> list) {
        return list != null && !list.isEmpty();
    }

    // Drawable resource id by name, 0 when there is none.
    public static int getDrawableId(String name) {
        try {
            // Reads the static int field with exactly that name from the generated R.drawable
            // class through reflection; any lookup failure falls to 0.
            return R.drawable.class.getField(name).getInt(null);
        } catch (Exception e) {
            return 0;
        }
    }

    // Saves the bitmap as a JPEG under Constants.PATH_IMG and asks the media scanner to add it to the gallery.
    public static void saveBitmap(Context context, Bitmap bitmap) {
        File dir = new File(Constants.PATH_IMG);
        dir.mkdirs();
        // Files are named by the millisecond timestamp; a second save in the same millisecond
        // overwrites the first.
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Quality 100 is the highest JPEG quality setting.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } catch (IOException e) {
            Logger.logException(e);
            // On a write error the file is not reported to the media scanner.
            return;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }
}
