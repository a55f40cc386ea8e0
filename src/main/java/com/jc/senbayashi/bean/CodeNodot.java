/*
 * Plain holder of five string values with getters and setters; toString prints all of them in one
 * bracketed line such as CodeNodot [code=..., allnum=..., ...].
 */
package com.jc.senbayashi.bean;

public class CodeNodot {
	private String code;
	private String allnum;
	private String snum;
	private String fnum;
	private String errcode;
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getAllnum() {
		return allnum;
	}
	public void setAllnum(String allnum) {
		this.allnum = allnum;
	}
	public String getSnum() {
		return snum;
	}
	public void setSnum(String snum) {
		this.snum = snum;
	}
	public String getFnum() {
		return fnum;
	}
	public void setFnum(String fnum) {
		this.fnum = fnum;
	}
	public String getErrcode() {
		return errcode;
	}
	public void setErrcode(String errcode) {
		this.errcode = errcode;
	}
	/**
	 * String concatenation turns a null field into the word null, so unset values still print.
	 */
	@Override
	public String toString() {
		return "CodeNodot [code=" + code + ", allnum=" + allnum + ", snum="
				+ snum + ", fnum=" + fnum + ", errcode=" + errcode + "]";
	}
}
