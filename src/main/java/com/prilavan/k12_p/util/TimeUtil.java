package com.prilavan.k12_p.util;

// Other name of TimeUtils.
public class TimeUtil extends TimeUtils {
}
