/*
 * Adapts Retrofit's Callback by forwarding onResponse and onFailure unchanged to lowercase
 * abstract methods that subclasses implement.
 */
package com.prilavan.k12_p.common;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class CommonCallBack<T> implements Callback<T> {
    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        // Retrofit also calls this for error status codes, so onresponse receives those responses
        // too.
        onresponse(call, response);
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        onfailure(call, t);
    }

    public abstract void onresponse(Call<T> call, Response<T> response);

    public abstract void onfailure(Call<T> call, Throwable t);
}
