/*
 * Records the face-registration status of one person: ids, a photo path, a registration flag, a
 * bases64 marker and a registration date, all held as strings. RegistFaceStateData collects these
 * into its result list.
 */
package com.prilavan.k12_p.bean;

public class RegistFaceStateBean {

    /**
     * id : 249
     * userId :
     * schoolId : 330326
     * sceneId :
     * photoPath : uploads/face/K12/1592214130012.jpg
     * isRegister : 0
     * bases64 : 1
     */
    private String id;
    /**
     * Every field is a String, ids included, so unset values read as null rather than 0, and
     * numeric checks need parsing.
     */
    private String userId;
    private String schoolId;
    private String sceneId;
    private String photoPath;
    /**
     * isRegister is text here, unlike the int flag of the same name in ParentFaceInfoBean, so
     * compare it as a string.
     */
    private String isRegister;

    /**
     * bases64 and registerDate are declared after their accessors; declaration position has no
     * effect on behaviour.
     */
    public String getBases64() {
        return bases64;
    }

    public void setBases64(String bases64) {
        this.bases64 = bases64;
    }

    private String bases64;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public String getSceneId() {
        return sceneId;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public String getIsRegister() {
        return isRegister;
    }

    public void setIsRegister(String isRegister) {
        this.isRegister = isRegister;
    }

    public String getRegisterDate() {
        return registerDate;
    }

    public void setRegisterDate(String registerDate) {
        this.registerDate = registerDate;
    }

    private String registerDate;
}
