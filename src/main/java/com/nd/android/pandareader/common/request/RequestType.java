/*
 * ACT skips the login check; ordinals serve as fallback error codes.
 */
package com.nd.android.pandareader.common.request;

/**
 * 定义请求类型
 */
public enum RequestType {
    QT,
    ACT,
    DOM;
}
