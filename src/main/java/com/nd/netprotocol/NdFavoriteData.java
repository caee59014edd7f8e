/*
 * Decodes a favourites answer with NetReader: after the head comes an outer record holding an
 * optional inner record, which holds an optional pagination record and then a counted list of book
 * records. A failed head only copies the result code and message. A zero flag for the outer or
 * inner record leaves pageInfo and entryList null, so callers must check both; a zero pagination
 * flag leaves only pageInfo null.
 */
package com.nd.netprotocol;

import com.nd.netprotocol.netreader.NetReader;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 收藏列表-协议数据体: one page of the user's favourite books with its pagination, laid out like
 * the other paged lists (main record, list record, pagination record, one record per entry).
 */
public class NdFavoriteData extends BaseNdData {

    private static final long serialVersionUID = 1L;

    public Pagination pageInfo;

    public ArrayList<Entry> entryList; // 收藏列表

    public NdFavoriteData(byte[] bytes) {
        super(bytes);
    }

    @Override
    void parseData(byte[] data) {
        if (data == null) {
            return;
        }
        NetReader netReader = new NetReader(data);
        if (!netReader.headCheck()) {
            this.resultState = netReader.getResult();
            this.errMsg = netReader.getErrorMsg();
            return;
        }
        // Copied on success too, so it holds the head's code before the body is read.
        this.resultState = netReader.getResult();
        // 1级分组
        if (netReader.readInt() == 0) {
            return;
        }
        netReader.recordBegin();
        // 2级分组
        if (netReader.readInt() != 0) {
            netReader.recordBegin();
            // 分页信息
            if (netReader.readInt() != 0) {
                netReader.recordBegin();
                pageInfo = new Pagination();
                pageInfo.recordNum = netReader.readInt();
                pageInfo.pageSize = netReader.readInt();
                pageInfo.pageIndex = netReader.readInt();
                pageInfo.pageNum = netReader.readInt();
                netReader.recordEnd();
            }
            // 列表-收藏列表
            int length = netReader.readInt();
            // The count follows the pagination record; if the inner record ends first, NetReader
            // yields 0 and the list is empty but not null.
            entryList = new ArrayList<Entry>();
            for (int i = 0; i < length; i++) {
                // Each book is its own record, and recordEnd jumps to its declared end, so fields
                // past the six read here are skipped and the next book still lines up.
                netReader.recordBegin();
                Entry entry = new Entry();
                entry.bookID = netReader.readString();
                entry.bookName = netReader.readString();
                entry.authorName = netReader.readString();
                entry.cname = netReader.readString();
                entry.imageUrl = netReader.readString();
                entry.actionUrl = netReader.readString();
                entryList.add(entry);
                netReader.recordEnd();
            }
            netReader.recordEnd();
        }
        // Records close innermost first, because NetReader keeps their ends on a stack.
        netReader.recordEnd();
    }

    /**
     * 收藏的一本书
     */
    public static class Entry implements Serializable {

        private static final long serialVersionUID = 1L;

        public String bookID; // 书籍ID
        public String bookName; // 书名
        public String authorName; // 作者
        public String cname; // 分类名
        public String imageUrl; // 封面地址
        public String actionUrl; // 跳转Url
    }
}
