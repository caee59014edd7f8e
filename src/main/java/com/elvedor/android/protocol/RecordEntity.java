/*
 * Holds one item of the record list; parseRecordList reads its id, then six strings in declaration
 * order.
 */
package com.elvedor.android.protocol;

public class RecordEntity extends ProtocolResponse {
    public long id;
    public String recordName;
    public String recordCode;
    public String createTime;
    public String updateTime;
    public String remark;
    public String note;

    public RecordEntity(ProtocolData protocolData) {
        super(protocolData);
    }


}
