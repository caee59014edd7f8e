/*
 * Holds a batch id and a raw list that the grouped-order parsers fill with OrderGroupEntity
 * objects.
 */
package com.elvedor.android.protocol;

import java.util.List;

public class OrderBatchEntity extends ProtocolResponse {
    public long batchId;
    public List groups;

    public OrderBatchEntity(ProtocolData protocolData) {
        super(protocolData);
    }
}
