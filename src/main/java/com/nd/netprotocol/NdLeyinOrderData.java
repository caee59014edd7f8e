/*
 * Parses a paged order-list response from a byte buffer into a Pagination and a list of Entry
 * records. The constructor hands the bytes to the BaseNdData constructor, and parseData walks a
 * NetReader through a header check and then two nested groups; each group is opened with
 * recordBegin after a nonzero count and closed with recordEnd in reverse order. If the header
 * check fails, only resultState and errMsg are set. Otherwise the fields are filled in the exact
 * order they appear on the wire. toString prints the page info and then one entry per line.
 */
package com.nd.netprotocol;

import com.nd.netprotocol.netreader.NetReader;

import java.util.ArrayList;

/**
 * 乐印订单
 */
public class NdLeyinOrderData extends BaseNdData {

    private static final long serialVersionUID = 1L;

    /**
     * Stays null when the paging flag read in parseData is 0, when parsing stops early, or when
     * the header check fails.
     */
    public Pagination pageInfo;

    /**
     * Null until parseData reaches the list; from then on non-null, possibly empty, and holding
     * entries in wire order.
     */
    public ArrayList<Entry> entryList; // 列表-订单列表(3级分组)

    public NdLeyinOrderData(byte[] bytes) {
        super(bytes);
    }

    @Override
    void parseData(byte[] data) {

        // A null buffer returns at once, leaving resultState, errMsg, pageInfo and entryList
        // untouched.
        if (data == null)
            return;

        NetReader netReader = new NetReader(data);
        /*
         * 检测数据头，并查看状态码 1_标识错误码 2_是错误信息
         */
        if (!netReader.headCheck()) {
            // On a failed header the body is not read, so pageInfo and entryList stay null.
            this.resultState = netReader.getResult();
            this.errMsg = netReader.getErrorMsg();
        } else {
            /* 返回状态码 */
            this.resultState = netReader.getResult();
            /* 解析通信数据 */
            // 1级分组
            int value = netReader.readInt();
            // A zero first-level count means there is no body; returning here needs no recordEnd
            // because no record has been opened yet.
            if (value == 0)
                return;
            netReader.recordBegin();
            // 2级分组
            value = netReader.readInt();
            // The second-level group is absent, so only the first-level record opened above is
            // closed before returning.
            if (value == 0) {
                netReader.recordEnd();
                return;
            }
            netReader.recordBegin();
            // 3级分组
            // 分页信息
            value = netReader.readInt();
            // The paging block is optional: a nonzero flag is followed by four ints, read in the
            // order recordNum, pageSize, pageIndex, pageNum.
            if (value != 0) {
                netReader.recordBegin();
                pageInfo = new Pagination();
                pageInfo.recordNum = netReader.readInt();
                pageInfo.pageSize = netReader.readInt();
                pageInfo.pageIndex = netReader.readInt();
                pageInfo.pageNum = netReader.readInt();
                netReader.recordEnd();
            }
            // 列表-订单列表
            int length = netReader.readInt();
            // The count read just before is the number of order records; a count of 0 or below
            // runs no iterations and gives an empty list, not null.
            entryList = new ArrayList<Entry>();
            for (int i = 0; i < length; i++) {
                // Each order is its own record, and its ten strings must be read in exactly this
                // order because skipping one shifts every later field; numeric values arrive as
                // text and go through the BaseNdData parse helpers.
                netReader.recordBegin();
                Entry entry = new Entry();
                entry.resImg = netReader.readString();
                entry.orderNumber = netReader.readString();
                entry.resName = netReader.readString();
                entry.resID = parseLong(netReader.readString());
                entry.orderCount = parseInt(netReader.readString());
                entry.orderStatus = netReader.readString();
                entry.OrderCoin = parseInt(netReader.readString());
                entry.OrderPrice = parseFloat(netReader.readString());
                entry.ActionUrl = netReader.readString();
                entry.ndAction = netReader.readString();
                entryList.add(entry);

                netReader.recordEnd();
            }
            // These two calls close the second- and first-level records, innermost first, matching
            // the recordBegin calls above.
            netReader.recordEnd();
            netReader.recordEnd();
        }
    }

    @Override
    public String toString() {
        // A missing page info still produces an empty first line, so entries always start on the
        // second line.
        StringBuilder sbBuilder = new StringBuilder(
                (pageInfo == null ? "" : pageInfo.toString())).append("\n");
        if (entryList != null && !entryList.isEmpty()) {
            for (Entry found : entryList) {
                if (found != null)
                    sbBuilder.append(found.toString()).append("\n");
            }
        }
        return sbBuilder.toString();
    }

    /*
     * 2级分组：无
     */

    /**
     * 3级分组：订单列表
     */
    public class Entry {

        public String resImg; // 图片

        public String orderNumber; // 订单号

        public String resName; // 名称

        public long resID; // resid

        public int orderCount; // 份数

        public String orderStatus; // 订单状态

        public int OrderCoin; // 订单币数

        public float OrderPrice; // 订单价格

        public String ActionUrl; // 跳转地址

        public String ndAction;

        /**
         * Combines orderNumber, resID and resName, the same fields equals compares, so equal
         * entries hash alike. resID is folded to 32 bits by XORing its halves; for example, resID
         * 0x100000002 XOR 1 gives 0x100000003, and the cast to int leaves 3.
         */
        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime
                    * result
                    + ((orderNumber == null) ? 0 : orderNumber.hashCode());
            result = prime * result + (int) (resID ^ (resID >>> 32));
            result = prime * result + ((resName == null) ? 0 : resName.hashCode());
            return result;
        }

        /**
         * Entries are equal when orderNumber, resID and resName all match, with null matching only
         * null. The other fields are ignored, and the getClass() check rejects subclasses.
         */
        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            Entry other = (Entry) obj;
            if (orderNumber == null) {
                if (other.orderNumber != null)
                    return false;
            } else if (!orderNumber.equals(other.orderNumber))
                return false;
            if (resID != other.resID)
                return false;
            if (resName == null) {
                if (other.resName != null)
                    return false;
            } else if (!resName.equals(other.resName))
                return false;
            return true;
        }

        @Override
        public String toString() {
            StringBuilder sBuilder = new StringBuilder("")
                    .append("resImg: ").append(resImg)
                    .append(", orderNumber: ").append(orderNumber)
                    .append(", resName: ").append(resName)
                    .append(", resID: ").append(resID)
                    .append(", orderCount: ").append(orderCount)
                    .append(", orderStatus: ").append(orderStatus)
                    .append(", OrderCoin: ").append(OrderCoin)
                    .append(", OrderPrice: ").append(OrderPrice)
                    .append(", ActionUrl: ").append(ActionUrl)
                    .append(", ndAction:").append(ndAction);
            return sBuilder.toString();
        }

        private NdLeyinOrderData getOuterType() {
            return NdLeyinOrderData.this;
        }

    }

}
