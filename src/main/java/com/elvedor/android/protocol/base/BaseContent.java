package com.elvedor.android.protocol.base;

/**
 * The parameters of a request; toString gives them in the form body that the request sends.
 */
public class BaseContent {
}
