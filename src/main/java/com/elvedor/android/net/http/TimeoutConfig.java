/*
 * Shared, mutable static connect and read timeouts, each defaulting to 30000.
 */
package com.elvedor.android.net.http;

/**
 * HTTP超时设置。
 */
public class TimeoutConfig {

    protected static int connectTimeout = 30 * 1000;
    protected static int readTimeout = 30 * 1000;

}
