package com.prilavan.k12_p.util;

// Other name of Logger.
public class LogUtil extends Logger {
}
