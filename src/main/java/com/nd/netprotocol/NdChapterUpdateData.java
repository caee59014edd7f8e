/*
 * Decodes a chapter-update check response into a list of per-book latest-chapter records.
 * parseData checks the head and reads the action id, application id and refresh interval. It then
 * reads a count and one record per book: id, last chapter id and name, book name, link, completion
 * flag, update time and chapter count. All of these are kept as text except the flag.
 */
package com.nd.netprotocol;

import com.nd.android.pandareaderlib.log.Logger;
import com.nd.netprotocol.netreader.NetReader;

import java.util.ArrayList;

/**
 * 目录检查更新结构体 UpdateLableData
 */
public class NdChapterUpdateData extends SuperByteNdData {
    
    /**
     * 序列化ID
     */
    private static final long serialVersionUID = 1L;
    
    /**
     * 检查更新目录条目
     */
    public class ChapterInfo extends Args {
        
		private static final long serialVersionUID = 1L;
		public String bookID;
        public String lastChapterID;
        public String lastChapterName;
        public String bookName;
        public String href;
        public boolean isFull;
        public String lastUpdateTime;
        public String chapterNum;
        @Override
        public String toString() {
            return "ChapterInfo [bookID=" + bookID + ", lastChapterID="+ lastChapterID + ", lastChapterName="+ lastChapterName + ", bookName=" + bookName + ", href=" + href + ", isFull=" + isFull
                    + ", lastUpdateTime=" + lastUpdateTime  + ", chapterNum=" + chapterNum +"]";
        }
    }

    /**
     * 条目列表
     */
    public ArrayList<ChapterInfo> chapterInfoList;

    public NdChapterUpdateData(byte[] pbData) {
        super(pbData);
    }

    @Override
    void parseData(byte[] pbData) {
        NetReader reader = new NetReader(pbData);
        if (reader.headCheck()) {
            resultState = reader.getResult();
        } else {
            resultState = reader.getResult();
            errMsg = reader.getErrorMsg();
            return;
        }

        // A zero item count returns with chapterInfoList null; a zero book count later leaves the
        // list empty.
        int count = reader.readInt(); // item个数
        if (count == 0) {
            // 结果列表为空
            return;
        }

        reader.recordBegin(); // 占位
        actionId = reader.readString(); //活动(功能)ID
        applicationId = reader.readString(); //应用ID
        nextUpdateTimeSpan = reader.readInt(); //数据更新间隔(sec)
        chapterInfoList = new ArrayList<ChapterInfo>();
        count = reader.readInt(); // 结果条目数
        for (int i = 0; i < count; i++) {
            reader.recordBegin(); // 占位
            ChapterInfo chapterInfo = new ChapterInfo();
            chapterInfo.bookID = reader.readString();
            chapterInfo.lastChapterID = reader.readString();
            chapterInfo.lastChapterName = reader.readString();
            chapterInfo.bookName = reader.readString();
            chapterInfo.href = reader.readString();
            // The completion flag is text, turned into a boolean by the static parseBoolean of
            // BaseNdData.
            chapterInfo.isFull = BaseNdData.parseBoolean(reader.readString());
            chapterInfo.lastUpdateTime = reader.readString();
            chapterInfo.chapterNum = reader.readString();
            // Each parsed entry is written to the error log before it is added to the list.
            Logger.error(chapterInfo.toString());
            chapterInfoList.add(chapterInfo);
            reader.recordEnd();
        }
        
        reader.recordEnd();
    }

}
