/*
 * Serializable record of one ranking row: a place, a display name, a photo path, a user type, a
 * letters string and a day count. Every field is stored and returned unchanged; the bean does no
 * ordering, so callers rank rows themselves.
 */
package com.prilavan.k12_p.bean;

import java.io.Serializable;

/**
 * Clock-in rank entry: firstOrSecond is the place, num the days.
 */
public class ClockRankBean implements Serializable {
    /**
     * A fixed version number, so serialized copies stay readable while the field layout stays
     * compatible.
     */
    private static final long serialVersionUID = 1L;
    /**
     * A plain int; nothing stops two rows from holding the same place.
     */
    private int firstOrSecond;
    private String name;
    private String photoPath;
    private int userType;
    /**
     * Plain text stored as given; the bean derives nothing from name.
     */
    private String firstLetters;
    private int num;

    public int getFirstOrSecond() {
        return firstOrSecond;
    }

    public void setFirstOrSecond(int firstOrSecond) {
        this.firstOrSecond = firstOrSecond;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getFirstLetters() {
        return firstLetters;
    }

    public void setFirstLetters(String firstLetters) {
        this.firstLetters = firstLetters;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
