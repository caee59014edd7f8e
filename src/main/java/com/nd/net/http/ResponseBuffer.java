package com.nd.net.http;

/**
 * Receives the body of a request that is read into memory.
 */
public class ResponseBuffer extends BytesHolder {
}
