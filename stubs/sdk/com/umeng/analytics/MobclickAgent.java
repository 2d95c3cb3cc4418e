/*
 * Stand-in for the Umeng analytics SDK (MobclickAgent): page and process events are not reported
 * anywhere, so every call does nothing. The served Umeng jars fail the JVM bytecode verifier and
 * cannot run here. Written from the app's calls (BaseActivity, BaseActivity3, HomeActivity,
 * HomeActivity2); not the vendor's code.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    private MobclickAgent() {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onKillProcess(Context context) {
    }
}
