/*
 * Decodes an account-info response into a header, up to three balance entries, profile strings,
 * two levels and up to two integral entries. parseData checks the reply head first, storing
 * resultState and, on failure, errMsg as well, and then reads every field in one fixed sequence
 * inside two nested records. The reader is sequential, so the read order must match the wire order
 * exactly. Each level field accepts either a number or a network URL, and toString prints "**" for
 * any list or header left null.
 */
package com.nd.netprotocol;

import android.webkit.URLUtil;

import com.nd.netprotocol.netreader.NetReader;

import java.util.ArrayList;

/**
 * 账户信息：account/info 数据结构类型
 */
public class NdAccoundData extends BaseNdData {
    private static final long serialVersionUID = 1L;
    
    /**
     * Built only when the inner record count is nonzero; otherwise head stays null.
     */
    public class Head {
        public String title;//头部标题
        public float totalCoin;//总平安币数

        @Override
        public String toString() {
            return "title: " + title + ", totalCoin: " + totalCoin;
        }
    }
    
    public class AccoundEntry {
        public String title;//账户金额类型
        public float coin;//平安币数目
        public String url;//子项链接

        @Override
        public String toString() {
            return "title: " + title + ", coin: " + coin + ", url: " + url;
        }
    }
    
    public class IntegralEntry {
        public String title;//类型
        public String grade;//等级
        public String url; // 链接

        @Override
        public String toString() {
            return "title: " + title + ", grade: " + grade + ", url: " + url;
        }
    }

    public Head head;//头部
    public ArrayList<AccoundEntry> accoundEntryList;//中间项
    public String account;//平安账号
    public String nickName;//昵称
    public String userHeadImg;//用户头像
    
    public int userLevel;//用户等级
    public String userLevelUrl;//用户等级url
    
    public int userVipLevel;//用户vip等级
    public String userVipLevelUrl;//用户vip等级url
    
    public ArrayList<IntegralEntry> integralEntryList;//熊猫口粮
    
    public NdAccoundData(byte[] pbData) {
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

        // A zero item count returns before any record is opened, leaving every field null or zero.
        int count = reader.readInt(); // item个数
        if (count == 0) {
            return;
        }
        
        reader.recordBegin(); // 占位   
        
        // A zero count here closes the outer record opened above before returning, which keeps
        // recordBegin and recordEnd paired.
        count = reader.readInt();// Head 「城」
        if (count == 0) {
            reader.recordEnd();
            return;
        }
        
        reader.recordBegin(); // 占位
        head = new Head();
        
        // The header string is split into parts; with fewer than two parts, head keeps a null
        // title and a 0 total.
        String[] entry = split(reader.readString());
        if (entry != null && entry.length >= 2) {
            head.title = entry[0];
            head.totalCoin = parseFloat(entry[1], -1);
        }
        
        accoundEntryList = new ArrayList<AccoundEntry>(3);
        // Exactly three strings are read even when some are skipped, so the later fields stay
        // aligned. An entry is kept only if it splits into at least two parts, and a third part,
        // when present, becomes its url. For parts ["A", "12.5"] the entry gets title A, a coin
        // parsed from "12.5" and a null url.
        for (count = 0; count < 3; count++) {
            entry = split(reader.readString());
            if (entry != null && entry.length >= 2) {
                AccoundEntry ae = new AccoundEntry();
                ae.title = entry[0];
                ae.coin = parseFloat(entry[1], -1);
                if (entry.length >= 3) {
                    ae.url = entry[2];
                }
                accoundEntryList.add(ae);
            }
        }
        
        account = reader.readString();//平安账号
        nickName = reader.readString();//昵称
        userHeadImg = reader.readString();//用户头像
        
        // 等级字段可能直接给出链接
        String strLevel = reader.readString();
        if (URLUtil.isNetworkUrl(strLevel)) {
            userLevel = -1;
            userLevelUrl = strLevel;
        } else {
            userLevel = parseInt(strLevel);
        }
        
        // The VIP level follows the same URL-or-number rule, reusing strLevel.
        strLevel = reader.readString();
        if (URLUtil.isNetworkUrl(strLevel)) {
            userVipLevel = -1;
            userVipLevelUrl = strLevel;
        } else {
            userVipLevel = parseInt(strLevel);
        }
        
        integralEntryList = new ArrayList<IntegralEntry>(2);
        // Two strings are always read, and an entry is kept only when it splits into at least
        // three parts, so the list holds zero to two items.
        for (count = 0; count < 2; count++) {
            entry = split(reader.readString());
            if (entry != null && entry.length >= 3) {
                IntegralEntry ie = new IntegralEntry();
                ie.title = entry[0];
                ie.grade = entry[1];
                ie.url = entry[2];
                integralEntryList.add(ie);
            }
        }
        
        // Closes the inner record, then the outer one.
        reader.recordEnd();
        reader.recordEnd();
    }

    @Override
    public String toString() {
        return new StringBuilder("Head: ").append(head == null ? "**" : head.toString())
        .append(", entryList: ").append(accoundEntryList == null ? "**" : accoundEntryList)

        .append("account: ").append(account).append(", nickName: ").append(nickName)
        .append(", userHeadImg: ").append(userHeadImg).append(", userLevel: ").append(userLevel)
        .append(", userVipLevel: ").append(userVipLevel)
        .append(", content: ").append(integralEntryList == null ? "**" : integralEntryList)
        .toString();
    }
}
