// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk): the app-to-WeChat API.
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean sendReq(BaseReq req);
}
