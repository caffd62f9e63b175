// Stand-in for the WeChat SDK (old com.tencent.mm.sdk): base of responses from WeChat.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    public int errCode;

    public abstract int getType();
}
