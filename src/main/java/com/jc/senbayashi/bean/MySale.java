/*
 * Holds one sale row as four strings: saedate, saleCount, productName and productshop. saleCount
 * is a String too, so any arithmetic on it needs parsing first, and every field stays null until
 * set.
 */
package com.jc.senbayashi.bean;

public class MySale {
	private String saedate;
	private String saleCount;
	private String productName;
	private String productshop;

	public String getSaedate() {
		return saedate;
	}

	public void setSaedate(String saedate) {
		this.saedate = saedate;
	}

	public void setSaleCount(String saleCount) {
		this.saleCount = saleCount;
	}

	public String getSaleCount() {
		return saleCount;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductName() {
		return productName;
	}

	public String getProductshop() {
		return productshop;
	}

	public void setProductshop(String productshop) {
		this.productshop = productshop;
	}
}
