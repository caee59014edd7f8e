/*
 * Supplies one lazily created shared instance that every parsed response is built with, and nests
 * the account entity that the user-account actions return.
 */
package com.elvedor.android.protocol;

import java.io.Serializable;

public class ProtocolData implements Serializable {

    private static final long serialVersionUID = 1L;
    private static ProtocolData protocolData = null;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static ProtocolData getInstance() {
        if (protocolData == null) {
            protocolData = new ProtocolData();
        }
        return protocolData;
    }

    /**
     * Returned by all three user-account parsers, which read its nine fields in the same order.
     */
    public static class UserAccountEntity extends ProtocolResponse {
        public long accountId;
        public String accountName;
        public String accountNo;
        public int accountType;
        public double balance;
        public int accountStatus;
        public double frozenMoney;
        public int vipLevel;
        public int points;

        public UserAccountEntity(ProtocolData protocolData) {
            super(protocolData);
        }
    }
}
