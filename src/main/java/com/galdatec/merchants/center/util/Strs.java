/*
 * Static names built from packageName when the class loads: three process names, two service class
 * names and six broadcast actions. Each value is concatenated once, so later changes to
 * packageName reach none of them. Constant also defines broadCast_CloseMp3 with a different value,
 * so a sender and its receiver must read the same class's field.
 */
package com.galdatec.merchants.center.util;

public class Strs {
	public static String packageName = "com.galdatec.merchants.center";
	/**
	 * Built at class load, e.g. "com.galdatec.merchants.center:process1"; reassigning packageName
	 * later leaves these unchanged.
	 */
	public static String processName1 = packageName + ":process1";
	public static String processName2 = packageName + ":process2";
	public static String mainProcessName = packageName + ":process3";

	public static String mainServiceName = packageName + ".service.UpdateCountService";
	public static String service1Name = packageName + ".service.Service1";
	// 广播接受者标识
	public static String broadCast_CloseMp3 = packageName + ".sj.closemp3";
	public static String broadCast_UpdateApp = packageName + ".sj.downandupdateapp";
	public static String broadCast_UpdateCount = packageName + ".dy.updatecount";
	public static String broadCast_DownLoadWebView = packageName + ".dy.downandWebViewFiles";
	public static String broadCast_openDialog = packageName + ".dy.opendialog";
	public static String broadCast_UnFinish = packageName + ".dy.finishFiles";
}
