/*
 * Bundles a list of watch readings with a token string so they travel together. The list reference
 * is stored and returned as given, not copied.
 */
package com.prilavan.k12_p.bean;

import java.io.Serializable;
import java.util.List;

public class WatchHealthyDatas implements Serializable {
    private List<WatchHealthyData> datas;
    private String token;

    public List<WatchHealthyData> getDatas() {
        return datas;
    }

    public void setDatas(List<WatchHealthyData> datas) {
        this.datas = datas;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
