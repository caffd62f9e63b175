/*
 * Bundles a student id and a parent id, both boxed and nullable, with a list of CPvcollect entries
 * held under the name from. The list reference is stored and returned as given, with no copy or
 * null check.
 */
package com.prilavan.k12_p.bean.requestbean;

import java.util.List;

public class SumbitCollectData {
    private Integer studentid;
    private Integer parentId;
    private List<CPvcollect> from;

    public Integer getStudentid() {
        return studentid;
    }

    public void setStudentid(Integer studentid) {
        this.studentid = studentid;
    }

    public Integer getParentId() {
        return parentId;
    }

    public void setParentId(Integer parentId) {
        this.parentId = parentId;
    }

    public List<CPvcollect> getFrom() {
        return from;
    }

    public void setFrom(List<CPvcollect> from) {
        this.from = from;
    }
}
