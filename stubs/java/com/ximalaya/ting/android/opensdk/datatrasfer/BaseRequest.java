// Stand-in for the Ximalaya open SDK BaseRequest: holds the parser interface callers pass to baseGetRequest.
package com.ximalaya.ting.android.opensdk.datatrasfer;

public class BaseRequest {
    public interface IRequestCallBack<T> {
        T success(String result) throws Exception;
    }
}
