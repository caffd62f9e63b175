// Stand-in for PictureSelector (com.luck.picture.lib.PictureSelector): picks through the system picker and turns its result into LocalMedia, copying each picked file into the cache ("luban_disk_cache") as its compressed copy.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class PictureSelector {
    final Activity activity;
    static Context context;
    static List<LocalMedia> selection = new ArrayList<>();
    static int maxSelectNum;
    static boolean compress;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    /**
     * The mime type is ignored; the picker below always asks for images.
     */
    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(this);
    }

    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = new ArrayList<>(selection);
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data == null ? null : data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data != null && data.getData() != null) {
            uris.add(data.getData());
        }
        for (Uri uri : uris) {
            if (result.size() >= maxSelectNum) {
                break;
            }
            try {
                String copy = copyToCache(uri, result.size());
                String path = "file".equals(uri.getScheme()) ? uri.getPath() : copy;
                // The compressed path is a plain byte copy of the picked file, unlike
                // PictureSelector, which shrinks the image before giving that path.
                LocalMedia media = new LocalMedia(path, compress ? copy : null);
                if (!result.contains(media)) {
                    result.add(media);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    private static String copyToCache(Uri uri, int index) throws Exception {
        File dir = new File(context.getCacheDir(), "luban_disk_cache");
        dir.mkdirs();
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + "_" + index + ".jpg");
        InputStream in = context.getContentResolver().openInputStream(uri);
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
        return file.getAbsolutePath();
    }
}
