package com.elvedor.android.protocol.listener;

/**
 * Receives order replies while the pay center is in front.
 */
public interface OrderCallback extends ProtocolCallback {
}
