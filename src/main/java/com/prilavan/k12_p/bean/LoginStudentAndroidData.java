package com.prilavan.k12_p.bean;

import java.util.List;

/**
 * Answer of the login and student queries: the students, the parent and the session token (the fields of the
 * registration answer).
 */
public class LoginStudentAndroidData extends RegisterStudentAndroidData {
    private static final long serialVersionUID = 1L;

    public List<StudentBean> getStudents() {
        return getRtnData();
    }
}
