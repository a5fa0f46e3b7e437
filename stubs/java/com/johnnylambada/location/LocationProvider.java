/*
 * Tracking starts only once ACCESS_FINE_LOCATION is held. Otherwise the permission is asked once
 * through the registered launcher, and the answer either restarts tracking or runs one of the
 * denial callbacks.
 */
package com.johnnylambada.location;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

/**
 * Stand-in for the johnnylambada location library (not served by any registry here): a Builder as the
 * app calls it, handing on to android.location's LocationManager (GPS provider, fixes every intervalMs).
 * Without ACCESS_FINE_LOCATION it asks for it through the activity's result registry: granted starts
 * tracking; denied runs onPermissionDeniedFirstTime, onPermissionDeniedAgain (the rationale was shown
 * before asking) or onPermissionDeniedForever (the user asked not to be asked again).
 */
public class LocationProvider {

    public interface LocationObserver {
        void onLocation(Location location);
    }

    private final Activity activity;
    private final long intervalMs;
    private final LocationObserver observer;
    private final Runnable onPermissionDeniedFirstTime;
    private final Runnable onPermissionDeniedAgain;
    private final Runnable onPermissionDeniedForever;
    private ActivityResultLauncher<String> permissionRequest;
    private boolean rationaleShown;
    private final LocationListener listener;
    private boolean tracking = false;

    private LocationProvider(Builder b) {
        activity = b.activity;
        intervalMs = b.intervalMs;
        observer = b.observer;
        onPermissionDeniedFirstTime = b.onPermissionDeniedFirstTime;
        onPermissionDeniedAgain = b.onPermissionDeniedAgain;
        onPermissionDeniedForever = b.onPermissionDeniedForever;
        listener = location -> {
            if (observer != null) observer.onLocation(location);
        };
    }

    public boolean isTrackingLocation() {
        return tracking;
    }

    public void startTrackingLocation() {
        if (activity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (permissionRequest == null) {
                permissionRequest = ((ComponentActivity) activity).getActivityResultRegistry().register("location-permission",
                        new ActivityResultContracts.RequestPermission(), this::permissionAnswered);
            }
            rationaleShown = activity.shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION);
            permissionRequest.launch(Manifest.permission.ACCESS_FINE_LOCATION);
            return;
        }
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, intervalMs, 0f, listener, Looper.getMainLooper());
        tracking = true;
    }

    private void permissionAnswered(boolean granted) {
        Runnable denied = rationaleShown ? onPermissionDeniedAgain : onPermissionDeniedFirstTime;
        if (!activity.shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
            denied = onPermissionDeniedForever;
        }
        if (granted) {
            startTrackingLocation();
        } else if (denied != null) {
            denied.run();
        }
    }

    public void stopTrackingLocation() {
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        manager.removeUpdates(listener);
        tracking = false;
    }

    public void startAppSettings(String packageName) {
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + packageName)));
    }

    public static class Builder {
        private final Activity activity;
        private long intervalMs = 10000;
        private LocationObserver observer;
        private Runnable onPermissionDeniedFirstTime;
        private Runnable onPermissionDeniedAgain;
        private Runnable onPermissionDeniedForever;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder intervalMs(long intervalMs) {
            this.intervalMs = intervalMs;
            return this;
        }

        public Builder locationObserver(LocationObserver observer) {
            this.observer = observer;
            return this;
        }

        public Builder onPermissionDeniedFirstTime(Runnable r) {
            this.onPermissionDeniedFirstTime = r;
            return this;
        }

        public Builder onPermissionDeniedAgain(Runnable r) {
            this.onPermissionDeniedAgain = r;
            return this;
        }

        public Builder onPermissionDeniedForever(Runnable r) {
            this.onPermissionDeniedForever = r;
            return this;
        }

        public LocationProvider build() {
            return new LocationProvider(this);
        }
    }
}
