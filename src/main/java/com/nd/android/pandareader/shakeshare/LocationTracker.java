package com.nd.android.pandareader.shakeshare;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.nd.android.pandareaderlib.log.Logger;

import org.json.JSONArray;

/**
 * Finds where the phone is from the serving cell and the Wi-Fi access points around it: scans
 * Wi-Fi (state 2), asks the location service with both (state 3, LocationRequestTask), then
 * reports and refreshes after refreshInterval (state 1). State 0 is stopped.
 */
public abstract class LocationTracker
{
	static long refreshInterval = 60 * 1000L;

	/** The location service's address (the stand-in host plumbing points it at the stand-in server). */
	public static String serviceUrl = "http://www.google.com/loc/json";

	final Context context;
	final CellSignalMonitor cell;
	final WifiScanner wifi;

	int state = 0;
	LocationRequestTask locationTask;
	long locationTime;
	double latitude;
	double longitude;
	double altitude;
	int accuracy;
	int[] cellInfo;
	int type;
	long lastScanTime;
	boolean scanWhenEnabled;
	boolean wifiReady;
	private WifiScanReceiver receiver;

	final Handler handler = new Handler(Looper.getMainLooper())
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (msg.what == 5 && state == 2)
			{
				requestLocation();
			}
			else if (msg.what == 10 && state == 1)
			{
				execute();
			}
		}
	};

	LocationTracker(Context context, CellSignalMonitor cell, WifiScanner wifi)
	{
		this.context = context;
		this.cell = cell;
		this.wifi = wifi;
	}

	/** Starts locating: a Wi-Fi scan first, or at once with the cell alone when Wi-Fi is off. */
	final void execute()
	{
		state = 2;
		if (receiver == null)
		{
			receiver = new WifiScanReceiver(this, (byte) 0);
			IntentFilter filter = new IntentFilter("android.net.wifi.SCAN_RESULTS");
			filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
			context.registerReceiver(receiver, filter);
		}
		if (wifi.getWifiManager() != null && wifi.getWifiManager().isWifiEnabled())
		{
			wifiReady = true;
			wifi.getWifiManager().startScan();
			restartScan(this);
		}
		else
		{
			handler.sendEmptyMessage(5);
		}
	}

	/** Waits at most 4 s for the scan results before asking with what is there. */
	static void restartScan(LocationTracker tracker)
	{
		tracker.lastScanTime = System.currentTimeMillis();
		tracker.handler.removeMessages(5);
		tracker.handler.sendEmptyMessageDelayed(5, 4000L);
	}

	private void requestLocation()
	{
		state = 3;
		locationTask = new LocationRequestTask(this, cell.getCellInfo(), wifiReady ? 1 : 0);
		locationTask.execute(new JSONArray[] {cell.toJson(), wifi.toJson()});
	}

	final void stopLocating()
	{
		state = 0;
		locationTask = null;
		handler.removeCallbacksAndMessages(null);
		if (receiver != null)
		{
			try
			{
				context.unregisterReceiver(receiver);
			}
			catch (Exception e)
			{
				Logger.error(e);
			}
			receiver = null;
		}
	}

	final double getLatitude()
	{
		return latitude;
	}

	final double getLongitude()
	{
		return longitude;
	}

	final double getAltitude()
	{
		return altitude;
	}

	final void log(String message)
	{
		Logger.debug(message);
	}

	final void onLocationUpdated()
	{
		onLocated();
	}

	final void onLocationFailed()
	{
		onLocateFailed();
	}

	public abstract void onLocated();

	public abstract void onLocateFailed();
}
