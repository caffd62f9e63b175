// Stand-in for the NetDEV SDK AlarmCallBack_PF: the device alarm receiver (the stand-in camera raises no alarms).
package com.sdk;

public class AlarmCallBack_PF {
}
