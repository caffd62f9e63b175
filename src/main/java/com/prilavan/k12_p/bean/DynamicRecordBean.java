/*
 * Serializable local record of one pending upload, holding a string id, an optional student id,
 * type and flag codes, text, a time string, a media type string and a task state. Identity depends
 * only on the id: equals and hashCode both ignore every other field, so a copy read back later
 * still matches the record it came from even after its task state changed. For example, two
 * records with id "a" and task values 0 and 1 are equal and hash alike.
 */
package com.prilavan.k12_p.bean;

import java.io.Serializable;

/**
 * Local record of a dynamic to upload: uploadType 1 photos, 2 video; task 0 waiting, 1 done,
 * 2 failed, 3 uploading. Equal by id (rows are looked up by the record read back from the db).
 */
public class DynamicRecordBean implements Serializable {
    /**
     * A fixed version number, so serialized copies stay readable while the field layout stays
     * compatible.
     */
    private static final long serialVersionUID = 1L;
    /**
     * The only field that equals and hashCode use.
     */
    private String id;
    /**
     * Boxed, so it can hold null when no student is attached.
     */
    private Integer studentId;
    private int uploadType;
    private int uploadFlag;
    private String content;
    private String time;
    private String pvtype;
    /**
     * Changing this leaves equality and hashing unchanged, so the record can stay in a hash set
     * while its state moves.
     */
    private int task;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Integer getStudentId() {
        return studentId;
    }

    public void setStudentId(Integer studentId) {
        this.studentId = studentId;
    }

    public int getUploadType() {
        return uploadType;
    }

    public void setUploadType(int uploadType) {
        this.uploadType = uploadType;
    }

    public int getUploadFlag() {
        return uploadFlag;
    }

    public void setUploadFlag(int uploadFlag) {
        this.uploadFlag = uploadFlag;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getPvtype() {
        return pvtype;
    }

    public void setPvtype(String pvtype) {
        this.pvtype = pvtype;
    }

    public int getTask() {
        return task;
    }

    public void setTask(int task) {
        this.task = task;
    }

    /**
     * Returns false for any non-DynamicRecordBean argument and whenever this record's id is null;
     * otherwise it compares ids with String.equals.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof DynamicRecordBean && id != null
                && id.equals(((DynamicRecordBean) o).id);
    }

    /**
     * Hashes on id alone, with 0 for a null id, so records that equals treats as the same land in
     * the same bucket.
     */
    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
