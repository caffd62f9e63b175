/*
 * Binds AbstractAndroidResponse to ArticleDetailBean and adds no members of its own.
 */
package com.prilavan.k12_p.bean.articledetail;

import com.prilavan.k12_p.bean.AbstractAndroidResponse;

public class ArticleDetailData extends AbstractAndroidResponse<ArticleDetailBean>{

}
