package com.prilavan.k12_p.util;

// Other name of TimeUtils (date parsing and formatting).
public class DateUtil extends TimeUtils {
}
