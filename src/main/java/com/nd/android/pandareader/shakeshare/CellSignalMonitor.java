package com.nd.android.pandareader.shakeshare;

import android.content.Context;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import com.nd.android.pandareaderlib.log.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Follows the serving GSM cell (cell id, area code, country and network code, signal) for the
 * location lookup, through SignalPhoneStateListener.
 */
final class CellSignalMonitor
{
	private final TelephonyManager telephonyManager;

	int signalStrength;
	private int cellId = -1;
	private int areaCode = -1;

	CellSignalMonitor(Context context)
	{
		telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		try
		{
			updateCellLocation();
			telephonyManager.listen(new SignalPhoneStateListener(this),
					PhoneStateListener.LISTEN_CELL_LOCATION | PhoneStateListener.LISTEN_SIGNAL_STRENGTH);
		}
		catch (Exception e)
		{
			Logger.error(e);
		}
	}

	/** Reads the serving cell again; a phone without a GSM cell keeps -1. */
	void updateCellLocation()
	{
		try
		{
			CellLocation location = telephonyManager.getCellLocation();
			if (location instanceof GsmCellLocation)
			{
				cellId = ((GsmCellLocation) location).getCid();
				areaCode = ((GsmCellLocation) location).getLac();
			}
		}
		catch (Exception e)
		{
			Logger.error(e);
		}
	}

	/** Cell id, area code, country code, network code and signal, as the location request keeps them. */
	int[] getCellInfo()
	{
		return new int[] {cellId, areaCode, getCountryCode(), getNetworkCode(), signalStrength};
	}

	private int getCountryCode()
	{
		String operator = telephonyManager.getNetworkOperator();
		return operator != null && operator.length() >= 3 ? parse(operator.substring(0, 3)) : -1;
	}

	private int getNetworkCode()
	{
		String operator = telephonyManager.getNetworkOperator();
		return operator != null && operator.length() > 3 ? parse(operator.substring(3)) : -1;
	}

	private static int parse(String digits)
	{
		try
		{
			return Integer.parseInt(digits);
		}
		catch (NumberFormatException e)
		{
			return -1;
		}
	}

	/** The cell towers of the location request: the serving cell, when there is one. */
	JSONArray toJson()
	{
		JSONArray towers = new JSONArray();
		if (cellId != -1)
		{
			try
			{
				JSONObject tower = new JSONObject();
				tower.put("cell_id", cellId);
				tower.put("location_area_code", areaCode);
				tower.put("mobile_country_code", getCountryCode());
				tower.put("mobile_network_code", getNetworkCode());
				tower.put("signal_strength", signalStrength);
				towers.put(tower);
			}
			catch (Exception e)
			{
				Logger.error(e);
			}
		}
		return towers;
	}
}
