package com.prilavan.k12_p.bean;

import java.io.Serializable;

/**
 * Class photo or video (type 2); timetype "1" = already collected, select is the local choice.
 */
public class ClassPhotoBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private int pVID;
    private int type;
    private String path;
    private String thumbPath;
    private String lengthS;
    private String shootDate;
    private String studentName;
    private String timetype;
    private boolean select;

    public int getpVID() {
        return pVID;
    }

    public void setpVID(int pVID) {
        this.pVID = pVID;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public String getLengthS() {
        return lengthS;
    }

    public void setLengthS(String lengthS) {
        this.lengthS = lengthS;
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
