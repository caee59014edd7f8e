/*
 * Lists the two HTTP request methods, get and post.
 */
package com.nd.android.pandareader.download;

public enum HttpMethod
{
    get,
    post
}
