// Stand-in for the Ximalaya open SDK SuggestWords: keywords suggested for typed text.
package com.ximalaya.ting.android.opensdk.model.word;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SuggestWords {
    @SerializedName("keywords")
    private List<QueryResult> keyWordList;

    public List<QueryResult> getKeyWordList() {
        return keyWordList;
    }
}
