/*
 * Converts each location update into a map point for Map_Activity and ignores provider and status
 * changes.
 */
package com.galdetec.mijndealer.map;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.google.android.maps.GeoPoint;

/**
 * Hands each location fix to the map as the user's pin.
 */
public class MyLocationListener implements LocationListener {
	private Map_Activity mMap;

	public MyLocationListener(Map_Activity map) {
		mMap = map;
	}

	public void onLocationChanged(Location location) {
		// GeoPoint takes microdegrees, so latitude 52.5 becomes 52500000; the int cast truncates
		// toward zero.
		mMap.SetUserAnnotation(new GeoPoint((int) (location.getLatitude() * 1E6), (int) (location.getLongitude() * 1E6)));
	}

	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	public void onProviderEnabled(String provider) {
	}

	public void onProviderDisabled(String provider) {
	}
}
