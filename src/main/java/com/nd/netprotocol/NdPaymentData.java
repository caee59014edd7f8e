/*
 * Reads a server reply about payments into optional paging data and a list of payment entries.
 * parseData walks nested records through one NetReader in a fixed order: the header check, the
 * main-record flag, the sub-object flag, an optional paging record, and then a counted run of
 * entry records. Each recordBegin is closed by a matching recordEnd. If the header check fails,
 * only resultState and errMsg are set. toString prints the paging line first and then one line per
 * non-null entry. Entry equality and hashing use only four of its string fields.
 */
package com.nd.netprotocol;

import com.nd.netprotocol.netreader.NetReader;

import java.util.ArrayList;

public class NdPaymentData extends BaseNdData {

    private static final long serialVersionUID = 1L;

    // 分页信息
    public Pagination pageInfo;

    // 列表信息
    public ArrayList<Entry> entryList;

    public NdPaymentData(byte[] byteData) {
        super(byteData);
    }

    @Override
    void parseData(byte[] byteData) {
        if (byteData != null) {
            NetReader netReader = new NetReader(byteData);
            if (netReader.headCheck()) {
                // 数据正常
                resultState = netReader.getResult();
                // A zero main-record flag stops the parse here, so pageInfo and entryList both
                // stay null.
                int dataRecord = netReader.readInt(); // 主记录集
                if (dataRecord != 0) {
                    // 有数据结果
                    netReader.recordBegin(); // 主记录集开始
                    int objectRecord = netReader.readInt(); // 子对象记录集
                    // With a zero sub-object flag the reader skips straight to the closing
                    // recordEnd, and entryList stays null.
                    if (objectRecord != 0) {
                        netReader.recordBegin(); // 存在子对象记录集，子对象记录开始
                        int countRecord = netReader.readInt(); // 存在子对象计数记录
                        // The paging record is optional. When its flag is zero, pageInfo stays
                        // null and the next int read is the entry count.
                        if (countRecord != 0) {
                            // 存在分页信息
                            netReader.recordBegin();
                            pageInfo = new Pagination();
                            // The four ints must be read in this wire order. Swapping any two
                            // reads would assign each value to the wrong paging field.
                            pageInfo.recordNum = netReader.readInt();
                            pageInfo.pageSize = netReader.readInt();
                            pageInfo.pageIndex = netReader.readInt();
                            pageInfo.pageNum = netReader.readInt();
                            netReader.recordEnd();
                        }
                        // 列表信息
                        int entryCount = netReader.readInt();
                        // The list is created before the loop, so a present sub-object always
                        // yields a non-null list. With an entryCount of 0 or below the loop does
                        // not run and the list stays empty.
                        entryList = new ArrayList<Entry>();
                        for (int i = 0; i < entryCount; i++) {
                            netReader.recordBegin();
                            Entry entry = new Entry();
                            // Every entry holds seven string reads in wire order, and all of them
                            // must be consumed before recordEnd closes the entry.
                            entry.bookID = netReader.readString();
                            entry.bookName = netReader.readString();
                            entry.subName = netReader.readString();
                            // Prices arrive as strings and go through the inherited parseFloat
                            // helper, as does yesterPrice below.
                            entry.orderPrice = parseFloat(netReader.readString());
                            entry.payTime = netReader.readString();
                            entry.actionUrl = netReader.readString();
                            entry.yesterPrice = parseFloat(netReader.readString());
                            entryList.add(entry);
                            netReader.recordEnd();
                        }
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

    @Override
    public String toString() {
        StringBuilder dataBuilder = new StringBuilder();
        // The newline is appended even when pageInfo is null, so output without paging starts with
        // an empty line.
        dataBuilder.append((pageInfo == null ? "" : pageInfo.toString())).append("\n");
        if (entryList == null || entryList.isEmpty()) {
            // do nothing.
        } else {
            for (Entry entry : entryList) {
                if (entry != null) {
                    dataBuilder.append(entry.toString()).append("\n");
                }
            }
        }
        return dataBuilder.toString();
    }

    /**
     * Entry is a non-static inner class, so each instance is tied to the NdPaymentData that
     * created it.
     */
    public class Entry {

        // 书籍ID
        public String bookID;

        // 书籍名称
        public String bookName;

        // 章节名称
        public String subName;

        // 付费数量
        public float orderPrice;

        // 付费时间
        public String payTime;

        // 续租地址
        public String actionUrl;

        // 昨日扣费
        public float yesterPrice;

        /***************************************************************************
         * Override Methods...
         **************************************************************************/
        @Override
        public int hashCode() {
            // Combines bookID, bookName, payTime and subName with the usual 31-multiplier scheme,
            // and null fields count as 0. These are the same four fields equals compares, so equal
            // entries hash alike. Entries that differ only in orderPrice, actionUrl or yesterPrice
            // are equal.
            final int prime = 31;
            int result = 1;
            result = prime * result + ((bookID == null) ? 0 : bookID.hashCode());
            result = prime * result + ((bookName == null) ? 0 : bookName.hashCode());
            result = prime * result + ((payTime == null) ? 0 : payTime.hashCode());
            result = prime * result + ((subName == null) ? 0 : subName.hashCode());
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            // Comparing exact runtime classes means an instance of a subclass never equals a plain
            // Entry.
            if (getClass() != obj.getClass()) {
                return false;
            }
            Entry other = (Entry)obj;
            if (bookID == null) {
                if (other.bookID != null) {
                    return false;
                }
            } else if (!bookID.equals(other.bookID)) {
                return false;
            }
            if (bookName == null ? other.bookName != null : !bookName.equals(other.bookName)) {
                return false;
            }
            if (payTime == null ? other.payTime != null : !payTime.equals(other.payTime)) {
                return false;
            }
            if (subName == null ? other.subName != null : !subName.equals(other.subName)) {
                return false;
            }
            return true;
        }

        @Override
        public String toString() {
            StringBuilder dataBuilder = new StringBuilder();
            dataBuilder.append("bookID: ").append(bookID);
            dataBuilder.append(", bookName: ").append(bookName);
            dataBuilder.append(", subName: ").append(subName);
            dataBuilder.append(", orderPrice: ").append(orderPrice);
            dataBuilder.append(", payTime: ").append(payTime);
            dataBuilder.append(", actionUrl: ").append(actionUrl);
            dataBuilder.append(", yesterPrice").append(yesterPrice);
            return dataBuilder.toString();
        }

        private NdPaymentData getOuterType() {
            return NdPaymentData.this;
        }

    }

}
