/*
 * Decodes an ad response into a list of entries, each with a platform number, a title, an image
 * address and a link. After a passed head check and a nonzero item count, parseData reads an entry
 * count. It then reads one record per entry, with the fields in a fixed order.
 */
package com.nd.netprotocol;

import com.nd.netprotocol.netreader.NetReader;

import java.util.ArrayList;

/**
 * 广告版本数据
 */
public class NdAdData extends BaseNdData {

    /**
     * 序列化ID
     */
    private static final long serialVersionUID = 1L;

    /**
     * 广告条目
     */
    public class Entry {

        public int platform; //平台
        public String title; //标题
        public String adImgSrc; //广告图地址
        public String adUrl; //跳转链接地址

        @Override
        public String toString() {
            return new StringBuilder("platform: ").append(platform).append(", title: ").append(title)
                    .append(", adImgSrc: ").append(adImgSrc).append(", adUrl: ").append(adUrl)
                    .toString();
        }
    }

    public ArrayList<Entry> entryList;

    public NdAdData(byte[] pbData) {
        super(pbData);
    }

    @Override
    void parseData(byte[] pbData) {
        if (pbData == null) {
            return;
        }

        NetReader reader = new NetReader(pbData);
        if (reader.headCheck()) {
            resultState = reader.getResult();
        } else {
            resultState = reader.getResult();
            errMsg = reader.getErrorMsg();
            return;
        }

        int count = reader.readInt(); // item个数
        if (count == 0) {
            return;
        }
        reader.recordBegin(); // 占位

        // The list exists only once the head check passes and the item count is nonzero; otherwise
        // it stays null, and a zero entry count leaves it empty.
        entryList = new ArrayList<Entry>();
        count = reader.readInt(); // entryList item个数
        for (int i = 0; i < count; i++) {
            // Each entry has its own record, closed before the next one starts.
            reader.recordBegin(); // 占位
            Entry entry = new Entry();
            entry.platform = reader.readInt();
            entry.title = reader.readString();
            entry.adImgSrc = reader.readString();
            entry.adUrl = reader.readString();
            entryList.add(entry);
            reader.recordEnd();
        }

        reader.recordEnd();
    }
}
