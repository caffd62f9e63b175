package com.prilavan.k12_p.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Common shape of the server's answers: rtnCode (10000 = success), result message, rtnData list.
 */
public abstract class AbstractAndroidResponse<T> implements Serializable {
    private static final long serialVersionUID = 1L;
    private int rtnCode;
    private String result;
    private List<T> rtnData;

    public int getRtnCode() {
        return rtnCode;
    }

    public void setRtnCode(Integer rtnCode) {
        this.rtnCode = rtnCode;
    }

    public String getResult() {
        return result;
    }

    public List<T> getRtnData() {
        return rtnData;
    }

    public void setRtnData(List<T> rtnData) {
        this.rtnData = rtnData;
    }
}
