package com.nd.netprotocol;

/**
 * Holder type whose nested enums and flag classes map protocol numbers to typed values.
 */
public class NdDataConst {
}
