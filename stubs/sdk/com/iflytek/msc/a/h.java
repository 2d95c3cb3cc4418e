/*
 * Stand-in for the iFlytek speech SDK's internal logger, as the app's com.iflytek.a.PcmPlayer calls it:
 * a(String) writes the message to android.util.Log. Not the vendor's code.
 */
package com.iflytek.msc.a;

import android.util.Log;

public class h {

    private static final String TAG = "iFlytek";

    public static void a(String message) {
        Log.d(TAG, String.valueOf(message));
    }
}
