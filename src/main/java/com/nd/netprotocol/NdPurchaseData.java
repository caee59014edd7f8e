/*
 * Reads a purchase reply whose only payload is one download address, and on a failed header check
 * stores just the result code and error message.
 */
package com.nd.netprotocol;

import com.nd.netprotocol.netreader.NetReader;

public class NdPurchaseData  extends BaseNdData {

    private static final long serialVersionUID = 1L;
    // 购买后的下载地址
    public String downloadUrl;

    /**
     * The no-arg constructor goes through the base class without parsing, which leaves downloadUrl
     * null.
     */
    public NdPurchaseData(){
        super();
    }
    
    public NdPurchaseData(byte[] byteData) {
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
                        // 存在子对象记录集
                        downloadUrl = netReader.readString(); // 下载地址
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
