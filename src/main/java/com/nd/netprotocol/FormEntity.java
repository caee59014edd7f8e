/*
 * Holds one form's display settings plus its list of typed data items, each a nested StyleForm
 * subclass that reports a fixed NdDataConst.FormStyle and, through getMotionUrl, one of its own
 * link fields. FormEntity and StyleForm both define equals by comparing toString output, so only
 * the fields each toString writes take part in equality, and FormEntity's text embeds every item's
 * text. getStyleForm gives bounds-checked access to the items, and cloneFieldsTo copies the header
 * fields onto another entity, optionally sharing the same item list. Several item types carry
 * child lists that their toString writes after, or instead of, their own fields.
 */
package com.nd.netprotocol;

import java.io.Serializable;
import java.util.ArrayList;

public class FormEntity extends Args implements Serializable {
    /**
     * The explicit serialVersionUID keeps previously serialized FormEntity objects readable while
     * fields stay compatible; changing it makes Java deserialization reject them with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1426347038396209203L;

    /**
     * recordCount and rowCol are written by toString, so they count toward equals, and
     * cloneFieldsTo copies both.
     */
    public int recordCount;
    public int rowCol;
    public int formNextUpdateTimeSpan;
    public int groupIndex;
    /**
     * index is neither copied by cloneFieldsTo nor written by toString, so two entities that
     * differ only in index compare equal.
     */
    public int index;
    public String caption; // 表单标题描述
    public String subCaption; // 子标题描述
    public String tabButtonCaption; // 关联页签按钮上显示的文字
    public String tabButtonAction; // 页签按钮对应的actionUrl
    public String listButtonAction; // 列表button对应的actionUrl
    public String formNextUpdateInterfaceUrl; // 当form需要周期刷新时的数据接口
    public String formName; // form对象的名称
    public String newTabButtonCaption; // 新页签关联按钮显示的文字
    public String newTabButtonAction; // 新页签按钮对应的actionUrl
    public NdDataConst.FormStyle style; // 表单样式
    /**
     * toString prints this by ordinal, so reordering the AlignType constants changes the text and
     * therefore which entities compare equal.
     */
    public NdDataConst.AlignType alignType;
    /**
     * Entries may be null: toString skips them and getStyleForm returns them as stored.
     */
    public ArrayList<FormEntity.StyleForm> dataItemList; // dataitem列表

    /**
     * Returns the item only when the list exists and 0 <= index < size, otherwise null, so a
     * caller cannot tell an out-of-range index from a stored null entry. With three items, index 2
     * gives the third item, while index 3 or -1 gives null.
     */
    public FormEntity.StyleForm getStyleForm(int index) {
        if (dataItemList != null && !dataItemList.isEmpty() && 0 <= index && index < dataItemList.size()) {
            return dataItemList.get(index);
        }
        return null;
    }

    /**
     * Copies every field declared here except index onto dst, and a null dst leaves nothing
     * changed. With isCopyData false, dst keeps whatever item list it already had.
     */
    public void cloneFieldsTo(FormEntity dst, boolean isCopyData) {
        if (dst != null) {
            dst.style = style;
            dst.caption = caption;
            dst.subCaption = subCaption;
            dst.groupIndex = groupIndex;
            dst.tabButtonCaption = tabButtonCaption;
            dst.tabButtonAction = tabButtonAction;
            dst.listButtonAction = listButtonAction;
            dst.recordCount = recordCount;
            dst.rowCol = rowCol;
            dst.alignType = alignType;
            dst.formNextUpdateTimeSpan = formNextUpdateTimeSpan;
            dst.formNextUpdateInterfaceUrl = formNextUpdateInterfaceUrl;
            dst.formName = formName;
            dst.newTabButtonCaption = newTabButtonCaption;
            dst.newTabButtonAction = newTabButtonAction;
            if (isCopyData) {
                // Only the reference is assigned, so both entities then share one list, and adding
                // or removing items through either one shows in the other.
                dst.dataItemList = dataItemList;
            }
        }
    }

    /**
     * Equality is textual: two entities are equal when their toString results match. That text
     * covers the printed header fields and each item's own toString, but not index or any item
     * field that an item's toString leaves out.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }

        if (o == this) {
            return true;
        }

        if (o instanceof FormEntity) {
            // Both full strings are rebuilt on every call, so the cost grows with the number and
            // size of the items.
            return ((FormEntity) o).toString().equals(this.toString());
        }

        return false;
    }

    @Override
    public String toString() {
        // Writes one header line ending in a newline, then each non-null item prefixed by four
        // spaces, with a separator line between consecutive positions.
        StringBuilder dataBuilder = new StringBuilder();
        // A null style or alignType prints as -1.
        dataBuilder
                .append("style: ").append(null != style ? style.value : -1)
                .append(", caption: ").append(caption)
                .append(", subCaption: ").append(subCaption)
                .append(", groupIndex: ").append(groupIndex)
                .append(", tabButtonCaption: ").append(tabButtonCaption)
                .append(", tabButtonAction: ").append(tabButtonAction)
                .append(", listButtonAction: ").append(listButtonAction)
                .append(", recordCount: ").append(recordCount)
                .append(", rowCol: ").append(rowCol)
                .append(", alignType: ").append(null != alignType ? alignType.ordinal() : -1)
                .append(", formNextUpdateTimeSpan: ").append(formNextUpdateTimeSpan)
                .append(", formNextUpdateInterfaceUrl: ").append(formNextUpdateInterfaceUrl)
                .append(", formName: ").append(formName)
                .append(", newTabButtonCaption: ").append(newTabButtonCaption)
                .append(", newTabButtonAction: ").append(newTabButtonAction)
                .append("\n");

        // A null list adds nothing after the header, and so does an empty one, so those two
        // entities compare equal when their headers match.
        if (null != dataItemList) {
            int len = dataItemList.size();
            FormEntity.StyleForm form = null;

            for (int i = 0; i < len; ++i) {
                form = dataItemList.get(i);
                if (null != form) {
                    dataBuilder.append("    ").append(form.toString());
                }
                // The separator goes after every position except the last, even when that position
                // held null. For three items with a null in the middle, the output is header,
                // item0, separator, separator, item2.
                if (i < len - 1) {
                    // 加入分割线
                    dataBuilder.append("    --------\n");
                }
            }
        }

        return dataBuilder.toString();
    }

    /**
     * WIN_AD item whose motion URL is its href.
     */
    public static final class StyleForm1 extends FormEntity.StyleForm {
        private static final long serialVersionUID = 1L;

        @Override
        public NdDataConst.FormStyle getFormStyle() {
            return NdDataConst.FormStyle.WIN_AD;
        }

        @Override
        public String getMotionUrl() {
            return href;
        }

        @Override
        public String toString() {
            // canNotChange and timer are not written, so they do not affect equality.
            return "title: " + title
                 + ", img: " + img
                 + ", href: " + href
                 + "\n";
        }

        public String title;
        public String img;
        public String href;
        public boolean canNotChange;
        public long timer;
    }

    /**
     * TOP_IMG item with a title, image and link, all three written by toString; its motion URL is
     * href.
     */
    public static final class StyleForm2 extends FormEntity.StyleForm {
        private static final long serialVersionUID = 1L;

        @Override
        public NdDataConst.FormStyle getFormStyle() {
            return NdDataConst.FormStyle.TOP_IMG;
        }

        @Override
        public String getMotionUrl() {
            return href;
        }

        @Override
        public String toString() {
            return "title: " + title
                 + ", img: " + img
                 + ", href: " + href
                 + "\n";
        }

        public String title;
        public String img;
        public String href;
    }

    /**
     * TOP_TXT item with a left and a right part; getMotionUrl returns only leftHref, so rightHref
     * reaches callers only through the field itself.
     */
    public static final class StyleForm3 extends FormEntity.StyleForm {
        private static final long serialVersionUID = 1L;

        @Override
        public NdDataConst.FormStyle getFormStyle() {
            return NdDataConst.FormStyle.TOP_TXT;
        }

        @Override
        public String getMotionUrl() {
            return leftHref;
        }

        @Override
        public String toString() {
            // hasSort is not written, so two items that differ only in hasSort compare equal.
            return "leftIcon: " + leftIcon
                 + ", left: " + left
                 + ", leftHref: " + leftHref
                 + ", rightIcon: " + rightIcon
                 + ", right: " + right
                 + ", rightHref: " + rightHref
                 + "\n";
        }

        public String leftIcon;
        public String left;
        public String leftHref;
        public String rightIcon;
        public String right;
        public String rightHref;
        public boolean hasSort;
    }

    /**
     * WIN_MIX item carrying display text, right-side info and counters; its motion URL is href.
     */
    public static final class StyleForm4 extends FormEntity.StyleForm {
        private static final long serialVersionUID = 1L;

        @Override
        public NdDataConst.FormStyle getFormStyle() {
            return NdDataConst.FormStyle.WIN_MIX;
        }

        @Override
        public String getMotionUrl() {
            return href;
        }

        @Override
        public String toString() {
            // Only img, title, subTitleIcon, subTitle, introduce and updateInfo are written, so
            // href, the counters, the right-side fields and the remaining fields do not affect
            // equality.
            return "img: " + img
                 + ", title: " + title
                 + ", subTitleIcon" + subTitleIcon
                 + ", subTitle: " + subTitle
                 + ", introduce: " + introduce
                 + ", updateInfo: " + updateInfo
                 + "\n";
        }

        public String img;
        public String title;
        public String subTitleIcon;
        public String subTitle;
        public String introduce;
        public String updateInfo;
        public String statInfo;
        public String rightImg;
        public String rightImgText;
        public String rightInfo;
        public NdDataConst.RightModel rightModel;
        public String star;
        public boolean isRecommend;
        public String rightIcon;
        public String rightAction;
        public String href;
        public int imgType;
        public String backGroundHref;
        public String chapterID;
        public String upCount;
        public String msgCount;
        public String rewardCoin;
        public int showType;
    }

    /**
     * WIN_MESSAGE item; it does not override getMotionUrl, so it inherits the null that StyleForm
     * returns.
     */
    public static final class StyleForm5 extends FormEntity.StyleForm {
        private static final long serialVersionUID = 1L;

        @Override
        public NdDataConst.FormStyle getFormStyle() {
            return NdDataConst.FormStyle.WIN_MESSAGE;
        }

        @Override
        public String toString() {
            // All five fields are written, so each one takes part in equality.
            return "title: " + title
                 + ", subTitle: " + subTitle
                 + ", introduce" + introduce
                 + ", innerHtml: " + innerHtml
                 + ", maxRows: " + maxRows
                 + "\n";
        }

        public String title;
        public String subTitle;
        public String introduce;
        public String innerHtml;
        public int maxRows;
    }

    /**
     * WIDGET_PAGE item with three buttons; only the center button's action serves as the motion
     * URL.
     */
    public static final class StyleForm6 extends FormEntity.StyleForm {
        private static final long serialVersionUID = 1L;

        @Override
        public NdDataConst.FormStyle getFormStyle() {
            return NdDataConst.FormStyle.WIDGET_PAGE;
        }

        @Override
        public String getMotionUrl() {
            return centerButtonAction;
        }

        @Override
        public String toString() {
            // All four fields are written, so each one affects equality.
            return "upButton: " + upButton
                 + ", centerButton: " + centerButton
                 + ", centerButtonAction" + centerButtonAction
                 + ", downButton: " + downButton
                 + "\n";
        }

        public String upButton;
        public String centerButton;
        public String centerButtonAction;
        public String downButton;
    }

    /**
     * OPT_WIDGET_BUTTON item whose motion URL is href.
     */
    public static final class StyleForm7 extends FormEntity.StyleForm {
        private static final long serialVersionUID = 1L;

        @Override
        public NdDataConst.FormStyle getFormStyle() {
            return NdDataConst.FormStyle.OPT_WIDGET_BUTTON;
        }

        @Override
        public String getMotionUrl() {
            return href;
        }

        /**
         * A null mockType prints as -1. resID and checkFlag are not written, so they do not affect
         * equality.
         */
        @Override
        public String toString() {
            return "mockType: " + (null != mockType ? mockType.value : -1)
                 + ", caption: " + caption
                 + ", img" + img
                 + ", href: " + href
                 + "\n";
        }

        /**
         * mockType is written through its value field, not its name or ordinal.
         */
        public NdDataConst.MockType mockType;
        public String caption;
        public String img;
        public String href;
        public String resID;
        public NdDataConst.CheckFlag checkFlag;
    }

    /**
     * DETAIL_WEB item; it does not override getMotionUrl, so its motion URL is the inherited null.
     */
    public static final class StyleForm8 extends FormEntity.StyleForm {
        private static final long serialVersionUID = 1L;

        @Override
        public NdDataConst.FormStyle getFormStyle() {
            return NdDataConst.FormStyle.DETAIL_WEB;
        }

        @Override
        public String toString() {
            // star and statInfo are not written, so they do not affect equality; every other field
            // is.
            return "title: " + title
                 + ", resId" + resId
                 + ", resType: " + resType
                 + ", img: " + img
                 + ", titleMessage: " + titleMessage
                 + ", oldPandaResType: " + oldPandaResType
                 + ", priceIcon: " + priceIcon
                 + ", hasCollect: " + hasCollect
                 + ", flowerNum: " + flowerNum
                 + ", eggNum: " + eggNum
                 + ", collectAction: " + collectAction
                 + ", shareBookUrl: " + shareBookUrl
                 + ", bookOtherInfo: " + bookOtherInfo
                 + ", hasFlower: " + hasFlower
                 + ", hasEgg: " + hasEgg
                 + ", titleMessage: " + titleMessage
                 + "\n";
        }

        public String priceIcon;
        public String title;
        public String titleMessage;
        public String img;
        public String star;
        public String statInfo;
        public boolean hasCollect;
        public boolean hasFlower;
        public boolean hasEgg;
        public int flowerNum;
        public int eggNum;
        public String oldPandaResType;
        public String resId;
        public String resType;
        public String collectAction;
        public String shareBookUrl;
        public String bookOtherInfo;
    }

    /**
     * COMMENT item whose motion URL is href; childList holds nested StyleForm9 entries of the same
     * type.
     */
    public static final class StyleForm9 extends FormEntity.StyleForm {
        private static final long serialVersionUID = 1L;

        @Override
        public NdDataConst.FormStyle getFormStyle() {
            return NdDataConst.FormStyle.COMMENT;
        }

        @Override
        public String getMotionUrl() {
            return href;
        }

        @Override
        public String toString() {
            // Writes img, userName, userNameHref and subTitle on one line, then each non-null
            // child's full toString prefixed by two spaces, with an unindented separator between
            // consecutive positions. Because each child formats its own children the same way,
            // deeper levels nest recursively.
            StringBuilder dataBuilder = new StringBuilder();
            // Only these four fields and the children are written, so content, score, the counts
            // and the flags do not affect equality.
            dataBuilder.append("img: ").append(img)
                       .append(", userName").append(userName)
                       .append(", userNameHref: ").append(userNameHref)
                       .append(", subTitle: ").append(subTitle)
                       .append("\n");

            if (null != childList) {
                int len = childList.size();
                StyleForm9 form = null;

                for (int i = 0; i < len; ++i) {
                    form = childList.get(i);
                    if (null != form) {
                        dataBuilder.append("  ").append(form.toString());
                    }
                    if (i < len - 1) {
                        dataBuilder.append("--------\n");
                    }
                }
            }

            return dataBuilder.toString();
        }

        public NdDataConst.ImgType imgType;
        public String img;
        public String userName;
        public String subTitle;
        public String userNameHref;
        public String statInfo;
        public String rightInfo;
        public int score;
        public String bookHref;
        public String content;
        public String replyHref;
        public String href;
        public String commentTitle;
        public String commentId;
        public int maxRows;
        public boolean isClub;
        public boolean isUp;
        public int upCount;
        public int msgCount;
        public boolean isCommentDetail;
        public boolean hasUpVote;
        public int rewardCoin;
        /**
         * Because children are StyleForm9 themselves, toString, and with it equals, walks the
         * whole tree below this item.
         */
        public ArrayList<StyleForm9> childList;
    }

    /**
     * DETAIL_HERO item; its motion URL is the inherited null.
     */
    public static final class StyleForm10 extends FormEntity.StyleForm {
        private static final long serialVersionUID = 1L;

        @Override
        public NdDataConst.FormStyle getFormStyle() {
            return NdDataConst.FormStyle.DETAIL_HERO;
        }

        @Override
        public String toString() {
            // rightInfo, heroAreaType and heroStar are not written, so they do not affect
            // equality.
            return "img: " + img
                 + ", heroStarImg" + heroStarImg
                 + ", heroLevelImg: " + heroLevelImg
                 + ", userAccount: " + userAccount
                 + ", statInfo: " + statInfo
                 + ", userNameHref: " + userNameHref
                 + "\n";
        }

        public String img;
        public String heroStarImg;
        public String heroLevelImg;
        public String userAccount;
        public String statInfo;
        public String userNameHref;
        public String rightInfo;
        public NdDataConst.HeroAreaType heroAreaType;
        public int heroStar;
    }

    /**
     * DETAIL_HASTEN item whose only content is a list of HastenInfo entries; its motion URL is the
     * inherited null.
     */
    public static final class StyleForm11 extends FormEntity.StyleForm {
        private static final long serialVersionUID = 1L;

        @Override
        public NdDataConst.FormStyle getFormStyle() {
            return NdDataConst.FormStyle.DETAIL_HASTEN;
        }

        @Override
        public String toString() {
            // There is no header line: a null or empty childList yields an empty string, so any
            // two such items compare equal.
            StringBuilder dataBuilder = new StringBuilder();

            if (null != childList) {
                int len = childList.size();
                StyleForm11.HastenInfo hastenInfo = null;

                for (int i = 0; i < len; ++i) {
                    hastenInfo = childList.get(i);
                    if (null != hastenInfo) {
                        dataBuilder.append("  ").append(hastenInfo.toString());
                    }
                    if (i < len - 1) {
                        dataBuilder.append("--------\n");
                    }
                }
            }

            return dataBuilder.toString();
        }

        public ArrayList<StyleForm11.HastenInfo> childList;

        /**
         * One entry of childList. It extends Args directly rather than StyleForm, so it has no
         * form style and no motion URL.
         */
        public static class HastenInfo extends Args {
            private static final long serialVersionUID = 1L;

            @Override
            public String toString() {
                return "length: " + length + ", message" + message + ", ticket: " + ticket + "\n";
            }

            public String length;
            public String message;
            public int ticket;
        }
    }

    /**
     * SIGN_IN item with a reward message and button plus a list of sign items; its motion URL is
     * giftDetailHref.
     */
    public static final class StyleForm12 extends FormEntity.StyleForm {
        private static final long serialVersionUID = 1L;

        @Override
        public NdDataConst.FormStyle getFormStyle() {
            return NdDataConst.FormStyle.SIGN_IN;
        }

        @Override
        public String getMotionUrl() {
            return giftDetailHref;
        }

        @Override
        public String toString() {
            StringBuilder dataBuilder = new StringBuilder();
            dataBuilder.append("userRewardMessageInfo: ").append(userRewardMessageInfo)
                       .append(", userRewardButtonCaption").append(userRewardButtonCaption)
                       .append(", userRewardActionUrl: ").append(userRewardActionUrl)
                       .append(", giftDetailHref: ").append(giftDetailHref)
                       .append("\n");
            // The first sign item directly follows the header line with no indent, later items get
            // four spaces, and a four-space separator goes between positions. With two items the
            // output is header, item0, "    --------", then four spaces and item1.
            if (null != signItems) {
                int len = signItems.size();
                StyleForm12.SignItem signItem = null;

                for (int i = 0; i < len; ++i) {
                    signItem = signItems.get(i);
                    if (i > 0) {
                        dataBuilder.append("    ");
                    }
                    if (null != signItem) {
                        dataBuilder.append(signItem.toString());
                    }
                    if (i < len - 1) {
                        dataBuilder.append("    --------\n");
                    }
                }
            }

            return dataBuilder.toString();
        }

        public String userRewardMessageInfo;
        public String userRewardButtonCaption;
        public String userRewardActionUrl;
        public String giftDetailHref;
        public ArrayList<StyleForm12.SignItem> signItems;

        /**
         * One sign entry with its caption, reward image type and coin count, all three written by
         * its toString.
         */
        public static class SignItem extends Args {
            private static final long serialVersionUID = 1L;

            @Override
            public String toString() {
                return "caption: " + caption
                     + ", rewardImgType: " + rewardImgType
                     + ", getCoinCount: " + getCoinCount
                     + "\n";
            }

            public String caption;
            public NdDataConst.RewardImgType rewardImgType;
            public String getCoinCount;
        }
    }

    /**
     * LINEAR_SCROLLING item laid out like StyleForm3 plus animation settings; its motion URL is
     * leftHref.
     */
    public static final class StyleForm13 extends FormEntity.StyleForm {
        private static final long serialVersionUID = 1L;

        @Override
        public NdDataConst.FormStyle getFormStyle() {
            return NdDataConst.FormStyle.LINEAR_SCROLLING;
        }

        @Override
        public String getMotionUrl() {
            return leftHref;
        }

        @Override
        public String toString() {
            // Every field is written, so each one, including the animation timers and type,
            // affects equality.
            return "leftIcon: " + leftIcon
                 + ", left: " + left
                 + ", leftHref: " + leftHref
                 + ", rightIcon: " + rightIcon
                 + ", right: " + right
                 + ", rightHref: " + rightHref
                 + ", hasSort: " + hasSort
                 + ", animateTimer: " + animateTimer
                 + ", animateOneScreenTimer: " + animateOneScreenTimer
                 + ", animateType: " + animateType
                 + "\n";
        }

        public String leftIcon;
        public String left;
        public String leftHref;
        public String rightIcon;
        public String right;
        public String rightHref;
        public boolean hasSort;
        public int animateTimer;
        public int animateOneScreenTimer;
        public NdDataConst.AnimateType animateType;
    }

    /**
     * WIN_EDIT item whose motion URL is href.
     */
    public static final class StyleForm14 extends FormEntity.StyleForm {
        private static final long serialVersionUID = 1L;

        @Override
        public NdDataConst.FormStyle getFormStyle() {
            return NdDataConst.FormStyle.WIN_EDIT;
        }

        @Override
        public String getMotionUrl() {
            return href;
        }

        @Override
        public String toString() {
            // All five fields are written, so the length limits take part in equality along with
            // the text.
            return "title: " + title
                 + ", content: " + content
                 + ", href: " + href
                 + ", maxLength: " + maxLength
                 + ", minLength: " + minLength
                 + "\n";
        }

        public String title;
        public String content;
        public String href;
        public int maxLength;
        public int minLength;
    }

    /**
     * INIT_PUSH item describing a resource with author, type and selection counts.
     */
    public static final class StyleForm15 extends FormEntity.StyleForm {
        private static final long serialVersionUID = 1L;

        @Override
        public NdDataConst.FormStyle getFormStyle() {
            return NdDataConst.FormStyle.INIT_PUSH;
        }

        /**
         * Returns an empty string, not null and not href, so href reaches callers only through the
         * field itself.
         */
        @Override
        public String getMotionUrl() {
            return "";
        }

        /**
         * Every field is written, so each one affects equality.
         */
        @Override
        public String toString() {
            return "title: " + title
                 + ", subTitle: " + subTitle
                 + ", img: " + img
                 + ", href: " + href
                 + ", author: " + author
                 + ", resID: " + resID
                 + ", resType: " + resType
                 + ", introduction: " + introduction
                 + ", tagCount: " + tagCount
                 + ", defaultSelCount: " + defaultSelCount
                 + ", adminRecommendUrl: " + adminRecommendUrl
                 + "\n";
        }

        public String img;
        public String title;
        public String subTitle;
        public String href;
        public String author;
        public String resID;
        public String resType;
        public String introduction;
        public String adminRecommendUrl;
        public int tagCount;
        public int defaultSelCount;
    }

    /**
     * COMMENT_APPROVE item holding a link, a count and a list of approving users; its motion URL
     * is href.
     */
    public static final class StyleForm16 extends FormEntity.StyleForm {
        private static final long serialVersionUID = 1L;

        @Override
        public NdDataConst.FormStyle getFormStyle() {
            return NdDataConst.FormStyle.COMMENT_APPROVE;
        }

        @Override
        public String getMotionUrl() {
            return href;
        }

        @Override
        public String toString() {
            // userItems is not written, so two items with the same href and recordCount compare
            // equal whatever their user lists hold.
            return "href: " + href + ", recordCount: " + recordCount + "\n";
        }

        public int recordCount;
        public String href;
        public ArrayList<StyleForm16.ApproveUser> userItems;

        /**
         * One entry of userItems, with a title, a link and a privacy flag, all written by its
         * toString.
         */
        public static class ApproveUser extends Args {
            private static final long serialVersionUID = 1L;

            @Override
            public String toString() {
                return "title: " + title + ", href: " + href + ", isPrivate: " + isPrivate + "\n";
            }

            public String title;
            public String href;
            public boolean isPrivate;
        }
    }

    /**
     * PYH_CONTENT item with titles, content, counters and an up-vote flag.
     */
    public static final class StyleForm17 extends FormEntity.StyleForm {
        private static final long serialVersionUID = 1L;

        @Override
        public NdDataConst.FormStyle getFormStyle() {
            return NdDataConst.FormStyle.PYH_CONTENT;
        }

        @Override
        public String getMotionUrl() {
            // Returns an empty string rather than href, as StyleForm15 also does.
            return "";
        }

        @Override
        public String toString() {
            // chapterID, rewardCoin, upCount, msgCount and hasUpVote are not written, so they do
            // not affect equality.
            return "title: " + title
                    + ", subTitle: " + subTitle
                    + ", extendTitle: " + extendTitle
                    + ", content: " + content
                    + ", introduction: " + introduction
                    + ", menuTitle: " + menuTitle
                    + ", href: " + href
                    + ", img: " + img
                    + "\n";
        }

        public String title;
        public String subTitle;
        public String extendTitle;
        public String content;
        public String menuTitle;
        public String introduction;
        public String chapterID;
        public String rewardCoin;
        public String upCount;
        public String msgCount;
        public String img;
        public String href;
        public boolean hasUpVote;
    }

    /**
     * Common base of every data item: each subclass names its FormStyle, may override
     * getMotionUrl, and inherits the text-based equals.
     */
    public static abstract class StyleForm extends Args {
        private static final long serialVersionUID = 1L;
        /**
         * None of the toString methods in this class writes id, so it plays no part in equality
         * here.
         */
        public String id;

        /**
         * The constructor is package-private, so only classes in com.nd.netprotocol can subclass
         * StyleForm.
         */
        StyleForm() {}

        /**
         * Each subclass here returns one fixed constant, so an item's style is set by its class
         * rather than by any field.
         */
        public abstract NdDataConst.FormStyle getFormStyle();
        /**
         * The default for items without a link; most subclasses here return one of their link
         * fields, and StyleForm15 and StyleForm17 return an empty string.
         */
        public String getMotionUrl() {
            return null;
        };

        @Override
        public boolean equals(Object o) {
            if (o == null) {
                return false;
            }

            if (o == this) {
                return true;
            }

            if (o instanceof StyleForm) {
                return ((StyleForm) o).toString().equals(this.toString());
            }

            return false;
        }
    }
}
