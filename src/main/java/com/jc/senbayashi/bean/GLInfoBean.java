/*
 * Holds five string values plus a list of GLProd items, each with a getter and setter and no
 * checks.
 */
package com.jc.senbayashi.bean;

import java.util.List;

public class GLInfoBean {
    private String code;
	private  String info;
	private String danhao;
	private String gldate;
	private String kdname;
	/**
	 * setProducts stores the caller's list by reference, so later edits to that list show here;
	 * the list is null until it is set.
	 */
	private List<GLProd> products;
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getInfo() {
		return info;
	}
	public void setInfo(String info) {
		this.info = info;
	}
	public String getDanhao() {
		return danhao;
	}
	public void setDanhao(String danhao) {
		this.danhao = danhao;
	}
	public String getGldate() {
		return gldate;
	}
	public void setGldate(String gldate) {
		this.gldate = gldate;
	}
	public String getKdname() {
		return kdname;
	}
	public void setKdname(String kdname) {
		this.kdname = kdname;
	}

	public List<GLProd> getProducts() {
		return products;
	}
	public void setProducts(List<GLProd> products) {
		this.products = products;
	}

}
