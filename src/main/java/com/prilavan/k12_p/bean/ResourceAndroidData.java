/*
 * Response type parameterised with ResourceBean; declares no members of its own.
 */
package com.prilavan.k12_p.bean;

public class ResourceAndroidData extends AbstractAndroidResponse<ResourceBean> {
	
}
