package com.prilavan.k12_p.bean;

import java.util.List;

/**
 * Answer of the login and student queries: the students, the parent and the session token.
 */
public class LoginStudentAndroidData extends AbstractAndroidResponse<StudentBean> {
    private static final long serialVersionUID = 1L;
    private List<Integer> attUserIds;
    private String token;
    private String bindPublic;
    private ParentInfoBean parent;

    public List<Integer> getAttUserIds() {
        return attUserIds;
    }

    public void setAttUserIds(List<Integer> attUserIds) {
        this.attUserIds = attUserIds;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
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

    public List<StudentBean> getStudents() {
        return getRtnData();
    }
}
