/*
 * Response wrapper whose payload type is fixed to ArticleListBean; it adds no members of its own.
 */
package com.prilavan.k12_p.bean;

public class ArticleListData extends AbstractAndroidResponse<ArticleListBean> {
    private static final long serialVersionUID = 1L;
}
