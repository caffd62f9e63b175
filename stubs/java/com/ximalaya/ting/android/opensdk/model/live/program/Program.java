// Stand-in for the Ximalaya open SDK Program: the programme a live schedule entry belongs to.
package com.ximalaya.ting.android.opensdk.model.live.program;

import com.google.gson.annotations.SerializedName;

public class Program {
    @SerializedName("program_name")
    private String programName;

    public String getProgramName() {
        return programName;
    }
}
