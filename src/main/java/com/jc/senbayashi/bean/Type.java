/*
 * Pairs a type name with a type id, both strings, through setters and getters; a new instance
 * holds nulls.
 */
package com.jc.senbayashi.bean;

public class Type {
	private String type_name;
	private String type_id;
	public Type (){
		
	}
	public void setType_Name(String typeName){
		type_name=typeName;
	}
	
	public String getType_Name(){
		return type_name;
	}
	
	public void setType_Id(String typeId){
		type_id=typeId;
	}
	
	public String getType_Id(){
		return type_id;
	}
}
