/*
 * URL-encodes a payload as UTF-8 so it can travel as one query value, turning null into an empty
 * string; encode and encrypt return exactly what createToken returns.
 */
package com.prilavan.k12_p.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class TokenUtil {

    // "sys_token=..&sys_id=.." made safe as one URL query value.
    public static String createToken(String payload) {
        try {
            return URLEncoder.encode(payload == null ? "" : payload, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch is not reached
            // in practice.
            throw new IllegalStateException(e);
        }
    }

    public static String encode(String payload) {
        return createToken(payload);
    }

    public static String encrypt(String payload) {
        return createToken(payload);
    }
}
