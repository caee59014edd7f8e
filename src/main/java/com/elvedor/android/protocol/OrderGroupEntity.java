/*
 * Holds one order group; parsers fill orders with OrderEntity objects and read orderCount
 * separately, after the list, not from its size.
 */
package com.elvedor.android.protocol;

import java.util.List;

public class OrderGroupEntity extends ProtocolResponse {
    public String groupName;
    public long groupId;
    public double totalAmount;
    public double discountAmount;
    public List orders;
    public long orderCount;

    public OrderGroupEntity(ProtocolData protocolData) {
        super(protocolData);
    }
}
