package com.prilavan.k12_p.util;

// Other name of BrightnessUtils.
public class BrightnessUtil extends BrightnessUtils {
}
