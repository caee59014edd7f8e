/*
 * Parses the urge-info response into a head, a promotion span, a list of reveal/urge pairs and a
 * footer. parseData checks the header through NetReader, then inside two nested groups reads four
 * strings in fixed order. Each string is packed text that is split into parts rather than read as
 * separate fields. A part whose text is empty or splits too short leaves its field null, so
 * callers must check head, span and entryList. toString prints ** for any missing part.
 */
package com.nd.netprotocol;

import android.text.TextUtils;

import com.nd.netprotocol.netreader.NetReader;

import java.util.ArrayList;

/**
 * 我的催更信息
 */
public class NdMyUrgeInfoData extends BaseNdData {

    private static final long serialVersionUID = 1L;

    public Head head;

    public Span span; // 推广文案

    public ArrayList<Entry> entryList; // 催更信息列表(3级分组)

    public String footer;

    public NdMyUrgeInfoData(byte[] bytes) {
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
            // No first-level group: return before any record is opened.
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
            // 我的催更信息头部
            String strRst = netReader.readString();
            // The head is built only when the text splits into at least three parts: the title,
            // the coins as a float, and the urge info; any extra parts are ignored.
            if (!TextUtils.isEmpty(strRst)) {
                String[] sRst = split(strRst);
                if (sRst != null && sRst.length >= 3) {
                    head = new Head(this);
                    head.title = sRst[0];
                    head.coins = parseFloat(sRst[1]);
                    head.urgeInfo = sRst[2];
                }
            }
            // 推广文案
            strRst = netReader.readString();
            // The span needs at least two parts, title and url; with fewer, span stays null.
            if (!TextUtils.isEmpty(strRst)) {
                String[] sRst = split(strRst);
                if (sRst != null && sRst.length >= 2) {
                    span = new Span(this);
                    span.title = sRst[0];
                    span.url = sRst[1];
                }
            }
            // 催更信息列表
            strRst = netReader.readString();
            // Entries are comma-separated, and each is a pair split on a pipe, so "3|5" gives
            // reveal 3 and urge 5. Empty items and items with fewer than two parts are dropped, so
            // the list can end up shorter than its starting capacity, and it stays null when the
            // text is empty.
            if (!TextUtils.isEmpty(strRst)) {
                String[] sRstArray = split(strRst, ",");
                if (sRstArray != null && sRstArray.length > 0) {
                    entryList = new ArrayList<Entry>(sRstArray.length);
                    for (String strItem : sRstArray) {
                        if (!TextUtils.isEmpty(strItem)) {
                            String[] sRst = split(strItem, "\\|");
                            if (sRst != null && sRst.length >= 2) {
                                Entry entry = new Entry(this);
                                entry.reveal = parseInt(sRst[0]);
                                entry.urge = parseInt(sRst[1]);
                                entryList.add(entry);
                            }
                        }
                    }
                }
            }
            // 页尾
            footer = netReader.readString();

            // Close the second- and first-level records, innermost first.
            netReader.recordEnd();
            netReader.recordEnd();
        }
    }

    @Override
    public String toString() {
        StringBuilder sbBuilder = new StringBuilder()
                .append("title: " + (head == null ? "**" : head.toString()))
                .append(", span: " + (span == null ? "**" : span.toString()))
                .append(", entryList: "
                        + (entryList == null ? "**" : entryList.toString()))
                .append(", footer: " + footer);
        return sbBuilder.toString();
    }

    /*
     * 2级分组：无
     */

    /**
     * 3级分组：我的催更信息头部
     */
    public static class Head {

        /**
         * Owner passed in by parseData; Span and Entry hold it the same way.
         */
        final NdMyUrgeInfoData outer;

        public Head(NdMyUrgeInfoData outer) {
            super();
            this.outer = outer;
        }

        public String title;

        public float coins;

        public String urgeInfo;

        @Override
        public String toString() {
            StringBuilder sBuilder = new StringBuilder("")
                    .append("title: ").append(title).append(", coins:")
                    .append(coins).append(", urgeInfo:").append(urgeInfo);
            return sBuilder.toString();
        }


    }

    /**
     * 3级分组：推广文案
     */
    public static class Span {

        final NdMyUrgeInfoData outer;

        public Span(NdMyUrgeInfoData outer) {
            super();
            this.outer = outer;
        }

        public String title;

        public String url;

        @Override
        public String toString() {
            StringBuilder sBuilder = new StringBuilder("")
                    .append("title: ").append(title).append(", url:").append(url);
            return sBuilder.toString();
        }

    }

    /**
     * 3级分组：催更信息列表
     */
    public static class Entry {

        final NdMyUrgeInfoData outer;

        public Entry(NdMyUrgeInfoData outer) {
            super();
            this.outer = outer;
        }

        public int reveal;

        public int urge;

        @Override
        public String toString() {
            StringBuilder sBuilder = new StringBuilder("")
                    .append("reveal: ").append(reveal).append(", urge:").append(urge);
            return sBuilder.toString();
        }

    }

}
