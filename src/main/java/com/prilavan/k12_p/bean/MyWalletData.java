/*
 * Wallet response carrying MyWalletItemBean entries plus two balance totals held as text.
 */
package com.prilavan.k12_p.bean;

public class MyWalletData extends AbstractAndroidResponse<MyWalletItemBean> {
	/**
	 * Both totals are strings, so any sum or comparison must parse them and handle null.
	 */
	private String remainbean;//当前钻石数
	private String remainGiveAwayBean;//赠送金额

	public String getRemainbean() {
		return remainbean;
	}

	public void setRemainbean(String remainbean) {
		this.remainbean = remainbean;
	}

	public String getRemainGiveAwayBean() {
		return remainGiveAwayBean;
	}

	public void setRemainGiveAwayBean(String remainGiveAwayBean) {
		this.remainGiveAwayBean = remainGiveAwayBean;
	}
}
