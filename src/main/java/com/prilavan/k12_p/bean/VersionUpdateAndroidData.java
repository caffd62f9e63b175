/*
 * Binds the inherited response payload to VersionUpdateBean and adds one upgradeTime string beside
 * it.
 */
package com.prilavan.k12_p.bean;

public class VersionUpdateAndroidData extends AbstractAndroidResponse<VersionUpdateBean> {

	private String upgradeTime;

	public String getUpgradeTime() {
		return upgradeTime;
	}

	public void setUpgradeTime(String upgradeTime) {
		this.upgradeTime = upgradeTime;
	}

}
