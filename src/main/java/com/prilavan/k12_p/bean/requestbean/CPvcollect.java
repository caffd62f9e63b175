/*
 * Carries three request values as a plain holder with getters and setters. pvid and type are
 * Integer, not int, so they stay null until set and can be left absent.
 */
package com.prilavan.k12_p.bean.requestbean;

public class CPvcollect {
    private Integer pvid;
    private Integer type;
    private String shootDate;

    public Integer getPvid() {
        return pvid;
    }

    public void setPvid(Integer pvid) {
        this.pvid = pvid;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getShootDate() {
        return shootDate;
    }

    public void setShootDate(String shootDate) {
        this.shootDate = shootDate;
    }
}
