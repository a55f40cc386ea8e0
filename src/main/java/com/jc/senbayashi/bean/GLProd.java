/*
 * Holds a smallcode and a pname string, set and read through plain accessors.
 */
package com.jc.senbayashi.bean;

public class GLProd {
	private String smallcode;
	private String pname;
	
	public String getSmallcode() {
		return smallcode;
	}
	public void setSmallcode(String smallcode) {
		this.smallcode = smallcode;
	}
	public String getPname() {
		return pname;
	}
	public void setPname(String pname) {
		this.pname = pname;
	}


}
