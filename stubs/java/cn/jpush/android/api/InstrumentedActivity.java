// Stand-in for the JPush SDK: the plain Activity base class JPush offers.
package cn.jpush.android.api;

import android.app.Activity;

public class InstrumentedActivity extends Activity {
}
