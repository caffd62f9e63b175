// Stand-in for the Ximalaya open SDK MetaData: a group of filter attributes of a category.
package com.ximalaya.ting.android.opensdk.model.metadata;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MetaData {
    @SerializedName("attributes")
    private List<Attributes> attributes;

    public List<Attributes> getAttributes() {
        return attributes;
    }
}
