/*
 * Describes a new comment to post on a topic production. It holds the comment level, the parent
 * comment and receiver used for replies, the production's id, owner, content and cover, the
 * school, the comment text, and the publisher under one of three ids. Unlike most beans here it is
 * not Serializable, so it cannot pass through Java object serialization.
 */
package com.prilavan.k12_p.bean.articlecomment;

// Comment on a topic production: level 1 top-level, 2 reply.
public class SendTopicCommentForDynamicBean {
    /**
     * upCommentId and receiverId are primitives, so for a top-level comment they default to 0
     * rather than null.
     */
    private int level;
    private int upCommentId;
    private int receiverId;
    private String commentCode;
    private int productionUserId;
    private String productionContent;
    private String productionCover;
    /**
     * schoolId and the publisher ids are boxed Integers and can be left null, whereas the
     * production fields are primitives that read 0 when unset.
     */
    private Integer schoolId;
    private int productionId;
    /**
     * The three publisher ids sit side by side, and nothing here requires exactly one of them to
     * be set.
     */
    private Integer publisherId;
    private String content;
    private Integer publisherStuId;
    private Integer publisherOtherId;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getUpCommentId() {
        return upCommentId;
    }

    public void setUpCommentId(int upCommentId) {
        this.upCommentId = upCommentId;
    }

    public int getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(int receiverId) {
        this.receiverId = receiverId;
    }

    public String getCommentCode() {
        return commentCode;
    }

    public void setCommentCode(String commentCode) {
        this.commentCode = commentCode;
    }

    public int getProductionUserId() {
        return productionUserId;
    }

    public void setProductionUserId(int productionUserId) {
        this.productionUserId = productionUserId;
    }

    public String getProductionContent() {
        return productionContent;
    }

    public void setProductionContent(String productionContent) {
        this.productionContent = productionContent;
    }

    public String getProductionCover() {
        return productionCover;
    }

    public void setProductionCover(String productionCover) {
        this.productionCover = productionCover;
    }

    public Integer getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(Integer schoolId) {
        this.schoolId = schoolId;
    }

    public int getProductionId() {
        return productionId;
    }

    public void setProductionId(int productionId) {
        this.productionId = productionId;
    }

    public Integer getPublisherId() {
        return publisherId;
    }

    public void setPublisherId(Integer publisherId) {
        this.publisherId = publisherId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Integer getPublisherStuId() {
        return publisherStuId;
    }

    public void setPublisherStuId(Integer publisherStuId) {
        this.publisherStuId = publisherStuId;
    }

    public Integer getPublisherOtherId() {
        return publisherOtherId;
    }

    public void setPublisherOtherId(Integer publisherOtherId) {
        this.publisherOtherId = publisherOtherId;
    }
}
