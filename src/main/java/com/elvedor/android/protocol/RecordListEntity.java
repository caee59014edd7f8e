/*
 * Holds the parsed records and a totalCount read from the stream; parseRecordList replaces the
 * initial records list with a new one.
 */
package com.elvedor.android.protocol;

import java.util.ArrayList;

public class RecordListEntity extends ProtocolResponse {

    public int totalCount;
    public ArrayList records = new ArrayList();
    public RecordListEntity(ProtocolData protocolData) {
        super(protocolData);
    }
}
