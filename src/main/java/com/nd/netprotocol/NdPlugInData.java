/*
 * Decodes a plug-in list answer with NetReader: after the head, one record holds the page index,
 * the page count, a base URL and a counted list of item records, each read into a PlugInData.
 * dataList is made before anything is checked, so getDataList returns an empty list rather than
 * null when the data is null, the head fails or the body flag is zero. The other fields keep their
 * defaults in those cases. Every PlugInData field is filled by this parse except used, which the
 * caller sets afterwards.
 */
package com.nd.netprotocol;

import com.nd.netprotocol.netreader.NetReader;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 插件列表-协议数据体: one page of the plug-in centre (plug-ins, fonts), with the page position and
 * the base address of the members' downloads.
 */
public class NdPlugInData extends BaseNdData {

    private static final long serialVersionUID = 1L;

    private int pageIndex;
    private int pageNum;
    private String vipBaseUrl;
    private ArrayList<PlugInData> dataList; // no initialiser: parseData runs from the base constructor, before it

    public NdPlugInData(byte[] bytes) {
        super(bytes);
    }

    @Override
    void parseData(byte[] data) {
        dataList = new ArrayList<PlugInData>();
        if (data == null) {
            return;
        }
        NetReader netReader = new NetReader(data);
        if (!netReader.headCheck()) {
            this.resultState = netReader.getResult();
            this.errMsg = netReader.getErrorMsg();
            return;
        }
        this.resultState = netReader.getResult();
        // A zero flag means no body, so the list stays empty and the page fields keep zero and
        // null.
        if (netReader.readInt() == 0) {
            return;
        }
        netReader.recordBegin();
        pageIndex = netReader.readInt();
        pageNum = netReader.readInt();
        vipBaseUrl = netReader.readString();
        // The count comes after the three page fields; if the record ends early, NetReader yields
        // 0 and the loop does not run.
        int length = netReader.readInt();
        for (int i = 0; i < length; i++) {
            netReader.recordBegin();
            PlugInData item = new PlugInData();
            // The read order must match the server's record: an int id, a string id, an int type,
            // six strings, the price as a string and the purchased flag as an int. Reading one out
            // of place shifts every later field of this item, though recordEnd still realigns the
            // next one.
            item.id = netReader.readInt();
            item.itemId = netReader.readString();
            item.type = netReader.readInt();
            item.name = netReader.readString();
            item.packageName = netReader.readString();
            item.size = netReader.readString();
            item.remark = netReader.readString();
            item.downloadUrl = netReader.readString();
            item.posterUrl = netReader.readString();
            // The price is sent as text and converted by the inherited parseFloat.
            item.price = parseFloat(netReader.readString());
            // The purchased flag arrives as an int; it is turned into text so that the inherited
            // parseBoolean can read it.
            item.purchased = parseBoolean(netReader.readInt() + "");
            dataList.add(item);
            netReader.recordEnd();
        }
        netReader.recordEnd();
    }

    public final int getPageIndex() {
        return pageIndex;
    }

    public final int getPageNum() {
        return pageNum;
    }

    public final String getVipBaseUrl() {
        return vipBaseUrl;
    }

    public final ArrayList<PlugInData> getDataList() {
        return dataList;
    }

    /**
     * 一个插件
     */
    public static class PlugInData implements Serializable {

        private static final long serialVersionUID = 1L;

        private int id;
        private String itemId;
        private int type; // 1、3 插件，2 字体
        private String name;
        private String packageName;
        private String size;
        private String remark;
        private String downloadUrl;
        private String posterUrl;
        private float price;
        private boolean purchased;
        private boolean used; // 本地是否已安装

        public final int getId() {
            return id;
        }

        public final String getItemId() {
            return itemId;
        }

        public final int getType() {
            return type;
        }

        public final String getName() {
            return name;
        }

        public final String getPackageName() {
            return packageName;
        }

        public final String getSize() {
            return size;
        }

        public final String getRemark() {
            return remark;
        }

        public final String getDownloadUrl() {
            return downloadUrl;
        }

        public final String getPosterUrl() {
            return posterUrl;
        }

        public final float getPrice() {
            return price;
        }

        public final boolean isPurchased() {
            return purchased;
        }

        public final boolean isUsed() {
            return used;
        }

        /**
         * Not part of the answer: it stays false after parsing until setUsed marks it.
         */
        public final void setUsed(boolean used) {
            this.used = used;
        }
    }
}
