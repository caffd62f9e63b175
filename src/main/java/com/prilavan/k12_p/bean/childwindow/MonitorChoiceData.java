/*
 * Extends the generic response base over MonitorChoiceBean with three extras. These are an account
 * holding two int time amounts, a list of recharge options that each pair text with an int value,
 * and a banner URL. Both nested types are static, so they can be built or deserialized without an
 * outer instance.
 */
package com.prilavan.k12_p.bean.childwindow;

import com.prilavan.k12_p.bean.AbstractAndroidResponse;

import java.io.Serializable;
import java.util.List;

public class MonitorChoiceData extends AbstractAndroidResponse<MonitorChoiceBean> {
    private AccountBean account;
    private List<RechargeListBean> rechargeList;
    private String bannerUrl;

    public AccountBean getAccount() {
        return account;
    }

    public void setAccount(AccountBean account) {
        this.account = account;
    }

    public List<RechargeListBean> getRechargeList() {
        return rechargeList;
    }

    public void setRechargeList(List<RechargeListBean> rechargeList) {
        this.rechargeList = rechargeList;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    /**
     * Keeps time and giveTime as two separate ints. Nothing here adds them together or checks
     * their sign.
     */
    public static class AccountBean implements Serializable {
        private int time;
        private int giveTime;

        public int getTime() {
            return time;
        }

        public void setTime(int time) {
            this.time = time;
        }

        public int getGiveTime() {
            return giveTime;
        }

        public void setGiveTime(int giveTime) {
            this.giveTime = giveTime;
        }
    }

    /**
     * Pairs a text string with an int value, with no checks on either.
     */
    public static class RechargeListBean implements Serializable {
        private String text;
        private int value;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }
    }
}
