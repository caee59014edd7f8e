package com.nd.net.http;

/**
 * A running request, handed to callers that want to follow it ({@link Session} is one).
 */
public interface ResponseData {
}
