/*
 * One wallet entry: a fee as text, an integer count of beans, and a plus code saying which balance
 * the entry belongs to.
 */
package com.prilavan.k12_p.bean;

import java.io.Serializable;

public class MyWalletItemBean implements Serializable {

    private static final long serialVersionUID = 1L;
    private String fee;
    private int beans;
    /**
     * An unset plus reads 0, matching neither listed code.
     */
    private int plus;//类型 1钻石 2赠送

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public int getBeans() {
        return beans;
    }

    public void setBeans(int beans) {
        this.beans = beans;
    }

    public int getPlus() {
        return plus;
    }

    public void setPlus(int plus) {
        this.plus = plus;
    }

}
