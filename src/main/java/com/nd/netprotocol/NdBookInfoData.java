/*
 * Decodes a resource-info response into a book id, a name and a resource type, which are read
 * inside two nested records after the head check.
 */
package com.nd.netprotocol;

import com.nd.netprotocol.netreader.NetReader;

/**
 * 获取资源信息
 *
 */
public class NdBookInfoData extends BaseNdData{

    private static final long serialVersionUID = 1L;
    
    public String  bookId;
    public String  bookName;
    public int  resType;
    
    public NdBookInfoData(byte[] pbData) {
        super(pbData);
    }

    @Override
    void parseData(byte[] pbData) {
        if (pbData == null) {
            return;
        }
        
        NetReader reader = new NetReader(pbData);
        if (reader.headCheck()) {
            resultState = reader.getResult();
        } else {
            resultState = reader.getResult();
            errMsg = reader.getErrorMsg();
            return;
        }
        
        int count = reader.readInt(); // item个数
        if (count == 0) {
            return;
        }
        reader.recordBegin(); // 占位
        
        // A zero inner count closes the outer record before returning, leaving all three fields
        // unset.
        count = reader.readInt();// 「城」
        if (count == 0) {
            reader.recordEnd();
            return;
        }
        reader.recordBegin(); // 占位

        // The id arrives as a 64-bit integer and is stored as its decimal text, so 1234567890123
        // becomes "1234567890123".
        bookId = reader.readInt64()+"";
        bookName = reader.readString();
        resType = reader.readInt();
        
        reader.recordEnd();
        reader.recordEnd();

    }

}
