package com.elvedor.android.protocol.base;

import com.elvedor.android.net.http.ByteResponse;

/**
 * One sent request waiting for its reply: the request type its reply is parsed as, the body, and
 * the transfer's error code (0 when none).
 */
public class ResponseResult {
	public int requestType;
	public Object response;
	public int errorCode = 0;

	public ResponseResult(int requestType, ByteResponse response) {
		this.requestType = requestType;
		this.response = response;
	}
}
