package com.prilavan.k12_p.util;

// Other name of StringUtils.
public class StringUtil extends StringUtils {
}
