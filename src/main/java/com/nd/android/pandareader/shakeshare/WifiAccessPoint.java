/*
 * Value holding one Wi-Fi scan result's BSSID, signal level and SSID, built from a ScanResult or
 * from separate values. Instances sort strongest signal first, are equal when BSSID and signal
 * match, and convert to a JSON object with mac_address, signal_strength, ssid and an age of 0.
 */
package com.nd.android.pandareader.shakeshare;

import android.net.wifi.ScanResult;

import org.json.JSONObject;

public final class WifiAccessPoint implements Comparable
{
    public final String bssid;
    public final int signalStrength;
    public final String ssid;
    final WifiScanner scanner;

    public WifiAccessPoint(WifiScanner wifiScanner, ScanResult scanResult)
    {
        scanner = wifiScanner;
        bssid = scanResult.BSSID;
        signalStrength = scanResult.level;
        ssid = scanResult.SSID;
    }
    
    public WifiAccessPoint(WifiScanner wifiScanner, String bssid, int signalStrength, String ssid)
    {
        this.scanner = wifiScanner;
        this.bssid = bssid;
        this.signalStrength = signalStrength;
        this.ssid = ssid;
    }
    
    /**
     * Sorts by descending signal: -40 against -70 gives -70 - (-40) = -30, so the -40 point comes
     * first; an argument of another type throws ClassCastException.
     */
    public final int compareTo(Object thisObj)
    {
        WifiAccessPoint wap = (WifiAccessPoint)thisObj;
        return wap.signalStrength - signalStrength;
    }

    /**
     * SSID is ignored, so the same BSSID seen at two signal levels counts as two different points.
     */
    public final boolean equals(Object obj)
    {
        if (obj == this)
        {
            return true;
        }
        if (obj instanceof WifiAccessPoint)
        {
            WifiAccessPoint wifiAccessPoint = (WifiAccessPoint)obj;
            if (wifiAccessPoint.signalStrength == signalStrength && wifiAccessPoint.bssid.equals(bssid))
            {
                return true;
            }
        }
        
        return false;
    }

    /**
     * Uses the same two fields as equals, so equal points share a hash.
     */
    public final int hashCode()
    {
        return bssid.hashCode() ^ signalStrength;
    }

    public final JSONObject toJson()
    {
        JSONObject jSONObject;
        jSONObject = new JSONObject();
        try
        {
            jSONObject.put("mac_address", bssid);
            jSONObject.put("signal_strength", signalStrength);
            jSONObject.put("ssid", ssid);
            // age is always 0; if a put throws, the partly filled object is still returned.
            jSONObject.put("age", 0);
        }
        catch (Exception e)
        {
            return jSONObject;
        }
        return jSONObject;
    }
}
