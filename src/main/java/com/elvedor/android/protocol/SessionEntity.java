/*
 * Holds the four session values that parseSession keeps after skipping the first three values of
 * the object.
 */
package com.elvedor.android.protocol;

public class SessionEntity extends ProtocolResponse {
    public String token;
    public String userName;
    public long expireTime;
    public int loginFlag;

    public SessionEntity(ProtocolData protocolData) {
        super(protocolData);
    }
}
