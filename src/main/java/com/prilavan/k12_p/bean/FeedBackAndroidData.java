/*
 * Binds AbstractAndroidResponse to Object and fixes serialVersionUID at 1L.
 */
package com.prilavan.k12_p.bean;

@SuppressWarnings("serial")
public class FeedBackAndroidData extends AbstractAndroidResponse<Object> {

	 private static final long serialVersionUID = 1L;
     
}
