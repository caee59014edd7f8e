/*
 * Holds one order read from a response; the parsers fill it in wire order, which puts OrderSerial
 * before OrderMoney and OrderStatus before StartDateTime.
 */
package com.elvedor.android.protocol;

import java.io.Serializable;

public class OrderEntity extends ProtocolResponse implements Serializable {

    private static final long serialVersionUID = 1L;
    public String AppName;
    public String MerchandiseName;
    public double OrderMoney;
    public String OrderSerial;
    public String StartDateTime;
    public int OrderStatus;
    public String CooperatorDateTime;
    public long AppID;

    public OrderEntity(ProtocolData protocolData) {
        super(protocolData);
    }
}
