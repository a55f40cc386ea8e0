/*
 * Plain data holder for one list entry: a display name, the first letter of its pinyin used for
 * sorting, two style strings, a short form and several public profile fields. Every field has a
 * getter and setter, but the public ones can also be assigned directly, so the accessors are not
 * the only way in.
 */
package com.example.textphonelist.phonelist;

public class SortModel {
	private String name;   //显示的数据
	private String _short;
	public String style;
	public String bbstyle;


	public String getSortLetters() {
		return sortLetters;
	}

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

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	//显示数据拼音的首字母
	private String sortLetters;
	
	public String C_usid;
	
	public String C_pic;
	
	public String niname;	
	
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
