/*
 * Describes one dated group in a memories list: the group's date as a long plus several
 * preformatted date strings, a birthday string, an id and a count, a page value and the group's
 * list of CPvcollectBeanBean items. The class only stores these values. Nothing converts between
 * the long date and its string forms, so whoever fills the bean must keep them consistent.
 */
package com.prilavan.k12_p.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable without a declared serialVersionUID, so Java derives one from the class shape.
 * Adding or removing members changes it, and copies serialized earlier then fail to read back.
 */
public class TimeAblumContentBean implements Serializable {
    /**
     * 美好回忆列表 实体类
     */


    private String birthday;
    /**
     * No unit is stated in the code. It defaults to 0 when unset, and the string forms below are
     * stored separately rather than derived from it.
     */
    private long groupDate;
    private String groupDateAYMD;
    private String groupDateMD;
    private String groupDateY;
    private String groupDateYMD;
    private String groupDateYear;
    private int id;
    private int num;
    private int page; //判断是否有下一页

    private List<CPvcollectBeanBean> cPvcollectBean;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public long getGroupDate() {
        return groupDate;
    }

    public void setGroupDate(long groupDate) {
        this.groupDate = groupDate;
    }

    public String getGroupDateYMD() {
        return groupDateYMD;
    }

    public void setGroupDateYMD(String groupDateYMD) {
        this.groupDateYMD = groupDateYMD;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public String getGroupDateY() {
        return groupDateY;
    }

    public void setGroupDateY(String groupDateY) {
        this.groupDateY = groupDateY;
    }

    public String getGroupDateMD() {
        return groupDateMD;
    }

    public void setGroupDateMD(String groupDateMD) {
        this.groupDateMD = groupDateMD;
    }

    public String getGroupDateYear() {
        return groupDateYear;
    }

    public void setGroupDateYear(String groupDateYear) {
        this.groupDateYear = groupDateYear;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getGroupDateAYMD() {
        return groupDateAYMD;
    }

    public void setGroupDateAYMD(String groupDateAYMD) {
        this.groupDateAYMD = groupDateAYMD;
    }

    /**
     * Returns the stored list itself. It is null until set, so check before iterating.
     */
    public List<CPvcollectBeanBean> getCPvcollectBean() {
        return cPvcollectBean;
    }

    public void setCPvcollectBean(List<CPvcollectBeanBean> cPvcollectBean) {
        this.cPvcollectBean = cPvcollectBean;
    }
}
