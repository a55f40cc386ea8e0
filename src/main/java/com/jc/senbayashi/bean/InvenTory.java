/*
 * Plain holder of six String fields for one row of stock or stock-in data. Values are stored and
 * returned unchanged, with no parsing or checks, and each field stays null until it is set.
 */
package com.jc.senbayashi.bean;

/**
 * 库存或进货的一行
 */
public class InvenTory {
	private String shop;
	private String terminal;
	private String integral;
	private String brach;
	private String vipId;
	private String exchangeDate;

	public String getShop() {
		return shop;
	}

	public void setShop(String shop) {
		this.shop = shop;
	}

	public String getTerminal() {
		return terminal;
	}

	public void setTerminal(String terminal) {
		this.terminal = terminal;
	}

	public String getIntegral() {
		return integral;
	}

	public void setIntegral(String integral) {
		this.integral = integral;
	}

	public String getBrach() {
		return brach;
	}

	public void setBrach(String brach) {
		this.brach = brach;
	}

	public String getVipId() {
		return vipId;
	}

	public void setVipId(String vipId) {
		this.vipId = vipId;
	}

	public String getExchangeDate() {
		return exchangeDate;
	}

	public void setExchangeDate(String exchangeDate) {
		this.exchangeDate = exchangeDate;
	}
}
