package com.prilavan.k12_p.bean;

import java.io.Serializable;

// A module switch of a student (isEnable 1 = on); also a share-dialog entry (name, icon drawable name).
public class ModuleBean implements Serializable {
    private int moduleid;
    private int isEnable;
    private String name;
    private String icon;

    public int getModuleid() {
        return moduleid;
    }

    public void setModuleid(int moduleid) {
        this.moduleid = moduleid;
    }

    public int getIsEnable() {
        return isEnable;
    }

    public void setIsEnable(int isEnable) {
        this.isEnable = isEnable;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
