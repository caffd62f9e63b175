/*
 * Extends AbstractAndroidResponse bound to TopicDetailBean with two extra values beside the
 * payload. joinNum and viewNum are Strings, so any numeric use needs parsing by the caller.
 */
package com.prilavan.k12_p.bean.topicdetail;

import com.prilavan.k12_p.bean.AbstractAndroidResponse;

public class TopicDetailData extends AbstractAndroidResponse<TopicDetailBean>{

    private String joinNum;
    private String viewNum;

    public String getJoinNum() {
        return joinNum;
    }

    public void setJoinNum(String joinNum) {
        this.joinNum = joinNum;
    }

    public String getViewNum() {
        return viewNum;
    }

    public void setViewNum(String viewNum) {
        this.viewNum = viewNum;
    }
}
