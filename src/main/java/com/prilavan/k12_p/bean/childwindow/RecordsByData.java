/*
 * Binds AbstractAndroidResponse to RecordsByBean and adds no members of its own.
 */
package com.prilavan.k12_p.bean.childwindow;

import com.prilavan.k12_p.bean.AbstractAndroidResponse;

public class RecordsByData extends AbstractAndroidResponse<RecordsByBean> {
}
