/*
 * Reads a push-message reply into five string fields. The id and the time interval arrive as
 * numbers and are turned into decimal strings. The other three fields are read as strings inside
 * the sub-object record.
 */
package com.nd.netprotocol;

import com.nd.netprotocol.netreader.NetReader;

public class NdPushData extends BaseNdData {

    private static final long serialVersionUID = 1L;

    // 推送消息ID
    public String id;

    // 推送标题
    public String title;

    // 跳转地址
    public String url;

    // 推送内容
    public String content;

    // 推送时间间隔
    public String timeInterval;

    public NdPushData(byte[] byteData) {
        super(byteData);
    }

    @Override
    void parseData(byte[] byteData) {
        if (byteData != null) {
            NetReader netReader = new NetReader(byteData);
            if (netReader.headCheck()) {
                // 数据正常
                resultState = netReader.getResult();
                int dataRecord = netReader.readInt(); // 主记录集
                if (dataRecord != 0) {
                    // 有数据结果
                    netReader.recordBegin(); // 主记录集开始
                    int objectRecord = netReader.readInt(); // 子对象记录集
                    if (objectRecord != 0) {
                        netReader.recordBegin(); // 存在子对象记录集，子对象记录开始
                        // The id is sent as a 64-bit integer. Concatenating it with "" turns it
                        // into its decimal text, so 42 becomes "42".
                        id = netReader.readInt64() + "";
                        title = netReader.readString();
                        url = netReader.readString();
                        content = netReader.readString();
                        // The interval is read as a 32-bit int and stored as text in the same way.
                        timeInterval = netReader.readInt() + "";
                        netReader.recordEnd(); // 子对象记录集结束
                    }
                    netReader.recordEnd(); // 主记录集结束
                }
            } else {
                resultState = netReader.getResult();
                errMsg = netReader.getErrorMsg();
            }
        }
    }
}
