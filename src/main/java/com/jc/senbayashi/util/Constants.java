/*
 * Process-wide settings: the server base address, result codes, message text, and mutable static
 * fields shared across the app.
 */
package com.jc.senbayashi.util;

/**
 * 常量类 <br>
 */
public abstract class Constants {
	/**
	 * Can be overridden with the server.address system property. Other classes append paths
	 * directly to it, so the value must end with '/'.
	 */
	public static final String IP_ADDRESS=System.getProperty("server.address", "http://203.0.113.10:8006/");
	public static final int SUCCESS=1;
	public static final int ERROR=0;
	/**
	 * These static fields are mutable and visible to every class. Some hold preference key names,
	 * such as User_Id and User_account, and others hold values assigned at runtime.
	 */
	public static String  Geust_Id;//登录用户id
	public static String User_Id="User_Id";//登录用户id
	public static String User_account="account";//用户名
	public static String code = "0";
	public static String subNum;//验证码
	public static String Name;//记住用户名
	public static String isdianyuan = "isdianyuan";//是否是店员  0否 1是
	public static String Shop_Id;//登陆后店铺id
	
	
	/**
	 * Replaced by VersionUpadte.checkeVersion with the version read from the application.
	 */
	public static  String oldVersion ="1";  //旧版本号
	public static final String json_error = "数据解析异常";
	public static final String network_error = "请求失败,可能有以下的原因:\n 1.请求的服务器异常. \n 2.你的网络异常,请检查你的网络.";
	public static String gstate;//省
	public static String gcity;//市
	public static String gadd;//收货地址单独
	public static String gtel;//固定电话
	public static String gfax;//传真
	public static String gphone;//手机
	public static String getjie;//所属区域
	
}
