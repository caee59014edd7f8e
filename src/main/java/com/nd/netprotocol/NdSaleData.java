/*
 * Reads a sale or promotion reply into the action fields inherited from SuperByteNdData, a list of
 * SaleInfo items and a status value. The main record holds, in order, the action id, the
 * application id, the next update interval, a counted run of item records and finally the status
 * int. Each item is bracketed by its own recordBegin and recordEnd.
 */
package com.nd.netprotocol;

import com.nd.netprotocol.netreader.NetReader;

import java.util.ArrayList;

/***
 * 活动返回数据体
 * 
 * 
 */
public class NdSaleData extends SuperByteNdData {

    private static final long serialVersionUID = 1L;
    
    /**
     * Possible values of status, which is read as the last int of the main record.
     */
    public static final int STATUS_UNCKECK = 0;
    public static final int STATUS_CHECKED = 1;
    public static final int STATUS_GONE = 2;

    // 优惠信息集合
    public ArrayList<SaleInfo> dataList;

    // 请求返回的优惠信息状态
    public int status;

    public NdSaleData(byte[] byteData) {
        super(byteData);
    }

    @Override
    void parseData(byte[] byteData) {
        // Unlike the BaseNdData parsers, byteData goes to NetReader here without a null check
        // first.
        NetReader netReader = new NetReader(byteData);
        if (netReader.headCheck()) {
            // 数据正常
            resultState = netReader.getResult();
            int dataRecord = netReader.readInt(); // 主记录集
            if (dataRecord != 0) {
                // 有数据结果
                netReader.recordBegin(); // 主记录集开始
                
                // actionId, applicationId and nextUpdateTimeSpan are fields inherited from
                // SuperByteNdData and must be read before the item count.
                actionId = netReader.readString();
                applicationId = netReader.readString();
                nextUpdateTimeSpan= netReader.readInt();
                
                // The list is created only when the main record is present. With a count of 0 or
                // below it stays empty.
                dataList = new ArrayList<SaleInfo>();
                int listCount = netReader.readInt(); // 集合count
                for (int i = 0; i < listCount; i++) {
                    netReader.recordBegin();
                    SaleInfo info = new SaleInfo();
                    info.name = netReader.readString(); // 名称
                    info.value =netReader.readString(); // 价格
                    info.discount  = netReader.readString(); // 折扣
                    info.href = netReader.readString(); // 详情地址
                    dataList.add(info);
                    netReader.recordEnd();
                }
                // status comes after every item record, so it can only be read once the item loop
                // has consumed exactly listCount records.
                this.status = netReader.readInt(); // 优惠信息状态
                netReader.recordEnd(); // 主记录集结束
            }
        } else {
            resultState = netReader.getResult();
            errMsg = netReader.getErrorMsg();
        }
    }

    /***
     * 优惠活动数据体
     * 
     */
    public static class SaleInfo extends Args {

        private static final long serialVersionUID = 1L;

        public String name; // 名称

        public String value; // 价格

        public String discount; // 折扣

        public String href; // 详情地址

        public SaleInfo() {
        }

        public SaleInfo(int id, String name, String value, String discount, String href) {
            this.name = name;
            this.value = value;
            this.discount = discount;
            this.href = href;
        }

        @Override
        public String toString() {
            return "SaleInfo [name=" + name + ", value=" + value + ", discount=" + discount + ", href=" + href + "]";
        }

    }

}
