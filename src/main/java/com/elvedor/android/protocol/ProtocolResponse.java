/*
 * Base of every parsed response; its constructor ignores the ProtocolData argument.
 */
package com.elvedor.android.protocol;

public class ProtocolResponse {
    public String ApplicationID;
    public long NextUpdateTimeSpan;
    /**
     * Kept as text; parseBaseResponse converts the numeric id by string concatenation.
     */
    public String ActionID;
    public boolean result;
    public String errorMsg;

    public ProtocolResponse(ProtocolData protocolData) {
    }
}
