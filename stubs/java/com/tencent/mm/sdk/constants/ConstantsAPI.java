// Stand-in for the WeChat SDK (old com.tencent.mm.sdk): command type constants.
package com.tencent.mm.sdk.constants;

public interface ConstantsAPI {
    int COMMAND_PAY_BY_WX = 5;
}
