/*
 * Stand-in for the Baidu location SDK: a location client whose "device" position comes from
 * Java system properties, read at every fix:
 *   stub.location.lat       latitude  (default 39.915)
 *   stub.location.lng       longitude (default 116.404)
 *   stub.location.radius    accuracy radius in metres (default 10)
 *   stub.location.city      city name (default 北京市)
 *   stub.location.describe  place description (default 在天安门附近)
 * start() delivers a fix to the registered listeners on the main looper, and again every
 * scanSpan ms while started; stop() ends it. Written from the app's calls (WebMainActivity,
 * SonWebViewActivityA/B, WebOpenMapActivity); not the vendor's code.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable fix = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            LocationClientOption current = option;
            BDLocation location = readDeviceLocation(current);
            List<BDLocationListener> targets;
            synchronized (listeners) {
                targets = new ArrayList<BDLocationListener>(listeners);
            }
            for (BDLocationListener listener : targets) {
                listener.onReceiveLocation(location);
            }
            if (started && current.scanSpan > 0) {
                handler.postDelayed(this, current.scanSpan);
            } else {
                started = false;
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        handler.post(fix);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(fix);
    }

    private static BDLocation readDeviceLocation(LocationClientOption option) {
        double lat = Double.parseDouble(System.getProperty("stub.location.lat", "39.915"));
        double lng = Double.parseDouble(System.getProperty("stub.location.lng", "116.404"));
        float radius = Float.parseFloat(System.getProperty("stub.location.radius", "10"));
        String city = option.wantsAddress() ? System.getProperty("stub.location.city", "北京市") : null;
        String describe = option.isNeedLocationDescribe
                ? System.getProperty("stub.location.describe", "在天安门附近") : null;
        return new BDLocation(lat, lng, radius, city, describe);
    }
}
