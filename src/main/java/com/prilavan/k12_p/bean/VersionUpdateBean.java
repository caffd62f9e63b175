/*
 * Describes the newest app version as reported for an update check: a forced flag, a numeric
 * version and its display name, a download URL, release notes and a size. The class only stores
 * these values and does no comparison with the installed version.
 */
package com.prilavan.k12_p.bean;

import java.io.Serializable;

// Latest app version: isforce 1 = forced, updatesize in MB.
public class VersionUpdateBean implements Serializable {
    /**
     * isforce is a boxed Integer, so it can be null. Unboxing it to compare with 1 throws
     * NullPointerException when the value is absent.
     */
    private Integer isforce;
    private int newver;
    private String newvername;
    private String updateurl;
    private String updateinfo;
    /**
     * The size is kept as text, so any arithmetic on it needs parsing first.
     */
    private String updatesize;

    public Integer getIsforce() {
        return isforce;
    }

    public void setIsforce(Integer isforce) {
        this.isforce = isforce;
    }

    public int getNewver() {
        return newver;
    }

    public void setNewver(int newver) {
        this.newver = newver;
    }

    public String getNewvername() {
        return newvername;
    }

    public void setNewvername(String newvername) {
        this.newvername = newvername;
    }

    public String getUpdateurl() {
        return updateurl;
    }

    public void setUpdateurl(String updateurl) {
        this.updateurl = updateurl;
    }

    public String getUpdateinfo() {
        return updateinfo;
    }

    public void setUpdateinfo(String updateinfo) {
        this.updateinfo = updateinfo;
    }

    public String getUpdatesize() {
        return updatesize;
    }

    public void setUpdatesize(String updatesize) {
        this.updatesize = updatesize;
    }
}
