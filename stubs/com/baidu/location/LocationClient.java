// Replacement for the Baidu location SDK (com.baidu.location), written for this app: hands on to Android's LocationManager.
// While started it takes updates from every enabled provider (first the newest last-known fix), looks the address up with
// Android's Geocoder when the option asks for it, and gives each fix as a BDLocation to the listeners on the main thread.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private static final String TAG = "LocationClient";

    private final Context context;
    private final LocationManager locationManager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
        this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    /** Read at the next start. */
    public void setLocOption(LocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        try {
            Location newest = null;
            for (String provider : locationManager.getProviders(true)) {
                if (LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                    continue;
                }
                locationManager.requestLocationUpdates(provider, Math.max(option.scanSpan, 0), 0,
                        locationListener, Looper.getMainLooper());
                Location last = locationManager.getLastKnownLocation(provider);
                if (last != null && (newest == null || last.getTime() > newest.getTime())) {
                    newest = last;
                }
            }
            if (newest != null) {
                deliver(newest);
            }
        } catch (SecurityException e) {
            // Without the location permission there is no fix to give.
            Log.w(TAG, "no location permission", e);
        }
    }

    public void stop() {
        if (!started) {
            return;
        }
        started = false;
        locationManager.removeUpdates(locationListener);
    }

    public boolean isStarted() {
        return started;
    }

    private void deliver(final Location location) {
        if (option.isNeedAddress && Geocoder.isPresent()) {
            // The Geocoder blocks on the network, so the lookup runs off the main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    post(new BDLocation(location.getLatitude(), location.getLongitude(), lookUpAddress(location)));
                }
            }, "LocationClient-address").start();
        } else {
            post(new BDLocation(location.getLatitude(), location.getLongitude(), null));
        }
    }

    private String lookUpAddress(Location location) {
        try {
            List<Address> addresses = new Geocoder(context).getFromLocation(location.getLatitude(),
                    location.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty() && addresses.get(0).getMaxAddressLineIndex() >= 0) {
                return addresses.get(0).getAddressLine(0);
            }
        } catch (IOException | IllegalArgumentException e) {
            Log.w(TAG, "address lookup failed", e);
        }
        return null;
    }

    private void post(final BDLocation bdLocation) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                // A listener may stop the client or register another one while it is called.
                for (BDLocationListener listener : new ArrayList<>(listeners)) {
                    listener.onReceiveLocation(bdLocation);
                }
            }
        });
    }
}
