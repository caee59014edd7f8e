package com.elvedor.android.protocol;

import java.io.Serializable;

/**
 * Process-wide holder passed to every response constructor; getInstance creates it lazily on first
 * call, with no synchronization.
 */
public class ProtocolData implements Serializable {

    private static final long serialVersionUID = 1L;
    private static ProtocolData protocolData = null;

    public static ProtocolData getInstance() {
        if (protocolData == null) {
            protocolData = new ProtocolData();
        }
        return protocolData;
    }
}
