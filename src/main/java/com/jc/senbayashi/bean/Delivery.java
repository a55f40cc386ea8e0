/*
 * Serializable pair of a product code and a product name. toString returns only the code, so
 * anything that prints a Delivery shows its code, not its name.
 */
package com.jc.senbayashi.bean;

import java.io.Serializable;

public class Delivery implements Serializable {
	private String productname ;
	private String productcode ;
	public Delivery (){
	}

	public void setProductCode(String productCode){
		productcode =productCode;
	}
	
	public String getProductCode(){
		return productcode;
	}

	public String toString(){
		return productcode ;
	}
	public String getProductname() {
		return productname;
	}

	public void setProductname(String productname) {
		this.productname = productname;
	}
}
