/*
 * Null-tolerant checks for strings and collections, splitting of paths and URLs, and a clipboard
 * helper, all static; StringUtil inherits them under another name.
 */
package com.prilavan.k12_p.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import java.util.Collection;

public class StringUtils {

    protected StringUtils() {
    }

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isEmptyList(Collection<?> list) {
        return isEmpty(list);
    }

    public static boolean isBlank(String str) {
        // Trimming makes whitespace-only strings count as blank, unlike isEmpty, which is true
        // only for null or zero length.
        return str == null || str.trim().length() == 0;
    }

    public static boolean hasHttpPrefix(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    // Server text carries line breaks as literal "\n".
    public static String formatText(String text) {
        // Replaces each backslash followed by n with a real newline; null gives an empty string.
        return text == null ? "" : text.replace("\\n", "\n");
    }

    // Last path segment of a path or URL, without query or fragment.
    public static String getFileName(String path) {
        if (path == null) {
            return "";
        }
        int end = path.length();
        int q = path.indexOf('?');
        if (q >= 0) {
            end = q;
        }
        int h = path.indexOf('#');
        if (h >= 0 && h < end) {
            end = h;
        }
        // The backward search starts at end - 1, so a slash in the query is ignored: for
        // "a/b/c.jpg?x=/y" end is 9, the last slash before it is 3, and the result is "c.jpg".
        // With no slash the index is -1 and the whole text before end is returned; an empty path
        // gives "".
        return path.substring(path.lastIndexOf('/', end - 1) + 1, end);
    }

    // "scheme://host[:port]/" of a URL.
    public static String getBaseUrl(String url) {
        if (url == null) {
            return "";
        }
        int start = url.indexOf("://");
        start = start < 0 ? 0 : start + 3;
        int slash = url.indexOf('/', start);
        return slash < 0 ? url + "/" : url.substring(0, slash + 1);
    }

    public static void copyToClipboard(String text, Context context) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText(null, text));
    }
}
