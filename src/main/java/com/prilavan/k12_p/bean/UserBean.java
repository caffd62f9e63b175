/*
 * Plain holder for a user's identity, school, current role and photo and voice paths, with one
 * getter and one setter per field.
 */
package com.prilavan.k12_p.bean;

/**
 * Does not implement Serializable, so writing it with ObjectOutputStream throws
 * NotSerializableException. It has no toString, so printing it shows only the class name and hash
 * code.
 */
public class UserBean {
    /**
     * The int ids default to 0 when never set, so 0 cannot be told apart from a missing value.
     */
    private int iUserId;
    private String vUserName;
    private String vLoginNo;
    private String vLoginPwd;
    private int iSchoolId;
    private int iCurrRoleId;
    private String vSchoolName;
    private String vSchoolLogo;
    private String vPhotoPath;
    private String vVoicePath;

    public String getvVoicePath() {
        return vVoicePath;
    }

    public void setvVoicePath(String vVoicePath) {
        this.vVoicePath = vVoicePath;
    }

    public int getiCurrRoleId() {
        return iCurrRoleId;
    }

    public void setiCurrRoleId(int iCurrRoleId) {
        this.iCurrRoleId = iCurrRoleId;
    }

    public String getvSchoolLogo() {
        return vSchoolLogo;
    }

    public void setvSchoolLogo(String vSchoolLogo) {
        this.vSchoolLogo = vSchoolLogo;
    }

    public int getiUserId() {
        return iUserId;
    }

    public void setiUserId(int iUserId) {
        this.iUserId = iUserId;
    }

    public String getvUserName() {
        return vUserName;
    }

    public void setvUserName(String vUserName) {
        this.vUserName = vUserName;
    }

    public String getvLoginNo() {
        return vLoginNo;
    }

    public void setvLoginNo(String vLoginNo) {
        this.vLoginNo = vLoginNo;
    }

    /**
     * No masking happens here; the value is returned exactly as stored.
     */
    public String getvLoginPwd() {
        return vLoginPwd;
    }

    public void setvLoginPwd(String vLoginPwd) {
        this.vLoginPwd = vLoginPwd;
    }

    public int getiSchoolId() {
        return iSchoolId;
    }

    public void setiSchoolId(int iSchoolId) {
        this.iSchoolId = iSchoolId;
    }

    public String getvSchoolName() {
        return vSchoolName;
    }

    public void setvSchoolName(String vSchoolName) {
        this.vSchoolName = vSchoolName;
    }

    public String getvPhotoPath() {
        return vPhotoPath;
    }

    public void setvPhotoPath(String vPhotoPath) {
        this.vPhotoPath = vPhotoPath;
    }
}
