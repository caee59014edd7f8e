/*
 * Reads sign-in detail records and keeps the day index, the enable flag and the reward text of the
 * last record only. Each sub-record is bracketed by recordBegin and recordEnd. Its day index is
 * reduced modulo the number of sign-in days before it is stored.
 */
package com.nd.netprotocol;

import com.nd.netprotocol.netreader.NetReader;

public class NdSignDetailData extends BaseNdData {

    private static final long serialVersionUID = 1L;

    /** 没有签到：0 */
    public static final int SIGN_DISABLE = 0;
    /** 有签到可以签到:1 */
    public static final int SIGN_ENABLE = 1;

    /** 默认日期:0 */
    public static final int SIGNED_DAY_0 = 0;
    /** 签到日期1:第1天 */
    public static final int SIGNED_DAY_1 = 1;
    /** 签到日期2:第2天 */
    public static final int SIGNED_DAY_2 = 2;
    /** 签到日期3:第3天 */
    public static final int SIGNED_DAY_3 = 3;
    /** 签到日期4:第4天 */
    public static final int SIGNED_DAY_4 = 4;
    /** 签到日期总数 */
    private static final int SIGNED_DAY_TOTAL = 5;

    /** 签到日期索引 */
    private int index;
    /** 是否有签到 */
    private int enable;
    /** 签到文案 */
    private String coinStr;

    public NdSignDetailData(byte[] byteData) {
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

                    int objectRecord = netReader.readInt(); // 子对象记录集数量
                    // Every loop pass overwrites the same three fields, so only the last record's
                    // values remain. With a count of 0, all three keep their defaults.
                    for (int i = 0; i < objectRecord; i++) {
                        netReader.recordBegin(); // 子对象记录集
                        
                        // The raw day value is reduced modulo 5: 7 becomes 2 and 5 becomes 0.
                        // Java's remainder keeps the sign of the left operand, so -1 would stay
                        // -1.
                        index = netReader.readInt() % SIGNED_DAY_TOTAL;
                        enable = netReader.readInt();
                        coinStr = netReader.readString();
                        
                        netReader.recordEnd(); // 子对象记录集结束
                    }
                    netReader.recordEnd(); // 主记录集结束
                }
            } else {
                this.resultState = netReader.getResult();
                this.errMsg = netReader.getErrorMsg();
            }
        }
    }

    public int getIndex() {
        return index;
    }

    /**
     * Returns the raw int from the wire, meant to be compared with SIGN_DISABLE and SIGN_ENABLE.
     */
    public int getEnable() {
        return enable;
    }

    public String getCoinStr() {
        return coinStr;
    }

}
