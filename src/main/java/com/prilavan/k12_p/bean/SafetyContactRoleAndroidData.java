/*
 * Response type parameterised with ContactRole; declares no members of its own.
 */
package com.prilavan.k12_p.bean;

public class SafetyContactRoleAndroidData extends AbstractAndroidResponse<ContactRole> {
	
}
