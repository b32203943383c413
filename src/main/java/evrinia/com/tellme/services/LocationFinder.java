/*
 * Takes one snapshot of the device position when constructed and never refreshes it. The
 * constructor tries GPS and then network, keeping the first non-null last known fix, and the
 * getters report that snapshot. canGetLocation tells whether a fix exists; when none does,
 * showSettingsAlert can prompt the user.
 */
package evrinia.com.tellme.services;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

/**
 * The device's last known position, from the GPS provider or else the network provider.
 */
public class LocationFinder {
    private final Context mContext;
    private Location location;

    public LocationFinder(Context context) {
        mContext = context;
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // The array order sets the preference: network is asked only when GPS is disabled or has
        // no last fix.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (location == null && locationManager.isProviderEnabled(provider)) {
                // getLastKnownLocation can return null, which leaves location null for the next
                // provider to fill.
                location = locationManager.getLastKnownLocation(provider);
            }
        }
    }

    public boolean canGetLocation() {
        return location != null;
    }

    public double getLatitude() {
        // Returns 0 with no fix, and 0 is a real coordinate, so callers should check
        // canGetLocation rather than test for 0.
        return location == null ? 0 : location.getLatitude();
    }

    public double getLongitude() {
        return location == null ? 0 : location.getLongitude();
    }

    /** Asks the user to turn location on, with a button that opens the location settings. */
    public void showSettingsAlert() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        alertDialog.setTitle("Location settings");
        alertDialog.setMessage("Location is not enabled. Do you want to go to the settings menu?");
        alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                mContext.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        });
        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        // mContext must be an Activity context for the dialog to show.
        alertDialog.show();
    }
}
