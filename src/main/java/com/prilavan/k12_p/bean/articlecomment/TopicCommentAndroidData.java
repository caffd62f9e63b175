/*
 * Binds the generic response base to TopicCommentAndroidBean, adding no members of its own.
 */
package com.prilavan.k12_p.bean.articlecomment;

import com.prilavan.k12_p.bean.AbstractAndroidResponse;

public class TopicCommentAndroidData extends AbstractAndroidResponse<TopicCommentAndroidBean> {
}
