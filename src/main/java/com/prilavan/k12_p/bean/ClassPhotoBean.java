/*
 * Extends the collected-media record with a shoot date, a student name, a collection marker and a
 * local selection flag. It adds a second accessor pair over the inherited id, so both naming
 * styles read and write one value.
 */
package com.prilavan.k12_p.bean;

/**
 * Class photo or video (type 2); timetype "1" = already collected, select is the local choice.
 */
public class ClassPhotoBean extends CPvcollectBeanBean {
    /**
     * A separate version number for this subclass's serialized form.
     */
    private static final long serialVersionUID = 1L;
    private String shootDate;
    private String studentName;
    private String timetype;
    /**
     * Defaults to false, so new entries start unselected.
     */
    private boolean select;

    /**
     * Delegates to the inherited getPVID, so both names always return the same value.
     */
    public int getpVID() {
        return getPVID();
    }

    /**
     * Delegates to setPVID, so writing through either name updates the one inherited field.
     */
    public void setpVID(int pVID) {
        setPVID(pVID);
    }

    public String getShootDate() {
        return shootDate;
    }

    public void setShootDate(String shootDate) {
        this.shootDate = shootDate;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getTimetype() {
        return timetype;
    }

    public void setTimetype(String timetype) {
        this.timetype = timetype;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
