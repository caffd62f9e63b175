package com.prilavan.k12_p.bean;

/**
 * Gift line of the business page: giveType "coupon", "beidou" or "folwer".
 */
public class BussinessGiveBean {
    private String giveType;
    private String giveContent;

    public String getGiveType() {
        return giveType;
    }

    public void setGiveType(String giveType) {
        this.giveType = giveType;
    }

    public String getGiveContent() {
        return giveContent;
    }

    public void setGiveContent(String giveContent) {
        this.giveContent = giveContent;
    }
}
