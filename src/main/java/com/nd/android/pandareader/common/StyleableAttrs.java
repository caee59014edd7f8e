package com.nd.android.pandareader.common;

/**
 * Empty interface: it declares no constants and no methods.
 */
public interface StyleableAttrs {
}
