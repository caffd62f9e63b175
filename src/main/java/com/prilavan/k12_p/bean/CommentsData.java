/*
 * Binds AbstractAndroidResponse to CommentsBean and adds no members of its own.
 */
package com.prilavan.k12_p.bean;

public class CommentsData extends AbstractAndroidResponse<CommentsBean>{
	
}
