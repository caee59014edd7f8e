/*
 * Reads a notification reply whose body holds one true/false result. The result is read straight
 * inside the main record, with no sub-object flag in between.
 */
package com.nd.netprotocol;

import com.nd.netprotocol.netreader.NetReader;

/**
 * 通知返回结果-协议数据体
 * 
 */
public class NdResultData extends BaseNdData {

    private static final long serialVersionUID = 1L;

    // 结果true/false
    public boolean result;
    
    // 结果信息
    public String resultMessage;

    public NdResultData() {
        super();
    }
    
    public NdResultData(byte[] byteData) {
        super(byteData);
    }

    @Override
    void parseData(byte[] byteData) {
        if (byteData != null) {
            NetReader netReader = new NetReader(byteData);
            if (netReader.headCheck()) {
                
                // 数据正常
                this.resultState = netReader.getResult();
                
                int dataRecord = netReader.readInt(); // 主记录集
                if (dataRecord != 0) {
                    // 有数据结果
                    netReader.recordBegin(); // 主记录集开始
                    
                    // The flag arrives as a string and goes through the inherited parseBoolean. If
                    // the main-record flag is zero, result keeps its default of false.
                    this.result = parseBoolean(netReader.readString());
                    
                    netReader.recordEnd(); // 主记录集结束
                }
                
            } else {
                this.resultState = netReader.getResult();
                this.errMsg = netReader.getErrorMsg();
            }
        }
    }
    
    @Override
    public String toString() {
        // Only the boolean result is printed. resultMessage is not set by parseData and does not
        // appear here.
        return "result: " + result;
    }

}
