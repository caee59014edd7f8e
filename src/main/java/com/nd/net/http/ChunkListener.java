package com.nd.net.http;

/**
 * One event of a {@link Session}, called on the session's looper.
 */
public interface ChunkListener {
	void onChunk(int sessionId, String chunk);
}
