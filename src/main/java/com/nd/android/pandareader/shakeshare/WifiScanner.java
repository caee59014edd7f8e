/*
 * Collects nearby Wi-Fi access points into a JSON array. When WifiInfo gives a BSSID, the joined
 * network comes first with its RSSI and SSID. Each entry of the system's latest scan results
 * follows, unless WifiAccessPoint.equals matches it to that network. No new scan is started here,
 * so the list holds whatever the system last gathered, and with Wi-Fi disabled it is empty.
 */
package com.nd.android.pandareader.shakeshare;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class WifiScanner {

    private WifiManager wifiManager;

    public WifiScanner(Context context) {
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    private List<WifiAccessPoint> getWifiScanList() {
        ArrayList<WifiAccessPoint> ret;
        if (wifiManager.isWifiEnabled()) {

            WifiInfo wifiInfo = wifiManager.getConnectionInfo();

            WifiAccessPoint currentAP = null;
            // A null BSSID means no network is joined, so no current entry is added.
            if (wifiInfo != null && wifiInfo.getBSSID() != null) {
                String address = wifiInfo.getBSSID();
                int level = wifiInfo.getRssi();
                String ssid = wifiInfo.getSSID();
                currentAP = new WifiAccessPoint(this, address, level, ssid);
            }

            ret = new ArrayList<WifiAccessPoint>();

            if (currentAP != null) {
                ret.add(currentAP);
            }

            List<ScanResult> results = wifiManager.getScanResults();
            for (ScanResult result : results) {
                WifiAccessPoint ap = new WifiAccessPoint(this, result);

                // Skips the scan entry for the joined network so it is not listed twice.
                if (!ap.equals(currentAP)) {
                    ret.add(ap);
                }
            }
        } else {
            ret = new ArrayList<WifiAccessPoint>();
        }

        return ret;
    }
    
    
    public final WifiManager getWifiManager() {
        return wifiManager;
    }


    /**
     * Any exception is logged under the tag "location", and the array is returned with the entries
     * added before it, possibly empty.
     */
    public final JSONArray toJson() {
        JSONArray list = new JSONArray();
        try {

            List<WifiAccessPoint> aps = getWifiScanList();
            for (WifiAccessPoint ap : aps) {
                JSONObject jsonObj = ap.toJson();
                list.put(jsonObj);
            }
        } catch (Exception e) {
            Log.e("location", String.valueOf(e.getMessage()), e);
        }

        return list;
    }
}
