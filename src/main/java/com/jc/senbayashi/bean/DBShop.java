/*
 * Plain holder for a shop's id and name; the name is what ShopAdapter displays.
 */
package com.jc.senbayashi.bean;

/**
 * 门店: 编号和名称
 */
public class DBShop {
	private String shopId;
	private String shopName;

	public String getShopId() {
		return shopId;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}
}
