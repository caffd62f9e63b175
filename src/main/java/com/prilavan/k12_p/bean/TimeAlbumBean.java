/*
 * Response type whose generic payload parameter is this class itself; it adds month-day and year
 * strings, a count and a page number to what AbstractAndroidResponse provides.
 */
package com.prilavan.k12_p.bean;

public class TimeAlbumBean extends AbstractAndroidResponse<TimeAlbumBean> {
    /**
     * 相册 实体类
     */

    private String groupDateMD;
    private String groupDateY;
    private String groupDateYear;
    private int num;
    /**
     * Primitive int, so it reads 0 when unset.
     */
    private int page;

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

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
