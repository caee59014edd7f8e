/*
 * This handler-thread job turns an event's parameter map into a JSON string, stores the event and
 * then lets the owner attempt an upload. Each key and value is cut to at most 20 characters, and
 * an entry is dropped when its key or value is null or empty.
 */
package com.nd.analytics.core;

import android.text.TextUtils;

import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

final class SaveParamEventTask implements Runnable{

	final SessionManager owner;
	private EventRecord item;
	public SaveParamEventTask(SessionManager owner, EventRecord item) {
		this.owner = owner;
		this.item = item;
	}
	@Override
	public final void run() {
		if(this.item.paramMap != null && this.item.paramMap.size() > 0){
			Set<Map.Entry<String, String>> set = this.item.paramMap.entrySet();
			JSONObject json = new JSONObject();
			for(Map.Entry<String, String> item: set){
				try {
					String key = item.getKey();
					String value = item.getValue();
					// Example: a 25-character key keeps only its first 20 characters. Two keys
					// that are identical in their first 20 characters collapse into one JSON
					// field, and the later one wins.
					if(key != null && key.length() > 20){
						key = key.substring(0, 20);
					}
					if(value != null && value.length() > 20){
						value = value.substring(0, 20);
					}
					if(!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)){
						json.put(key, value);
					}
					
				} catch (JSONException ex) {
					ex.printStackTrace();
				}
			}
			// params is set only when the map has entries. With a null or empty map, the event
			// keeps whatever params value it already had.
			this.item.params = json.toString();
		}
		EventStore.saveEvent(this.item);
		owner.flushIfDue();
	}

}
