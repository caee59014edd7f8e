/*
 * Reads a user's profile reply into flat public fields and then expands the comma-separated
 * metadata string into a list of extension entries. parseData reads about twenty fields in fixed
 * wire order inside the main and sub-object records. It then always calls parseMetadataEntry,
 * which fills extendEntryList from metadata. Each metadata piece picks a Templet by its tag, and
 * that choice decides whether an entry's code comes from the template or from the network. A copy
 * constructor duplicates the profile fields, but it copies neither extendEntryList nor derives it
 * again.
 */
package com.nd.netprotocol;

import android.text.TextUtils;

import com.nd.netprotocol.netreader.NetReader;

import java.io.Serializable;
import java.util.ArrayList;

public class NdPersonalData extends BaseNdData implements Serializable {

    private static final long serialVersionUID = 1L;

    // 用户帐号
    public String account;

    // 昵称
    public String nickName;

    // 用户头像
    public String userHeadImgUrl;

    // 用户等级
    public int userLevel;

    // 用户等级图标
    public String userLevelUrl;

    // 用户VIP等级
    public int userVipLevel;

    // 用户VIP等级图标
    public String userVipLevelUrl;

    // 未读消息数
    public int noReadCount;

    // 账户总熊猫币
    public float userTotalCoin;

    // 账户熊猫币
    public float userPandaCoin;

    // 熊猫勋章
    public float userPandaGiftCoin;

    // 签到状态
    public boolean signIn;

    /***
     * 扩展数据，以字符串做协议，解析结果以extendEntryList返回。
     * <p>
     * 每个数据以”,”分隔，每个数据再拆分为：模板标识、编号、标题、图标URL、扩展数据。
     */
    private String metadata;

    // 排序索引
    public String orderBy;

    // VIP开通提示信息
    public String vipHint;

    // VIP开通提示信息图标
    public String vipHintUrl;

    /**
     * Filled from the final int field of the sub-object record through NdDataConst.USexy.toUSexy.
     */
    public NdDataConst.USexy usexy;

    // 用户ID
    public String userId;

    public int noReadCommentCount;

    public String giftHintUrl;

    /**
     * Stays null when metadata is empty. Otherwise it holds one Entry for each metadata piece that
     * splits into five or more parts.
     */
    public ArrayList<Entry> extendEntryList;

    public NdPersonalData(byte[] byteData) {
        super(byteData);
    }

    /**
     * Copies field references and values one by one, so string fields are shared with the source.
     * extendEntryList is not copied, so the copy starts with it null. A null source leaves every
     * field at its default.
     */
    public NdPersonalData(NdPersonalData data) {
        if (data != null) {
            account = data.account;
            nickName = data.nickName;
            userHeadImgUrl = data.userHeadImgUrl;
            userLevel = data.userLevel;
            userLevelUrl = data.userLevelUrl;
            userVipLevel = data.userVipLevel;
            userVipLevelUrl = data.userVipLevelUrl;
            noReadCount = data.noReadCount;
            userTotalCoin = data.userTotalCoin;
            userPandaCoin = data.userPandaCoin;
            userPandaGiftCoin = data.userPandaGiftCoin;
            signIn = data.signIn;
            metadata = data.metadata;
            orderBy = data.orderBy;
            vipHint = data.vipHint;
            vipHintUrl = data.vipHintUrl;
            userId = data.userId;
            noReadCommentCount = data.noReadCommentCount;
            giftHintUrl = data.giftHintUrl;
            usexy = data.usexy;
        }
    }

    @Override
    protected void parseData(byte[] byteData) {
        if (byteData != null) {
            NetReader netReader = new NetReader(byteData);
            if (netReader.headCheck()) {
                // 数据正常
                resultState = netReader.getResult();
                int dataRecord = netReader.readInt(); // 主记录集
                if (dataRecord != 0) {
                    // 有数据结果
                    netReader.recordBegin(); // 主记录集开始
                    int objectRecord = netReader.readInt(); // 子对象记录集
                    if (objectRecord != 0) {
                        netReader.recordBegin(); // 子对象记录集开始
                        // The reads below must follow the wire order exactly, because each
                        // readString consumes the next field. Numeric values arrive as strings and
                        // pass through the inherited parseInt, parseFloat and parseBoolean
                        // helpers.
                        account = netReader.readString();
                        nickName = netReader.readString();
                        userHeadImgUrl = netReader.readString();
                        userLevel = parseInt(netReader.readString());
                        userVipLevel = parseInt(netReader.readString());
                        noReadCount = parseInt(netReader.readString());
                        userTotalCoin = parseFloat(netReader.readString());
                        userPandaCoin = parseFloat(netReader.readString());
                        userPandaGiftCoin = parseFloat(netReader.readString());
                        signIn = parseBoolean(netReader.readString());
                        metadata = netReader.readString();
                        orderBy = netReader.readString();
                        // This field is read and discarded only to move the reader past it.
                        // Removing the read would shift vipHint and every later field by one.
                        netReader.readString(); // 跳过未使用的字段
                        vipHint = netReader.readString();
                        vipHintUrl = netReader.readString();
                        userId = netReader.readString();
                        userLevelUrl = netReader.readString();
                        userVipLevelUrl = netReader.readString();
                        noReadCommentCount = parseInt(netReader.readString());
                        giftHintUrl = netReader.readString();
                        // Unlike the string fields before it, this last field is read as a raw
                        // int.
                        usexy = NdDataConst.USexy.toUSexy(netReader.readInt());
                        netReader.recordEnd(); // 子对象记录集结束
                    }
                    netReader.recordEnd(); // 主记录集结束
                }
            } else {
                resultState = netReader.getResult();
                errMsg = netReader.getErrorMsg();
            }
        }
        // Runs even when byteData is null or the header check failed. In those cases metadata is
        // usually empty and nothing is added.
        parseMetadataEntry();
    }

    /**
     * Splits metadata on commas, then splits each non-empty piece with the one-argument inherited
     * split. Pieces with fewer than five parts are skipped. Part 0 picks the Templet, part 1 is
     * the alias, part 2 the title, part 3 the icon URL and part 4 the data. For example, parts
     * "2","A","T","U","D" give templet temp2 and code "Templ2". The same parts with tag "9" give
     * templet auto and code "A".
     */
    private void parseMetadataEntry() {
        if (!TextUtils.isEmpty(metadata)) {
            String[] metaEntryStrArray = split(metadata, ",");
            if (metaEntryStrArray != null && metaEntryStrArray.length > 0) {
                // An existing list is reused rather than replaced, so running this twice on one
                // object would append the entries again.
                if (extendEntryList == null) {
                    extendEntryList = new ArrayList<Entry>(metaEntryStrArray.length);
                }
                for (String entryStr : metaEntryStrArray) {
                    if (!TextUtils.isEmpty(entryStr)) {
                        String[] typeStrArray = split(entryStr);
                        if (typeStrArray != null && typeStrArray.length >= 5) {
                            Entry personalEntry = new Entry();
                            personalEntry.templet = Entry.getTemplet(typeStrArray[0]);
                            // An empty template code means the network alias becomes the entry
                            // code. A non-empty one, such as temp2's, overrides the alias.
                            personalEntry.code = TextUtils.isEmpty(personalEntry.templet.code) ? typeStrArray[1]
                                    : personalEntry.templet.code;
                            personalEntry.alias = typeStrArray[1];
                            personalEntry.title = typeStrArray[2];
                            // Parsed entries always get -1 here, and their icon comes only from
                            // the URL in part 3.
                            personalEntry.iconResId = -1;
                            personalEntry.iconResURL = typeStrArray[3];
                            personalEntry.data = typeStrArray[4];
                            extendEntryList.add(personalEntry);
                        }
                    }
                }
            }
        }
    }

    @Override
    public String toString() {
        StringBuilder infoBuilder = new StringBuilder();
        infoBuilder.append("userId: ").append(userId);
        infoBuilder.append("\naccount: ").append(account);
        infoBuilder.append("\nnickName: ").append(nickName);
        infoBuilder.append("\nuserHeadImgUrl: ").append(userHeadImgUrl);
        infoBuilder.append("\nuserLevel: ").append(userLevel);
        infoBuilder.append("\nuserLevelUrl: ").append(userLevelUrl);
        infoBuilder.append("\nuserVipLevel: ").append(userVipLevel);
        infoBuilder.append("\nuserVipLevelUrl: ").append(userVipLevelUrl);
        infoBuilder.append("\nnoReadCount: ").append(noReadCount);
        infoBuilder.append("\nuserTotalCoin: ").append(userTotalCoin);
        infoBuilder.append("\nuserPandaCoin: ").append(userPandaCoin);
        infoBuilder.append("\nuserPandaGiftCoin: ").append(userPandaGiftCoin);
        infoBuilder.append("\nsignIn: ").append(signIn);
        infoBuilder.append("\nmetadata: ").append(metadata);
        infoBuilder.append("\norderBy: ").append(orderBy);
        infoBuilder.append("\nvipHint: ").append(vipHint);
        infoBuilder.append("\nvipHintUrl: ").append(vipHintUrl);
        infoBuilder.append("\nnoReadCommentCount: ").append(noReadCommentCount);
        infoBuilder.append("\ngiftHintUrl: ").append(giftHintUrl);
        infoBuilder.append("\n");
        return infoBuilder.toString();
    }

    /**
     * PersonalData的扩展数据项，由metadata解析得到
     */
    public static class Entry implements Serializable {

        private static final long serialVersionUID = 1L;

        // 所属父对象
        public NdPersonalData parent;

        // 可选项的模板码
        public Templet templet;

        // 可选项的别名
        public String alias;

        // 可选项的编号
        public String code;

        // 可选项的标题
        public String title;

        // 可选项的图标URL
        public String iconResURL;

        // 可选项的本地图标资源
        public int iconResId;

        // 可选项的数量统计值
        public int noCount;

        // 可选项的具体数据，原生字符串
        public String data;

        /***************************************************************************
         * Static Method
         **************************************************************************/
        public static Templet getTemplet(String tag) {
            // Matching is done by comparing each constant's tag with the input. Any other tag,
            // including null, falls back to auto.
            if (Templet.temp1.tag.equals(tag)) {
                return Templet.temp1;
            } else if (Templet.temp2.tag.equals(tag)) {
                return Templet.temp2;
            }
            return Templet.auto;
        }

        /**
         * 扩展的列表项模板格式<br>
         * 根据不同的标识，定义不同的入口模板
         */
        public enum Templet {
            /**
             * A template with an empty code tells parseMetadataEntry to use the alias from the
             * network as the code.
             */
            auto("auto", ""),// 使用网络传入的编号
            temp1("1", ""),
            temp2("2", "Templ2"),
            ;

            private Templet(String t, String c) {
                tag = t;
                code = c;
            }

            // 标识
            public String tag;

            // 模板码
            public String code;
        }

    }
}
