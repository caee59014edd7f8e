package com.elvedor.android.protocol.action;

import com.elvedor.android.protocol.listener.ProtocolCallback;

/**
 * Receives the reply to a pay order sent from an amount screen.
 */
public interface ResponseCallback extends ProtocolCallback {
}
