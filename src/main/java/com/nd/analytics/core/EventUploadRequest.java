package com.nd.analytics.core;

import android.content.Context;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * One batch of the pending records; once the server has taken it, its rows are deleted.
 */
final class EventUploadRequest extends UploadRequest {
	static final int BATCH = 50;

	private final Map<String, Long> lastIds = new HashMap<String, Long>();
	private JSONObject batch;
	private boolean more;

	EventUploadRequest(Context context) {
		super(context);
		try {
			batch = new JSONObject();
			more = EventStore.readBatch(BATCH, batch, lastIds);
		} catch (Exception e) {
			batch = null;
		}
	}

	@Override
	int getAction() {
		return 2;
	}

	@Override
	byte[] getBody() {
		if (batch == null || lastIds.isEmpty()) {
			return null;
		}
		try {
			JSONObject json = header();
			json.put("data", batch);
			return json.toString().getBytes("UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	boolean onResponse(byte[] reply) {
		if (!super.onResponse(reply)) {
			return false;
		}
		EventStore.deleteUpTo(lastIds);
		return true;
	}

	/** No rows were left behind this batch. */
	boolean isFinished() {
		return !more;
	}
}
