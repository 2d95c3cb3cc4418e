/*
 * Stand-in for the Baidu location SDK: the callback a LocationClient delivers fixes to, on the
 * main thread. Written from the app's calls (WebMainActivity, SonWebViewActivityA/B,
 * WebOpenMapActivity); not the vendor's code.
 */
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
