/*
 * Resolves a position from cell-tower and Wi-Fi data off the main thread: doInBackground posts a
 * JSON request to LocationTracker.serviceUrl and parses latitude, longitude, altitude and accuracy
 * from the reply into fields, then onPostExecute copies them into the tracker on the main thread.
 * Results are applied only while the tracker is in state 3 and still points at this task. Any
 * error leaves the coordinates at 0.0, which onPostExecute treats as a failed lookup and retries
 * after 5000 ms.
 */
package com.nd.android.pandareader.shakeshare;

import android.os.AsyncTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

final class LocationRequestTask extends AsyncTask
{
    /**
     * Filled in by requestLocation from the reply; they keep their default of 0 when the request
     * fails.
     */
    int accuracy;
    int[] cellInfo;
    double latitude;
    double longitude;
    double altitude;
    /**
     * Captured when the task is built, so the tracker's locationTime is the request start, not the
     * reply time.
     */
    long startTime = System.currentTimeMillis();
    /**
     * cellInfo and type are not sent in the request; they are copied into the tracker only on
     * success.
     */
    int type;
    final LocationTracker tracker;

    public LocationRequestTask(LocationTracker locationTracker, int[] cellInfo, int type)
    {
        tracker = locationTracker;
        this.cellInfo = cellInfo;
        this.type = type;
    }

    /**
     * towers[0] is sent as cell_towers and towers[1] as wifi_towers, so the array needs at least
     * two entries; a shorter one throws and the catch swallows it like any other error.
     */
    private Void requestLocation(JSONArray[] towers)
    {
        DefaultHttpClient httpClient = null;
        try
        {
            JSONObject locationRequest = new JSONObject();
            locationRequest.put("version", "1.1.0");
            locationRequest.put("host", "maps.google.com");
            locationRequest.put("address_language", "zh_CN");
            locationRequest.put("request_address", true);
            locationRequest.put("radio_type", "gsm");
            locationRequest.put("carrier", "HTC");
            locationRequest.put("cell_towers", towers[0]);
            locationRequest.put("wifi_towers", towers[1]);

            BasicHttpParams params = new BasicHttpParams();
            // Connect timeout of 3000 ms and read timeout of 5000 ms bound the blocking call on
            // the worker thread.
            HttpConnectionParams.setConnectionTimeout(params, 3000);
            HttpConnectionParams.setSoTimeout(params, 5000);
            httpClient = new DefaultHttpClient(params);
            HttpPost httpPost = new HttpPost(LocationTracker.serviceUrl);
            String locationReqStr = locationRequest.toString();
            StringEntity reqEntity = new StringEntity(locationReqStr);
            httpPost.setEntity(reqEntity);

            HttpResponse response = httpClient.execute(httpPost);

            // Get the returned status & entity object.
            StatusLine statusLine = response.getStatusLine();
            int statusCode = statusLine.getStatusCode();
            HttpEntity entity = response.getEntity();

            // Read in the returned content, if 2xx
            byte[] content = null;
            // For a non-2xx status content stays null, so the String constructor below throws and
            // the catch leaves the fields at 0.
            if ((statusCode / 100) == 2)
            {
                content = EntityUtils.toByteArray(entity);
            }
            // Consumes the entity so its connection can be released.
            entity.consumeContent();

            String json = new String(content, "UTF-8");
            JSONObject responseJson = new JSONObject(json);
            // Fields are set in this order, so if altitude or accuracy is missing, latitude and
            // longitude are already set and onPostExecute still counts the result as a success.
            latitude = (responseJson.getJSONObject("location").getDouble("latitude"));
            longitude = (responseJson.getJSONObject("location").getDouble("longitude"));
            altitude = (responseJson.getJSONObject("location").getDouble("altitude"));
            accuracy = (responseJson.getJSONObject("location").getInt("accuracy"));
        }
        catch (Exception e)
        {

        }
        finally
        {
            // The connection manager is shut down on every path, including errors.
            if (httpClient != null)
            {
                httpClient.getConnectionManager().shutdown();
            }
        }

        return null;
    }

    /**
     * The cast holds only if execute receives a JSONArray[] as its varargs array; separate
     * JSONArray arguments arrive as an Object[] and the cast throws.
     */
    public final Object doInBackground(Object[] params) {
        return requestLocation((JSONArray[]) params);
    }

    @Override
    public final void onPostExecute(Object result) {
        // Ignores the result unless the tracker is in state 3 and this task is still its current
        // one, so a replaced task cannot overwrite newer data.
        if (tracker.state == 3 && tracker.locationTask == LocationRequestTask.this) {
            // Both coordinates must be nonzero: a failed request leaves them at 0.0, and a real
            // reading of exactly 0.0 latitude or longitude is handled as a failure too.
            if (latitude != 0.0 && longitude != 0.0) {
                tracker.locationTime = startTime;
                tracker.latitude = latitude;
                tracker.longitude = longitude;
                tracker.altitude = altitude;
                tracker.accuracy = accuracy;
                tracker.cellInfo = cellInfo;
                tracker.type = type;
                StringBuilder stringbuilder = new StringBuilder("CELL LOCATION DONE: (");
                stringbuilder.append(latitude).append(",").append(longitude).append(")");
                tracker.log(stringbuilder.toString());
                tracker.locationTask = null;
                tracker.state = 1;
                // Both branches return the tracker to state 1 and post message 10, here after
                // refreshInterval and on failure after 5000 ms.
                tracker.handler.sendEmptyMessageDelayed(10, LocationTracker.refreshInterval);
                tracker.onLocationUpdated();
            } else {
                tracker.locationTask = null;
                tracker.state = 1;
                tracker.handler.sendEmptyMessageDelayed(10, 5000L);
                tracker.onLocationFailed();
            }
        }
    }
}
