/*
 * Response type parameterised with SchoolServiceBean; declares no members of its own.
 */
package com.prilavan.k12_p.bean;

public class SchoolServiceData extends AbstractAndroidResponse<SchoolServiceBean> {
	
}
