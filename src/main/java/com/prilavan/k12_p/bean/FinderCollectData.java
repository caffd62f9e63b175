/*
 * Binds AbstractAndroidResponse to Integer and adds no members of its own.
 */
package com.prilavan.k12_p.bean;

public class FinderCollectData extends
		AbstractAndroidResponse<Integer> {
	
}
