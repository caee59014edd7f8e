/*
 * Posts a byte body to a URL over HttpURLConnection and keeps a 2xx response body for the request
 * object to read. upload builds one sender per request from the request's URL and body, calls
 * post, and passes the stored responseBytes to onResponse. The public post opens the connection,
 * through the system default HTTP proxy when proxying is enabled, and always disconnects. The
 * private post does the writing and reading.
 */
package com.nd.analytics.core;

import android.util.Log;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;

import org.apache.http.util.ByteArrayBuffer;

public class HttpSender {

	private static final int CONNECT_TIMEOUT_MS = 25000;
	private static final int READ_TIMEOUT_MS = 15000;

	private String url;
	private byte[] responseBytes;

	public HttpSender(String url) {
		this.url = url;
	}
	

	/**
	 * The result is true when the request has no body, because nothing is sent. It is false on a
	 * non-2xx status, including -1 for any exception. Otherwise it is whatever onResponse returns.
	 */
	public static boolean upload(UploadRequest request) {
		HttpSender client = new HttpSender(request.getUrl());
		byte[] requestBytes = request.getBody();
		if (requestBytes != null) {
			int httpStatus = client.post(requestBytes);
			if (httpStatus >= 200 && httpStatus < 300) {
				// responseBytes is assigned only on the 2xx path of the private post, so here it
				// holds this call's response.
				return request.onResponse(client.responseBytes);
			}else{
				Log.d("91Analytics", String.format("Action %d, Http Status %d", request.getAction(), httpStatus));
			}
			return false;
		}
		return true;
	}

	/**
	 * Returns the HTTP status, or -1 if anything throws. The finally block disconnects on every
	 * path, including the early return through the proxy branch.
	 */
	public int post(byte[] content) {
		HttpURLConnection conn = null;
		int responseCode = -1;
		try {
			URL url = new URL(this.url);
			if (NetworkUtils.isProxyEnabled(AppConfig.context)) {
				String proxyHost = android.net.Proxy.getDefaultHost();
				int proxyPort = android.net.Proxy.getDefaultPort();
				// A proxy is used only when both host and port are known. Otherwise control falls
				// through to a direct connection.
				if (proxyHost != null && proxyPort != -1) {
					java.net.Proxy proxy = new java.net.Proxy(java.net.Proxy.Type.HTTP,
							new InetSocketAddress(proxyHost, proxyPort));
					conn = (HttpURLConnection) url
							.openConnection(proxy);
					return post(conn, content);
				}
			}
			conn = (HttpURLConnection) url.openConnection();
			return post(conn, content);
		} catch (Exception ex) {
			ex.printStackTrace();
			return responseCode;
		} finally {
			if(conn != null){
				conn.disconnect();
			}
		}
		
	}
	/**
	 * Returns -1 on any exception. Closing the connection is left to the public post's finally
	 * block.
	 */
	private int post(HttpURLConnection conn, byte[] content){
		try {
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(CONNECT_TIMEOUT_MS);
			conn.setReadTimeout(READ_TIMEOUT_MS);
			conn.setAllowUserInteraction(false);
			conn.setRequestProperty("Content-Type", "application/octet-stream");
			conn.setRequestProperty("Connection", "close");
			conn.setRequestProperty("Content-Length",
					Integer.toString(content.length));
			conn.setUseCaches(false);
			conn.setDoInput(true);
			conn.setDoOutput(true);

			DataOutputStream dataStream = new DataOutputStream(
					conn.getOutputStream());
			dataStream.write(content);
			dataStream.flush();
			dataStream.close();
			final int responseCode = conn.getResponseCode();
			if (responseCode >= 200 && responseCode < 300) {
				InputStream stream = conn.getInputStream();
				int length = conn.getContentLength();
				byte[] tempBytes = new byte[256];
				int lenRead = 0;
				// An unknown length (-1) gives an initial capacity of 1024. The buffer grows on
				// append, so the value only sizes the first allocation.
				if (length < 0) {
					length = 1024;
				}
				ByteArrayBuffer byteBuffer = new ByteArrayBuffer(length);
				// Reads in 256-byte chunks until end of stream. A 600-byte body, for example,
				// takes reads of 256, 256 and 88 bytes.
				while ((lenRead = stream.read(tempBytes)) != -1) {
					byteBuffer.append(tempBytes, 0, lenRead);
				}
				stream.close();
				this.responseBytes = byteBuffer.toByteArray();
				Logger.log("91Analytics",
						String.format("Receive bytes:%d",
								this.responseBytes.length));
			}
			return responseCode;
		}catch (Exception ex) {
			ex.printStackTrace();
			return -1;
		}
		
	}
	

}
