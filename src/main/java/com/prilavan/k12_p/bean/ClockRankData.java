/*
 * Extends AbstractAndroidResponse over ClockRankBean and adds one selfRankBean field, self, with
 * accessors.
 */
package com.prilavan.k12_p.bean;

public class ClockRankData extends AbstractAndroidResponse<ClockRankBean>{
	private selfRankBean self;

	public selfRankBean getSelf() {
		return self;
	}

	public void setSelf(selfRankBean self) {
		this.self = self;
	}	
}
