/*
 * Response carrying StudentBean results plus a session id, a token, a story path, a public-binding
 * value, the parent record and a list of Unnecessary2 children.
 */
package com.prilavan.k12_p.bean;

import java.util.List;

public class RegisterStudentAndroidData extends AbstractAndroidResponse<StudentBean> {
    private static final long serialVersionUID = 1L;
    /**
     * attUserIds stays null until set, and it is stored and returned without copying.
     */
    private List<Integer> attUserIds;
    /**
     * sessionid and token are plain strings with no validation here, so whoever reads them must
     * handle null.
     */
    private String sessionid;
    private String token;
    private String vStoryPath;
    private String bindPublic;
    private ParentInfoBean parent;
    /**
     * childrens is stored and returned by reference, so changes made through the returned list
     * show up in this object.
     */
    private List<Unnecessary2> childrens;

    public List<Integer> getAttUserIds() {
        return attUserIds;
    }

    public void setAttUserIds(List<Integer> attUserIds) {
        this.attUserIds = attUserIds;
    }

    public String getSessionid() {
        return sessionid;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getvStoryPath() {
        return vStoryPath;
    }

    public void setvStoryPath(String vStoryPath) {
        this.vStoryPath = vStoryPath;
    }

    public String getBindPublic() {
        return bindPublic;
    }

    public void setBindPublic(String bindPublic) {
        this.bindPublic = bindPublic;
    }

    public ParentInfoBean getParent() {
        return parent;
    }

    public void setParent(ParentInfoBean parent) {
        this.parent = parent;
    }

    public List<Unnecessary2> getChildrens() {
        return childrens;
    }

    public void setChildrens(List<Unnecessary2> childrens) {
        this.childrens = childrens;
    }
}
