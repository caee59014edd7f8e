package com.nd.android.pandareader.shakeshare;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

/**
 * Keeps the shake-share coordinates (ShakeShareActivity's static fix) up to date with each new
 * network or GPS fix.
 */
final class LocationUpdateListener implements LocationListener
{
	@Override
	public void onLocationChanged(Location location)
	{
		if (location != null)
		{
			ShakeShareActivity.latitude = location.getLatitude();
			ShakeShareActivity.longitude = location.getLongitude();
			ShakeShareActivity.altitude = location.getAltitude();
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras)
	{
	}

	@Override
	public void onProviderEnabled(String provider)
	{
	}

	@Override
	public void onProviderDisabled(String provider)
	{
	}
}
