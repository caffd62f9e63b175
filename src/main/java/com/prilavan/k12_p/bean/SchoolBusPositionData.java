/*
 * School-bus response with SchoolBusPositionBean results and a position code held as text.
 */
package com.prilavan.k12_p.bean;

public class SchoolBusPositionData extends AbstractAndroidResponse<SchoolBusPositionBean> {
    /**
     * 校车未接 0， 去程路途 1，回程路上 2
     */
    private String schoolPosition;

    /**
     * Compare the code as a string; when unset it reads null.
     */
    public String getSchoolPosition() {
        return schoolPosition;
    }

    public void setSchoolPosition(String schoolPosition) {
        this.schoolPosition = schoolPosition;
    }
}
