/*
 * Reads a position once, in the constructor, and keeps it; the getters only return what that
 * single read found. GPS is tried before the network provider, and the loop stops at the first
 * enabled provider that has a stored fix. canGetLocation() tells whether any provider was enabled,
 * even when none had a fix. showSettingsAlert() lets the user open the system location settings.
 */
package com.BellaVo;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

// last known position of the device, from GPS or else the network provider
public class GpsTracker {
    private final Context mContext;
    private boolean canGetLocation;
    private Location location;

    public GpsTracker(Context context) {
        this.mContext = context;
        getLocation();
    }

    private void getLocation() {
        LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        // Without a location service or the fine location permission nothing is read:
        // canGetLocation stays false and both coordinates read 0.0.
        if (locationManager == null || ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (locationManager.isProviderEnabled(provider)) {
                // Set as soon as a provider is enabled, so it can be true while location stays
                // null, e.g. GPS on with no stored fix and the network provider off.
                canGetLocation = true;
                Location last = locationManager.getLastKnownLocation(provider);
                if (last != null) {
                    location = last;
                    return;
                }
            }
        }
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    public double getLatitude() {
        // 0.0 when no provider gave a fix, as with getLongitude().
        return location != null ? location.getLatitude() : 0.0;
    }

    public double getLongitude() {
        return location != null ? location.getLongitude() : 0.0;
    }

    public void showSettingsAlert() {
        new AlertDialog.Builder(mContext)
                .setTitle("GPS is settings")
                .setMessage("GPS is not enabled. Do you want to go to settings menu?")
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog and this flagless Intent both need mContext to be an Activity
                        // to show and start.
                        mContext.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }
}
