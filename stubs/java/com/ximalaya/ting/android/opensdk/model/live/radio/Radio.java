// Stand-in for the Ximalaya open SDK Radio: a live radio station.
package com.ximalaya.ting.android.opensdk.model.live.radio;

import com.google.gson.annotations.SerializedName;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;

public class Radio extends PlayableModel {
    @SerializedName("radio_name")
    private String radioName;

    public String getRadioName() {
        return radioName;
    }
}
