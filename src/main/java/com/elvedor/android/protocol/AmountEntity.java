/*
 * Holder for one amount record, filled by the parsers in the order id, type, balance, status,
 * amount.
 */
package com.elvedor.android.protocol;

public class AmountEntity extends ProtocolResponse {
    public long id;
    public int type;
    public double balance;
    public int status;
    public double amount;

    public AmountEntity(ProtocolData protocolData) {
        super(protocolData);
    }
}
