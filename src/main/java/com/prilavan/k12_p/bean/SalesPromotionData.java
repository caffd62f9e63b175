/*
 * Response with SalesPromotionBean results plus a single nested SalesBean, which stays null until
 * set.
 */
package com.prilavan.k12_p.bean;

public class SalesPromotionData extends AbstractAndroidResponse<SalesPromotionBean> {
	private SalesBean sales;

	public SalesBean getSales() {
		return sales;
	}

	public void setSales(SalesBean sales) {
		this.sales = sales;
	}
}
