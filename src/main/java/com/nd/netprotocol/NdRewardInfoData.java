/*
 * Reads a reward-info reply into four string fields: name, amount, count and image URL. All four
 * stay null unless both the main-record flag and the sub-object flag are non-zero.
 */
package com.nd.netprotocol;

import com.nd.netprotocol.netreader.NetReader;

public class NdRewardInfoData extends BaseNdData {

    private static final long serialVersionUID = 1L;

    // 用户姓名
    public String userName;

    // 打赏金额
    public String coin;

    // 打赏次数
    public String payNum;

    // 图片url
    public String imgUrl;

    public NdRewardInfoData(byte[] byteData) {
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

                    int objectRecord = netReader.readInt(); // 子对象记录集
                    if (objectRecord != 0) {

                        // The four fields are read in wire order straight after the sub-object
                        // flag, with no recordBegin or recordEnd of their own. Only the main
                        // record is closed after them.
                        userName = netReader.readString();
                        coin = netReader.readString();
                        payNum = netReader.readString();
                        imgUrl = netReader.readString();
                    }

                    netReader.recordEnd(); // 主记录集结束
                }

            } else {
                this.resultState = netReader.getResult();
                this.errMsg = netReader.getErrorMsg();
            }
        }

    }

}
