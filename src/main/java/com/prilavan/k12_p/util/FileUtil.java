/*
 * File helpers: names derived from paths, existence and size checks, free external storage space
 * and recursive deletion.
 */
package com.prilavan.k12_p.util;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;

public class FileUtil {

    public static String getFileName(String path) {
        return StringUtils.getFileName(path);
    }

    public static String getLocalFileName(String path) {
        return StringUtils.getFileName(path);
    }

    // Stable file name (MD5 hex) for a remote path.
    public static String toFileName(String path) {
        try {
            // String.valueOf turns a null path into "null", so null still hashes; "%032x" on a
            // positive BigInteger keeps leading zeros and always gives 32 hex digits.
            byte[] md5 = MessageDigest.getInstance("MD5").digest(String.valueOf(path).getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, md5));
        } catch (Exception e) {
            // If MD5 or UTF-8 is unavailable, the decimal hashCode is used instead; it can be
            // negative and is much shorter.
            return String.valueOf(String.valueOf(path).hashCode());
        }
    }

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    // Size in bytes, 0 when missing.
    public static long getFileSize(String path) {
        // File.length also returns 0 for a missing file.
        return path == null ? 0 : new File(path).length();
    }

    // Free space of external storage in KB.
    public static long getAvailableSize() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // Bytes are divided by 1024 and rounded down: 5,000,000 free bytes give 4882.
        return stat.getAvailableBytes() / 1024;
    }

    public static long getAvailableSpace() {
        return getAvailableSize();
    }

    // Deletes a file or a directory with its contents.
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // Children go first because a directory can only be deleted once it is empty;
                // their results are ignored, so the return value reflects only the top-level
                // delete.
                deleteFile(child);
            }
        }
        return file.delete();
    }
}
