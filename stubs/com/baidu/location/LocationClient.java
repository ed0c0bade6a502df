// Plain stand-in for the Baidu location SDK's LocationClient: no positioning; the fix comes from the system properties baidu.location.lat/.lng/.address, else "no fix".
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * Only sets the started flag. The real SDK's start() begins locating and, once a scan span is
     * set, keeps sending results on its own. Here a result only ever comes from requestLocation.
     */
    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }

    /** Hands one result to the registered listeners on the main thread, as the SDK does. */
    public int requestLocation() {
        if (!started) {
            return 1;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                BDLocation location = locate();
                for (BDLocationListener listener : new ArrayList<>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
        return 0;
    }

    private BDLocation locate() {
        String lat = System.getProperty("baidu.location.lat");
        String lng = System.getProperty("baidu.location.lng");
        if (lat == null || lng == null) {
            return new BDLocation();
        }
        Address address = null;
        String addr = System.getProperty("baidu.location.address");
        if (option.isNeedAddress && addr != null) {
            address = new Address();
            address.address = addr;
        }
        return new BDLocation(Double.parseDouble(lat), Double.parseDouble(lng), address);
    }
}
