package com.elvedor.android.protocol;

/**
 * Account record filled field by field, in wire order, by the three user-account parsers.
 */
public class ProtocolData$UserAccountEntity extends ProtocolResponse {
    public long accountId;
    public String accountName;
    public String accountNo;
    public int accountType;
    public double balance;
    public int accountStatus;
    public double frozenMoney;
    public int vipLevel;
    public int points;

    public ProtocolData$UserAccountEntity(ProtocolData protocolData) {
        super(protocolData);
    }
}
