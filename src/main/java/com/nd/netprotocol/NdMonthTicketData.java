/*
 * Parses a paged monthly-ticket list response into a Pagination and a list of Entry records.
 * parseData checks the header through NetReader, then reads two nested groups, opening each record
 * with recordBegin after a nonzero count and closing it with recordEnd in reverse order. Each
 * Entry is a static class but holds the owning NdMonthTicketData passed to its constructor.
 * toString prints the page info and then one entry per line.
 */
package com.nd.netprotocol;

import com.nd.netprotocol.netreader.NetReader;

import java.util.ArrayList;

/**
 * 月票列表
 */
public class NdMonthTicketData extends BaseNdData {

    private static final long serialVersionUID = 1L;

    public Pagination pageInfo;

    public ArrayList<Entry> entryList; // 列表-月票列表(3级分组)

    public NdMonthTicketData(byte[] bytes) {
        super(bytes);
    }

    @Override
    void parseData(byte[] data) {

        if (data == null)
            return;

        NetReader netReader = new NetReader(data);
        /*
         * 检测数据头，并查看状态码 1_标识错误码 2_是错误信息
         */
        if (!netReader.headCheck()) {
            this.resultState = netReader.getResult();
            this.errMsg = netReader.getErrorMsg();
        } else {
            /* 返回状态码 */
            this.resultState = netReader.getResult();
            /* 解析通信数据 */
            // 1级分组
            int value = netReader.readInt();
            // No first-level group: nothing has been opened yet, so no recordEnd is needed.
            if (value == 0)
                return;
            netReader.recordBegin();
            // 2级分组
            value = netReader.readInt();
            // Close the first-level record before leaving.
            if (value == 0) {
                netReader.recordEnd();
                return;
            }
            netReader.recordBegin();
            // 3级分组
            // 分页信息
            value = netReader.readInt();
            // Optional paging block of four ints, read as recordNum, pageSize, pageIndex, pageNum.
            if (value != 0) {
                netReader.recordBegin();
                pageInfo = new Pagination();
                pageInfo.recordNum = netReader.readInt();
                pageInfo.pageSize = netReader.readInt();
                pageInfo.pageIndex = netReader.readInt();
                pageInfo.pageNum = netReader.readInt();
                netReader.recordEnd();
            }
            // 列表-月票列表
            int length = netReader.readInt();
            // Always created once parsing reaches here; a count of 0 or below leaves it empty.
            entryList = new ArrayList<Entry>();
            for (int i = 0; i < length; i++) {
                // Each ticket record holds five strings read in this fixed order. ticketCount
                // arrives as text and is converted by parseInt from BaseNdData.
                netReader.recordBegin();
                Entry entry = new Entry(this);
                entry.resName = netReader.readString();
                entry.ticketCount = parseInt(netReader.readString());
                entry.resImg = netReader.readString();
                entry.addTime = netReader.readString();
                entry.actionUrl = netReader.readString();
                entryList.add(entry);

                netReader.recordEnd();
            }
            // Close the second- and first-level records, innermost first.
            netReader.recordEnd();
            netReader.recordEnd();
        }
    }

    @Override
    public String toString() {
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
     * 3级分组：月票列表
     */
    public static class Entry {
        /**
         * Set once by the constructor; parseData passes the object that owns the list.
         */
        final NdMonthTicketData outer;

        public Entry(NdMonthTicketData outer) {
            super();
            this.outer = outer;
        }

        public String resName; // 书名

        public int ticketCount; // 月票数

        public String resImg; // 书封面

        public String addTime; // 添加时间

        public String actionUrl;

        /**
         * Uses addTime, resName and ticketCount, the same fields equals checks, so equal entries
         * hash alike; resImg and actionUrl play no part in identity.
         */
        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result
                    + ((addTime == null) ? 0 : addTime.hashCode());
            result = prime * result
                    + ((resName == null) ? 0 : resName.hashCode());
            result = prime * result + ticketCount;
            return result;
        }

        /**
         * Entries match when addTime, resName and ticketCount all agree, with null matching only
         * null.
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
            if (addTime == null) {
                if (other.addTime != null)
                    return false;
            } else if (!addTime.equals(other.addTime))
                return false;
            if (resName == null) {
                if (other.resName != null)
                    return false;
            } else if (!resName.equals(other.resName))
                return false;
            if (ticketCount != other.ticketCount)
                return false;
            return true;
        }

        @Override
        public String toString() {
            StringBuilder sBuilder = new StringBuilder("")
                    .append("resName: ").append(resName)
                    .append(", ticketCount: ").append(ticketCount)
                    .append(", resImg: ").append(resImg)
                    .append(", addTime: ").append(addTime)
                    .append(", actionUrl: ").append(actionUrl);
            return sBuilder.toString();
        }

        private NdMonthTicketData getOuterType() {
            return outer;
        }

    }

}
