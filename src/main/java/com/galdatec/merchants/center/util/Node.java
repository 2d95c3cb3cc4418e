/*
 * Static string fields, each holding its own field name as its value.
 */
package com.galdatec.merchants.center.util;

public class Node {
	// 返回码
	public static String errorCode = "errorCode";
	public static String errorMsg = "errorMsg";
	public static String result = "result";
	public static String sonlist = "sonlist";
}
