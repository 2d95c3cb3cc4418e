/*
 * Static name strings built once from packageName at class load: a service class name, a broadcast
 * action and a webview tag.
 */
package com.galdatec.merchants.center.util;

public class Constant {

    public static final String WEBVIEW_MONITOR = "appbackmonitor";

    public static String packageName = "cssht.cn.dy";
    public static String mainServiceName = packageName + ".service.DownLoadIntentService";

    public static String broadCast_CloseMp3 = packageName + ".closemp3lpp";

}
