/*
 * Passes location results to the share activity. A fix with nonzero latitude and longitude is
 * stored in ShakeShareActivity's static coordinates, while a zero coordinate or a failed locate
 * randomizes the location instead. Each path then hides the waiting view, requests nearby books,
 * shows the initial page and stops locating.
 */
package com.nd.android.pandareader.shakeshare;

import android.content.Context;

final class ShakeLocationTask extends LocationTracker
{
  ShakeLocationTask(ShakeShareActivity activity, Context context, CellSignalMonitor cellSignalMonitor, WifiScanner wifiScanner)
  {
  	super(context, cellSignalMonitor, wifiScanner);
  	
  	this.activity = activity;
  }

  @Override
  public final void onLocated()
  {
    // A zero in either coordinate counts as no fix, so latitude 0 with longitude 116 is
    // randomized.
    if(getLatitude() != 0.0D && getLongitude() != 0.0D)
    {
    	ShakeShareActivity.latitude = getLatitude();
    	
    	ShakeShareActivity.longitude = getLongitude();
    	
    	ShakeShareActivity.altitude = getAltitude();
      
    	activity.hideWaiting();
      
    	activity.requestNearbyBooks();
      
    	activity.showInitPage();
    }
    else
    {
      ShakeShareActivity.randomizeLocation();
      activity.hideWaiting();
      activity.requestNearbyBooks();
      activity.showInitPage();
    }
    stopLocating();
  }

  @Override
  public final void onLocateFailed()
  {
    ShakeShareActivity.randomizeLocation();
    activity.hideWaiting();
    activity.requestNearbyBooks();
    activity.showInitPage();
    stopLocating();
  }
  
  final ShakeShareActivity activity;
}
