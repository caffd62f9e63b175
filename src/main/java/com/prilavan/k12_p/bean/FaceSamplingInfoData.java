/*
 * Extends AbstractAndroidResponse over ParentFaceInfoBean and adds a StudentFaceInfoBean student
 * field, so one object carries both.
 */
package com.prilavan.k12_p.bean;

@SuppressWarnings({ "unused", "serial" })
public class FaceSamplingInfoData extends
		AbstractAndroidResponse<ParentFaceInfoBean> {

	private StudentFaceInfoBean student;

	public StudentFaceInfoBean getStudent() {
		return student;
	}

	public void setStudent(StudentFaceInfoBean student) {
		this.student = student;
	}

}
