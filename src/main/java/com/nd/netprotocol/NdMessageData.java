/*
 * Parses a paged message-list response into a Pagination and a list of Entry records, using the
 * same two-level group layout as the other list responses. parseData checks the header through
 * NetReader, then reads nested groups, opening each with recordBegin after a nonzero count and
 * closing it with recordEnd. Each message record is read field by field in wire order, and its
 * send time arrives as formatted text that is turned into epoch milliseconds. Entry is static and
 * Serializable; besides the parsed fields it carries display and resend flags that parsing never
 * sets.
 */
package com.nd.netprotocol;

import android.text.TextUtils;
import android.util.Log;

import com.nd.netprotocol.netreader.NetReader;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 消息列表
 */
public class NdMessageData extends BaseNdData {

    /**
     * STATE_UNREAD and STATE_READED are the two values Entry.status takes, 1 for unread and 0 for
     * read.
     */
    public static final int STATE_UNREAD = 1;

    public static final int STATE_READED = 0;

    private static final long serialVersionUID = 1L;

    private static final String TAG = "NdMessageData";

    public Pagination pageInfo;

    public ArrayList<Entry> entryList; // 列表-消息列表(3级分组)

    public NdMessageData(byte[] bytes) {
        super(bytes);
    }

    /**
     * Created again on each parseData call; it turns the send-time text into milliseconds in the
     * device's default time zone.
     */
    private SimpleDateFormat dataFormat;

    @Override
    void parseData(byte[] data) {

        // Built before the null check, so dataFormat is set even when the buffer is null.
        dataFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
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
            // No first-level group: return with nothing opened, leaving pageInfo and entryList
            // null.
            if (value == 0) {
                return;
            }
            netReader.recordBegin();
            // 2级分组
            value = netReader.readInt();
            // Close only the first-level record opened above before returning.
            if (value == 0) {
                netReader.recordEnd();
                return;
            }
            netReader.recordBegin();
            // 3级分组
            // 分页信息
            value = netReader.readInt();
            // Optional paging block: a nonzero flag is followed by four ints, read as recordNum,
            // pageSize, pageIndex, pageNum.
            if (value != 0) {
                netReader.recordBegin();
                pageInfo = new Pagination();
                pageInfo.recordNum = netReader.readInt();
                pageInfo.pageSize = netReader.readInt();
                pageInfo.pageIndex = netReader.readInt();
                pageInfo.pageNum = netReader.readInt();
                netReader.recordEnd();
            }
            // 列表-消息列表
            int length = netReader.readInt();
            // The list is created even for a zero count, so once parsing gets this far callers see
            // an empty list rather than null.
            entryList = new ArrayList<Entry>();
            if (length != 0) {
                for (int i = 0; i < length; i++) {
                    // Each message is one record whose fields must be read in exactly this order;
                    // skipping a read would shift every later field.
                    netReader.recordBegin();
                    Entry entry = new Entry();
                    entry.autoId = netReader.readString();
                    entry.sendId = netReader.readString();
                    entry.sendNickName = netReader.readString();
                    entry.sendHeadImg = netReader.readString();
                    entry.recId = netReader.readString();
                    entry.recNickName = netReader.readString();
                    entry.recHeadImg = netReader.readString();
                    entry.content = netReader.readString();
                    entry.status = BaseNdData.parseInt(netReader.readString());
                    // The send time is optional. Empty text leaves sendTime at -1, and so does a
                    // parse failure, which is logged with the offending text instead of aborting
                    // the list.
                    String sDateString = netReader.readString();
                    if (!TextUtils.isEmpty(sDateString)) {
                        try {
                            Date date = dataFormat.parse(sDateString);
                            if (date != null) {
                                entry.sendTime = date.getTime();
                            }
                        } catch (Exception e) {
                            Log.e(TAG,
                                    "[setEntryData]: " + e.getMessage() + ", "
                                            + sDateString, e);
                        }
                    }
                    entry.noReadCount = BaseNdData.parseInt(netReader
                            .readString());
                    entry.shortSendTime = netReader.readString();
                    // The flag arrives as an int and is turned into its decimal text, so 1 becomes
                    // "1", before parseBoolean reads it.
                    entry.isSysMessage = BaseNdData
                            .parseBoolean(netReader.readInt() + "");

                    entryList.add(entry);

                    netReader.recordEnd();
                }
            }
            // Closes the second- and first-level records, innermost first.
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
     * 3级分组：消息列表
     */
    public static class Entry implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * Parsing never assigns these markers; autoId is set only from the server text.
         */
        public static final String TAG_AUTOID_WAITTING_SEND = "__msg_waitting_send";
        public static final String TAG_AUTOID_SENDED = "__msg_sended";

        public String autoId; // 自增长ID（对话专业）

        public String sendId; // 发送人ID

        public String sendNickName; // 发送人昵称

        public String sendHeadImg; // 发送人头像地址

        public String recId; // 接受人ID

        public String recNickName; // 接受人昵称

        public String recHeadImg; // 接受人头像地址

        public String content; // 消息内容

        public int status; // 消息状态 0：已读 1：未读

        /**
         * -1 means no usable send time was parsed.
         */
        public long sendTime = -1; // 发送时间

        public int noReadCount; // 未读消息数

        public String shortSendTime; // 发送时间（友好显示）

        public boolean isSysMessage;

		/**
		 * Not read from the response; parsing leaves it false, and clone copies it.
		 */
		public boolean isShowSendTime;

		/**是否允许重新发送*/
        public boolean reSendEnable = true;

		/**
		 * Not read from the response; it starts at 0 and is carried over by clone.
		 */
		public int flag;

        /**
         * Hashes autoId, recId and sendId, the fields equals compares. It starts from 1,
         * multiplies by 31 per field, and a null field adds 0.
         */
        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((autoId == null) ? 0 : autoId.hashCode());
            result = prime * result + ((recId == null) ? 0 : recId.hashCode());
            result = prime * result + ((sendId == null) ? 0 : sendId.hashCode());
            return result;
        }

        /**
         * A message's identity is autoId, recId and sendId; content, times and flags are ignored,
         * and null matches only null.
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
            if (autoId == null) {
                if (other.autoId != null)
                    return false;
            } else if (!autoId.equals(other.autoId))
                return false;
            if (recId == null) {
                if (other.recId != null)
                    return false;
            } else if (!recId.equals(other.recId))
                return false;
            if (sendId == null) {
                if (other.sendId != null)
                    return false;
            } else if (!sendId.equals(other.sendId))
                return false;
            return true;
        }
		
		/** 该方法只用来比较相同的发送对话 */
        public boolean equalSendMessage(Entry other) {
            // Unlike equals, this matches on sender, receiver and content and ignores autoId. Two
            // messages with the same text between the same pair therefore match even when their
            // ids differ, and a null argument gives false.
            if (this == other)
                return true;
            if (this == null || other == null)
                return false;
            if (sendId == null) {
                if (other.sendId != null)
                    return false;
            } else if (!sendId.equals(other.sendId))
                return false;
            if (recId == null) {
                if (other.recId != null)
                    return false;
            } else if (!recId.equals(other.recId))
                return false;
            if (content == null) {
                if (other.content != null)
                    return false;
            } else if (!content.equals(other.content))
                return false;
            return true;
        }

        /**
         * Builds a new Entry by assigning every instance field one by one instead of calling
         * Object.clone, since Entry does not implement Cloneable. String references are shared,
         * and any field added to Entry must also be added here.
         */
        @Override
        public Entry clone() {
            Entry instance = new Entry();
            instance.autoId = autoId;
            instance.sendId = sendId;
            instance.sendNickName = sendNickName;
            instance.sendHeadImg = sendHeadImg;
            instance.recId = recId;
            instance.recNickName = recNickName;
            instance.recHeadImg = recHeadImg;
            instance.content = content;
            instance.status = status;
            instance.sendTime = sendTime;
            instance.noReadCount = noReadCount;
            instance.shortSendTime = shortSendTime;
            instance.isShowSendTime = isShowSendTime;
            instance.isSysMessage = isSysMessage;
            instance.flag = flag;
            instance.reSendEnable = reSendEnable;
            return instance;
        }

        /**
         * Leaves out isShowSendTime, reSendEnable and flag.
         */
        @Override
        public String toString() {
            StringBuilder sBuilder = new StringBuilder("")
                    .append("autoID: ")
                    .append(autoId)
                    .append(", sendID: ").append(sendId).append(", sendNickName: ").append(sendNickName)
                    .append(", sendHeadImg: ").append(sendHeadImg).append(", recID: ").append(recId)
                    .append(", recNickName: ").append(recNickName).append(", recHeadImg: ").append(recHeadImg)
                    .append(", content: ").append(content).append(", status: ").append(status)
                    .append(", SendTime: ").append(sendTime).append(", noReadCount: ").append(noReadCount)
                    .append(", shortSendTime: ").append(shortSendTime).append(", isSysMessage: ").append(isSysMessage);
            return sBuilder.toString();
        }

    }

}
