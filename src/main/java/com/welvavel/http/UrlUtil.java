/*
 * Holds the shop API endpoints as static strings, each formed by appending an action name to
 * baseUrl. The fields are computed once, when the class initializes. Reassigning baseUrl
 * afterwards therefore leaves every endpoint pointing at the old base.
 */
package com.welvavel.http;

public class UrlUtil {
	public static String baseUrl = "https://shop.example/index.php/Json/";
	public static String login=baseUrl+"login";
	public static String register=baseUrl+"register";
	public static String userinfo=baseUrl+"userInfo";
	
	public static String useredit=baseUrl+"useredit";
	public static String editpwd=baseUrl+"editpwd";
	public static String advice=baseUrl+"advice";
	public static String index=baseUrl+"index";
	public static String medicineClass=baseUrl+"medicineClass";
	public static String medicineList=baseUrl+"medicineList";
	public static String medicineSearch=baseUrl+"medicineSearch";
	public static String textSearch=baseUrl+"textSearch";
	public static String textList=baseUrl+"textList";
	public static String submitOrder=baseUrl+"submitOrder";
	public static String getAddress=baseUrl+"getAddress";
	public static String editAddress=baseUrl+"editAddress";
	public static String newsState=baseUrl+"newsState";
	/**
	 * The path segment here is fun rather than the field's own name, so this resolves to baseUrl
	 * followed by fun.
	 */
	public static String newsRead=baseUrl+"fun";
	public static String medicineInfo=baseUrl+"medicineInfo";
	public static String textInfo=baseUrl+"textInfo";
	public static String aboutUs=baseUrl+"aboutUs";
	public static String news=baseUrl+"news";
	public static String myorder=baseUrl+"myorder";
	public static String qa=baseUrl+"qa";
	public static String xieyi=baseUrl+"xieyi";
	public static String tel=baseUrl+"tel";
	public static String code=baseUrl+"code";
}
