/*
 * Product record for a sortable list: private name, _short and sortLetters, plus five public
 * string fields that also have accessors. It carries the PRODUCT table and column names as
 * constants.
 */
package com.jc.senbayashi.bean;

public class DBProduct {
	private String name;
	private String _short;
	private String sortLetters;
	/**
	 * These five fields are public, so code can set them directly or through the setters below;
	 * both routes change the same field.
	 */
	public String  C_usid;
	public String  C_pic;
    public String  niname;
    public String  style;
    public String  bbstyle;
	/**
	 * These spell the same table and column names that DbUtil creates and queries with literal
	 * strings, so renaming one side alone breaks the match.
	 */
	public static final String table_name = "PRODUCT";
	public static final String product_Id = "PRODUCT_ID";
	public static final String product_Name = "PRODUCT_NAME";

	public String getBbstyle() {
		return bbstyle;
	}

	public void setBbstyle(String bbstyle) {
		this.bbstyle = bbstyle;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public String get_short() {
		return _short;
	}

	public void set_short(String _short) {
		this._short = _short;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
	public String getC_usid() {
		return C_usid;
	}

	public void setC_usid(String c_usid) {
		C_usid = c_usid;
	}
	public String getC_pic() {
		return C_pic;
	}

	public void setC_pic(String c_pic) {
		C_pic = c_pic;
	}
	public String getNiname() {
		return niname;
	}

	public void setNiname(String niname) {
		this.niname = niname;
	}

}
