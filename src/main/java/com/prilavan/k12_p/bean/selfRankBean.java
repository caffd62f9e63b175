package com.prilavan.k12_p.bean;

import java.io.Serializable;

// The user's own clock-in rank: firstOrSecond 1..3 = medal, num = days.
public class selfRankBean implements Serializable {
    private int firstOrSecond;
    private String photoPath;
    private String name;
    private int userType;
    private String firstLetters;
    private int num;

    public int getFirstOrSecond() {
        return firstOrSecond;
    }

    public void setFirstOrSecond(int firstOrSecond) {
        this.firstOrSecond = firstOrSecond;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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
