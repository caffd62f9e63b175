/*
 * Pairs an item name with an int cost as a serializable value with getters and setters; needBean
 * reads 0 until set.
 */
package com.prilavan.k12_p.bean.childwindow;

import java.io.Serializable;

public class RechargeBean implements Serializable {
    private String itemName;
    private int needBean;

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public int getNeedBean() {
        return needBean;
    }

    public void setNeedBean(int needBean) {
        this.needBean = needBean;
    }
}
