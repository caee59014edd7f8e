/*
 * Turns numeric codes that arrive as strings in protocol data into typed constants for alignment,
 * animation, rankings, form styles, user actions and similar settings. Every enum except AlignType
 * pairs each constant with an int value, and each enum offers a static converter. A String
 * overload runs the text through BaseNdData.parseInt with a fallback argument, then an int
 * overload or an inline switch picks the constant, with a fixed default for unmatched codes. The
 * converters share no state and can be called in any order. ShowFormName and ShowRightLabel are
 * bit-flag holders instead of enums, and ShowFormName can merge a comma-separated list of codes
 * into one mask.
 */
package com.nd.netprotocol;

import android.text.TextUtils;

public class NdDataConst {

    /**
     * Horizontal alignment read from a protocol code. It carries no int value field, so its
     * ordinal is the only numeric handle; the ordinals match the codes 0, 1 and 2 used below.
     */
    public enum AlignType {

        LEFT,
        CENTER,
        RIGHT;

        /**
         * Passes 0 as the fallback argument to BaseNdData.parseInt; if that fallback is returned,
         * the result is LEFT.
         */
        public static AlignType toAlignType(String v) {
            return toAlignType(BaseNdData.parseInt(v, 0));
        }

        /**
         * Codes 0 to 2 pick LEFT, CENTER and RIGHT. Every other code, negative ones included,
         * stays at the LEFT default, so this never returns null.
         */
        public static AlignType toAlignType(int type) {

            AlignType model = LEFT;

            switch (type) {
                case 0:
                    model = LEFT;
                    break;
                case 1:
                    model = CENTER;
                    break;
                case 2:
                    model = RIGHT;
                    break;
            }

            return model;
        }
    }

    /**
     * Slide direction for an animation. value holds the same code that toAnimateType accepts, so
     * TO_TOP.value is 3 and toAnimateType(3) gives TO_TOP back.
     */
    public enum AnimateType {

        NONE(-1),
        TO_LEFT(1),
        TO_RIGHT(2),
        TO_TOP(3),
        TO_BOTTOM(4);

        public final int value;

        AnimateType(int value) {
            this.value = value;
        }

        /**
         * Uses -1 as the parseInt fallback, which equals NONE.value and matches no case below.
         */
        public static AnimateType toAnimateType(String v) {
            return toAnimateType(BaseNdData.parseInt(v, -1));
        }


        /**
         * Only codes 1 to 4 select a direction; 0, -1 and any other code leave NONE, so callers
         * test for NONE rather than null.
         */
        public static AnimateType toAnimateType(int tmpAniType) {

            AnimateType aniType = NONE;

            switch (tmpAniType) {

                case 1:
                    aniType = TO_LEFT;
                    break;
                case 2:
                    aniType = TO_RIGHT;
                    break;
                case 3:
                    aniType = TO_TOP;
                    break;
                case 4:
                    aniType = TO_BOTTOM;
                    break;
            }

            return aniType;
        }
    }

    /**
     * Interface category whose value equals the wire code, so SEARCH is 7 in both directions.
     */
    public enum ByteInterfaceType {

        NONE(-1),
        HOME(1),
        NOVEL(2),
        EBOOK(3),
        EZINE(4),
        CARTOON(5),
        DETAIL(6),
        SEARCH(7);

        public final int value;

        ByteInterfaceType(int v) {
            value = v;
        }

        /**
         * Parses and switches inline, with no int overload. Codes outside 1 to 7, including the -1
         * fallback, give NONE.
         */
        public static ByteInterfaceType toByteInterfaceType(String v) {
            ByteInterfaceType type = ByteInterfaceType.NONE;

            switch (BaseNdData.parseInt(v, -1)) {
                case 1:
                    type = HOME;
                    break;
                case 2:
                    type = NOVEL;
                    break;
                case 3:
                    type = EBOOK;
                    break;
                case 4:
                    type = EZINE;
                    break;
                case 5:
                    type = CARTOON;
                    break;
                case 6:
                    type = DETAIL;
                    break;
                case 7:
                    type = SEARCH;
                    break;
            }

            return type;
        }
    }

    /**
     * Cartoon ranking kind. The value field here is not the code that the converter reads: codes
     * 3, 4 and 5 select constants whose values are 6, 7 and 8.
     */
    public enum CartoonFormRank {

        NONE(-1),
        HOT(0),
        FAVORITE(1),
        DOWNLOAD(2),
        NET_COMMEND(6),
        COMP_WEEK(7),
        COMP_MONTH(8);

        public final int value;

        CartoonFormRank(int v) {
            value = v;
        }

        /**
         * Maps wire codes 0 to 5 onto the six ranks. For example, the string "4" parses to 4 and
         * selects COMP_WEEK, whose value is 7, so converting String.valueOf(COMP_WEEK.value) gives
         * NONE rather than COMP_WEEK. Anything outside 0 to 5, including the -1 fallback, yields
         * NONE.
         */
        public static CartoonFormRank toEZineFormRank(String v) {
            CartoonFormRank type = NONE;

            int formRank = BaseNdData.parseInt(v, -1);

            switch (formRank) {
                case 0:
                    type = HOT;
                    break;
                case 1:
                    type = FAVORITE;
                    break;
                case 2:
                    type = DOWNLOAD;
                    break;
                case 3:
                    type = NET_COMMEND;
                    break;
                case 4:
                    type = COMP_WEEK;
                    break;
                case 5:
                    type = COMP_MONTH;
                    break;
            }

            return type;
        }
    }

    /**
     * Checked state with values 0 and 1.
     */
    public enum CheckFlag {

        UNCHECK(0),
        CHECK(1);

        public final int value;

        CheckFlag(int v) {
            value = v;
        }

        /**
         * The -1 fallback is not a case, so it ends at UNCHECK.
         */
        public static CheckFlag toCheckFlag(String v) {
            return toCheckFlag(BaseNdData.parseInt(v, -1));
        }

        /**
         * Only 1 gives CHECK; every other code, not just 0, gives UNCHECK.
         */
        public static CheckFlag toCheckFlag(int c) {
            CheckFlag model = UNCHECK;

            switch (c) {
                case 0:
                    model = UNCHECK;
                    break;
                case 1:
                    model = CHECK;
                    break;
            }

            return model;
        }
    }

    /**
     * Frame kind. NONE exists as a constant with value -1, but the converter below never returns
     * it.
     */
    public enum ClientFrameType {

        NONE(-1),
        CLIENT(0),
        WEB(1);

        public final int value;

        ClientFrameType(int v) {
            value = v;
        }

        public static ClientFrameType toClientFrameType(String v) {
            return toClientFrameType(BaseNdData.parseInt(v, -1));
        }


        /**
         * The default branch sends every code other than 1, including the -1 parse fallback, to
         * CLIENT.
         */
        public static ClientFrameType toClientFrameType(int v) {
            ClientFrameType type = CLIENT;
            switch (v) {
                case 0:
                    type = CLIENT;
                    break;
                case 1:
                    type = WEB;
                    break;
                default:
                    type = CLIENT;
                    break;
            }

            return type;
        }
    }

    /**
     * Display model whose values match the converter's codes.
     */
    public enum DisplayModel {

        INLINE(0),
        BLOCK(1);

        public final int value;

        DisplayModel(int v) {
            value = v;
        }

        public static DisplayModel toDisplayModel(String v) {
            return toDisplayModel(BaseNdData.parseInt(v, -1));
        }


        /**
         * Only 1 selects BLOCK; all other codes, including -1, fall back to INLINE.
         */
        public static DisplayModel toDisplayModel(int fn) {
            DisplayModel type = INLINE;

            switch (fn) {
                case 0:
                    type = INLINE;
                    break;
                case 1:
                    type = BLOCK;
                    break;
            }

            return type;
        }
    }

    /**
     * E-book ranking kind. Each value equals the code that selects it, from HOT at 0 to SELL_MONTH
     * at 8.
     */
    public enum EBookFormRank {

        NONE(-1),
        HOT(0),
        FAVORITE(1),
        ATTENTION(2),
        REWARD(3),
        TICKET_MONTH(4),
        DOWNLOAD(5),
        SELL_GROSS(6),
        SELL_WEEK(7),
        SELL_MONTH(8);

        public final int value;

        EBookFormRank(int v) {
            value = v;
        }

        /**
         * Codes 0 to 8 map one to one; the -1 fallback and anything above 8 give NONE.
         */
        public static EBookFormRank toEBookFormRank(String v) {
            EBookFormRank type = NONE;

            int fr = BaseNdData.parseInt(v, -1);

            switch (fr) {
                case 0:
                    type = HOT;
                    break;
                case 1:
                    type = FAVORITE;
                    break;
                case 2:
                    type = ATTENTION;
                    break;
                case 3:
                    type = REWARD;
                    break;
                case 4:
                    type = TICKET_MONTH;
                    break;
                case 5:
                    type = DOWNLOAD;
                    break;
                case 6:
                    type = SELL_GROSS;
                    break;
                case 7:
                    type = SELL_WEEK;
                    break;
                case 8:
                    type = SELL_MONTH;
                    break;
            }
            return type;
        }
    }

    /**
     * E-zine ranking kind with values 0 to 5 matching the codes the converter reads. It shares
     * rank names with EBookFormRank but numbers them differently: for example, SELL_GROSS is 3
     * here and 6 there.
     */
    public enum EZineFormRank {

        NONE(-1),
        HOT(0),
        FAVORITE(1),
        DOWNLOAD(2),
        SELL_GROSS(3),
        SELL_WEEK(4),
        SELL_MONTH(5);

        public final int value;

        EZineFormRank(int v) {
            value = v;
        }

        /**
         * Codes outside 0 to 5 give NONE.
         */
        public static EZineFormRank toEZineFormRank(String v) {
            EZineFormRank type = NONE;

            int fr = BaseNdData.parseInt(v, -1);

            switch (fr) {
                case 0:
                    type = HOT;
                    break;
                case 1:
                    type = FAVORITE;
                    break;
                case 2:
                    type = DOWNLOAD;
                    break;
                case 3:
                    type = SELL_GROSS;
                    break;
                case 4:
                    type = SELL_WEEK;
                    break;
                case 5:
                    type = SELL_MONTH;
                    break;
            }

            return type;
        }
    }

    /**
     * Form layout style. The value of each constant is the code that selects it, running from 1 to
     * 17 without gaps.
     */
    public enum FormStyle {

        NONE(-1),
        WIN_AD(1),
        TOP_IMG(2),
        TOP_TXT(3),
        WIN_MIX(4),
        WIN_MESSAGE(5),
        WIDGET_PAGE(6),
        OPT_WIDGET_BUTTON(7),
        DETAIL_WEB(8),
        COMMENT(9),
        DETAIL_HERO(10),
        DETAIL_HASTEN(11),
        SIGN_IN(12),
        LINEAR_SCROLLING(13),
        WIN_EDIT(14),
        INIT_PUSH(15),
        COMMENT_APPROVE(16),
        PYH_CONTENT(17);


        public final int value;

        FormStyle(int v) {
            value = v;
        }

        /**
         * Delegates to the int overload with -1 as the fallback, which leaves NONE.
         */
        public static FormStyle toFormStyle(String v) {
            return toFormStyle(BaseNdData.parseInt(v, -1));
        }

        /**
         * Any code outside 1 to 17, zero included, stays NONE. A new constant needs a matching
         * case here, or its code will come back as NONE.
         */
        public static FormStyle toFormStyle(int fs) {
            FormStyle type = NONE;
            switch (fs) {
                case 1:
                    type = WIN_AD;
                    break;
                case 2:
                    type = TOP_IMG;
                    break;
                case 3:
                    type = TOP_TXT;
                    break;
                case 4:
                    type = WIN_MIX;
                    break;
                case 5:
                    type = WIN_MESSAGE;
                    break;
                case 6:
                    type = WIDGET_PAGE;
                    break;
                case 7:
                    type = OPT_WIDGET_BUTTON;
                    break;
                case 8:
                    type = DETAIL_WEB;
                    break;
                case 9:
                    type = COMMENT;
                    break;
                case 10:
                    type = DETAIL_HERO;
                    break;
                case 11:
                    type = DETAIL_HASTEN;
                    break;
                case 12:
                    type = SIGN_IN;
                    break;
                case 13:
                    type = LINEAR_SCROLLING;
                    break;
                case 14:
                    type = WIN_EDIT;
                    break;
                case 15:
                    type = INIT_PUSH;
                    break;
                case 16:
                    type = COMMENT_APPROVE;
                    break;
                case 17:
                    type = PYH_CONTENT;
                    break;
            }

            return type;
        }
    }

    /**
     * Comment kind with codes 1 to 5, each equal to its value.
     */
    public enum FrameCommentType {

        NONE(-1),
        COMMON_COMMENT(1),    //评论
        REWARD_COMMENT(2),    //赠言
        NOTE_COMMENT(3),    //帖子
        TICKET_COMMENT(4),    //投票
        HASTEN_COMMENT(5);    //催更

        public final int value;

        FrameCommentType(int v) {
            value = v;
        }

        /**
         * Codes outside 1 to 5, including the -1 fallback, yield NONE.
         */
        public static FrameCommentType toFrameCommentType(String v) {
            FrameCommentType type = NONE;
            switch (BaseNdData.parseInt(v, -1)) {
                case 1:
                    type = COMMON_COMMENT;
                    break;
                case 2:
                    type = REWARD_COMMENT;
                    break;
                case 3:
                    type = NOTE_COMMENT;
                    break;
                case 4:
                    type = TICKET_COMMENT;
                    break;
                case 5:
                    type = HASTEN_COMMENT;
                    break;
            }

            return type;
        }
    }

    /**
     * Action codes with a gap: 1 to 5, then 11 to 13. Each value equals its code.
     */
    public enum FrameNDAction {

        NONE(-1),
        READ_BYTE(1),
        READ_AJAX(2),
        READ_USERDO(3),
        READ_COMMENT(4),
        READ_USER_MESSAGE(5),
        LISTEN_ONLINE(11),
        READ_ONLINE(12),
        PAY_PANDA_COIN(13);

        public final int value;

        FrameNDAction(int v) {
            value = v;
        }


        /**
         * Codes 6 to 10, and any code outside the two ranges, produce NONE. For example, "12"
         * gives READ_ONLINE while "7" gives NONE.
         */
        public static FrameNDAction toFrameNDAction(String v) {

            FrameNDAction type = NONE;

            int fnAction = BaseNdData.parseInt(v, -1);

            switch (fnAction) {

                case 1:
                    type = READ_BYTE;
                    break;
                case 2:
                    type = READ_AJAX;
                    break;
                case 3:
                    type = READ_USERDO;
                    break;
                case 4:
                    type = READ_COMMENT;
                    break;
                case 5:
                    type = READ_USER_MESSAGE;
                    break;
                case 11:
                    type = LISTEN_ONLINE;
                    break;
                case 12:
                    type = READ_ONLINE;
                    break;
                case 13:
                    type = PAY_PANDA_COIN;
                    break;
            }
            return type;
        }
    }

    /**
     * Has a single real member; the converter recognizes only code 1.
     */
    public enum FrameNameType {

        NONE(-1),
        CLIENT(1);

        public final int value;

        FrameNameType(int v) {
            value = v;
        }

        /**
         * Returns CLIENT for code 1 and NONE for everything else, including the -1 fallback.
         */
        public static FrameNameType toClientFrameNameType(String v) {
            FrameNameType type = NONE;
            switch (BaseNdData.parseInt(v, -1)) {
                case 1:
                    type = CLIENT;
                    break;
            }

            return type;
        }
    }

    /**
     * User action kind. Values run from 1 to 28 but skip 21, so no constant has that code.
     */
    public enum FrameUserDoType {

        NONE(-1),
        FAVORITE(1),
        FLOWER(2),
        EGG(3),
        COMMENT(4),
        REWARD(5),
        TICKET(6),
        NOTE(7),
        HASTEN(8),
        CHAPTER(9),
        BATCH(10),
        REVERT_COMMENT(11),
        REVERT_REVERT(12),
        COMMEND(13),
        SNOOTY(14),
        REWARD_COMMENT(15),
        HERO(16),
        FEEDBACK(17),
        SGIN_IN(18),
        AUTO_PAY(19),
        SEND_GIFT(20),
        PYH(22),
        IOS_PUSH_NEW_COUNT(23),
        BOOK_FORM_STAT(24),
        SEARCH_FILTER(25),
        PYH_COMMENT(26),
        PYH_REWARD(27),
        PYH_COMMEND(28);

        public final int value;

        FrameUserDoType(int v) {
            value = v;
        }

        /**
         * Passes 0 rather than -1 as the fallback; 0 has no case, so it still ends at NONE. Code
         * 21 and anything above 28 also give NONE, while "22" gives PYH.
         */
        public static FrameUserDoType toFrameUserDoType(String v) {
            FrameUserDoType type = NONE;
            switch (BaseNdData.parseInt(v, 0)) {
                case 1:
                    type = FAVORITE;
                    break;
                case 2:
                    type = FLOWER;
                    break;
                case 3:
                    type = EGG;
                    break;
                case 4:
                    type = COMMENT;
                    break;
                case 5:
                    type = REWARD;
                    break;
                case 6:
                    type = TICKET;
                    break;
                case 7:
                    type = NOTE;
                    break;
                case 8:
                    type = HASTEN;
                    break;
                case 9:
                    type = CHAPTER;
                    break;
                case 10:
                    type = BATCH;
                    break;
                case 11:
                    type = REVERT_COMMENT;
                    break;
                case 12:
                    type = REVERT_REVERT;
                    break;
                case 13:
                    type = COMMEND;
                    break;
                case 14:
                    type = SNOOTY;
                    break;
                case 15:
                    type = REWARD_COMMENT;
                    break;
                case 16:
                    type = HERO;
                    break;
                case 17:
                    type = FEEDBACK;
                    break;
                case 18:
                    type = SGIN_IN;
                    break;
                case 19:
                    type = AUTO_PAY;
                    break;
                case 20:
                    type = SEND_GIFT;
                    break;
                case 22:
                    type = PYH;
                    break;
                case 23:
                    type = IOS_PUSH_NEW_COUNT;
                    break;
                case 24:
                    type = BOOK_FORM_STAT;
                    break;
                case 25:
                    type = SEARCH_FILTER;
                    break;
                case 26:
                    type = PYH_COMMENT;
                    break;
                case 27:
                    type = PYH_REWARD;
                    break;
                case 28:
                    type = PYH_COMMEND;
                    break;
            }

            return type;
        }
    }

    /**
     * Hero area kind whose values 1 to 3 differ by one from the codes the int converter reads.
     */
    public enum HeroAreaType {

        NONE(-1),
        HERO(1),
        HERO_MORE(2),
        HERO_MORE_INFO(3);

        public final int value;

        HeroAreaType(int v) {
            value = v;
        }

        /**
         * Uses 1 as the fallback, and code 1 maps to HERO_MORE rather than HERO. If parseInt
         * returns that fallback, the result is HERO_MORE.
         */
        public static HeroAreaType toHeroAreaType(String v) {
            return toHeroAreaType(BaseNdData.parseInt(v, 1));
        }

        /**
         * Code 0 gives HERO, 1 gives HERO_MORE and 2 gives HERO_MORE_INFO, each one below its
         * value; any other code keeps the HERO default, so NONE is never returned. For example,
         * HERO_MORE.value is 2, and toHeroAreaType(2) yields HERO_MORE_INFO.
         */
        public static HeroAreaType toHeroAreaType(int pd) {

            HeroAreaType type = HERO;

            switch (pd) {
                case 0:
                    type = HERO;
                    break;
                case 1:
                    type = HERO_MORE;
                    break;
                case 2:
                    type = HERO_MORE_INFO;
                    break;
            }

            return type;
        }
    }

    /**
     * Image category with values 1 to 10 matching the converter's codes.
     */
    public enum ImageType {

        NONE(-1),
        AFFICHE(1),
        ASSORT(2),
        ARRAY(3),
        SUBJECT(4),
        PAYMENT(5),
        RECITE(6),
        ONLINE(7),
        COIN(8),
        DETAIL_COMMEND(9),
        DETAIL_REVERT(10);

        public final int value;

        ImageType(int v) {
            value = v;
        }

        /**
         * The fallback argument is 0, which has no case, so it gives NONE like any code outside 1
         * to 10.
         */
        public static ImageType toImageType(String v) {
            ImageType type = NONE;
            int imageType = BaseNdData.parseInt(v, 0);

            switch (imageType) {
                case 1:
                    type = AFFICHE;
                    break;
                case 2:
                    type = ASSORT;
                    break;
                case 3:
                    type = ARRAY;
                    break;
                case 4:
                    type = SUBJECT;
                    break;
                case 5:
                    type = PAYMENT;
                    break;
                case 6:
                    type = RECITE;
                    break;
                case 7:
                    type = ONLINE;
                    break;
                case 8:
                    type = COIN;
                    break;
                case 9:
                    type = DETAIL_COMMEND;
                    break;
                case 10:
                    type = DETAIL_REVERT;
                    break;
            }
            return type;
        }
    }

    /**
     * Image kind with values 0 to 2 matching the codes; it has no NONE member.
     */
    public enum ImgType {

        BOOK_COVER(0),
        APP_LOGO(1),
        NEWS_COVER(2);

        public final int value;

        ImgType(int v) {
            value = v;
        }

        public static ImgType toImgType(String v) {
            return toImgType(BaseNdData.parseInt(v, -1));
        }


        /**
         * Codes 1 and 2 pick APP_LOGO and NEWS_COVER; every other code, including -1, falls back
         * to BOOK_COVER.
         */
        public static ImgType toImgType(int fn) {
            ImgType type = BOOK_COVER;

            switch (fn) {
                case 0:
                    type = BOOK_COVER;
                    break;
                case 1:
                    type = APP_LOGO;
                    break;
                case 2:
                    type = NEWS_COVER;
                    break;
            }

            return type;
        }
    }

    /**
     * Mock type with values 1 to 9; each value equals the code that selects it.
     */
    public enum MockType {

        NONE(-1),
        TAB_HOME(1),            // 三个首页的tab页。
        TAB_COOPERATE(2),
        TAB_ASSORT(3),
        DETAIL_RPRCO(4),
        DETAIL_FLOWER_EGG(5),   // 鲜花鸡蛋
        DETAIL_COMMENT_REWARD(6),
        ZERO_SCREEN_RECTANGLE(7),   // 闪屏头
        ZERO_SCREEN_SQUARE(8),
        PYH_BAR(9);                   // PYH头

        public final int value;

        MockType(int v) {
            value = v;
        }

        public static MockType toMockType(String v) {
            return toMockType(BaseNdData.parseInt(v, -1));
        }


        /**
         * Codes outside 1 to 9 give NONE.
         */
        public static MockType toMockType(int fn) {
            MockType type = NONE;
            switch (fn) {
                case 1:
                    type = TAB_HOME;
                    break;
                case 2:
                    type = TAB_COOPERATE;
                    break;
                case 3:
                    type = TAB_ASSORT;
                    break;
                case 4:
                    type = DETAIL_RPRCO;
                    break;
                case 5:
                    type = DETAIL_FLOWER_EGG;
                    break;
                case 6:
                    type = DETAIL_COMMENT_REWARD;
                    break;
                case 7:
                    type = ZERO_SCREEN_RECTANGLE;
                    break;
                case 8:
                    type = ZERO_SCREEN_SQUARE;
                    break;
                case 9:
                    type = PYH_BAR;
                    break;
            }

            return type;
        }
    }

    /**
     * Novel ranking kind. Unlike CartoonFormRank, each value here equals the code that selects it,
     * from 0 to 8.
     */
    public enum NovelFormRank {

        NONE(-1),
        HOT(0),
        FAVORITE(1),
        ATTENTION(2),
        REWARD(3),
        TICKET_MONTH(4),
        READ(5),
        NET_COMMEND(6),
        COMP_WEEK(7),
        COMP_MONTH(8);

        public final int value;

        NovelFormRank(int v) {
            value = v;
        }

        /**
         * Codes 0 to 8 map one to one; others, including the -1 fallback, give NONE.
         */
        public static NovelFormRank toNovelFormRank(String v) {
            NovelFormRank type = NONE;
            int fr = BaseNdData.parseInt(v, -1);

            switch (fr) {
                case 0:
                    type = HOT;
                    break;
                case 1:
                    type = FAVORITE;
                    break;
                case 2:
                    type = ATTENTION;
                    break;
                case 3:
                    type = REWARD;
                    break;
                case 4:
                    type = TICKET_MONTH;
                    break;
                case 5:
                    type = READ;
                    break;
                case 6:
                    type = NET_COMMEND;
                    break;
                case 7:
                    type = COMP_WEEK;
                    break;
                case 8:
                    type = COMP_MONTH;
                    break;
            }
            return type;
        }
    }

    /**
     * Reward image status with values 0 to 2 matching the codes, plus NONE at -1.
     */
    public enum RewardImgType {

        NONE(-1),
        INIT(0),
        UNSIGN(1),
        SIGNED(2);

        public final int value;

        RewardImgType(int v) {
            this.value = v;
        }

        public static RewardImgType toRewardImgType(String v) {
            return toRewardImgType(BaseNdData.parseInt(v, -1));
        }

        /**
         * Codes outside 0 to 2 give NONE.
         */
        public static RewardImgType toRewardImgType(int status) {
            RewardImgType type = NONE;

            switch (status) {
                case 0:
                    type = INIT;
                    break;
                case 1:
                    type = UNSIGN;
                    break;
                case 2:
                    type = SIGNED;
                    break;
            }

            return type;
        }
    }

    /**
     * Two-way model with values 0 and 1 and no NONE member.
     */
    public enum RightModel {

        COMPATIBLE(0),
        PYH(1);

        public final int value;

        RightModel(int v) {
            value = v;
        }

        public static RightModel toRightModel(String v) {
            return toRightModel(BaseNdData.parseInt(v, -1));
        }


        /**
         * Only 1 gives PYH; all other codes, including the -1 fallback, default to COMPATIBLE.
         */
        public static RightModel toRightModel(int fn) {
            RightModel type = COMPATIBLE;
            switch (fn) {
                case 0:
                    type = COMPATIBLE;
                    break;
                case 1:
                    type = PYH;
                    break;
            }

            return type;
        }
    }

    /**
     * Selection model with value 0 for RADIO and 1 for MULTI.
     */
    public enum SelectModel {

        RADIO(0),
        MULTI(1);

        public final int value;

        SelectModel(int v) {
            value = v;
        }

        public static SelectModel toSelectModel(String v) {

            return toSelectModel(BaseNdData.parseInt(v, -1));

        }


        /**
         * Only 1 selects MULTI; -1 and every other code fall back to RADIO.
         */
        public static SelectModel toSelectModel(int fn) {
            SelectModel type = RADIO;


            switch (fn) {
                case 0:
                    type = RADIO;
                    break;
                case 1:
                    type = MULTI;
                    break;
            }

            return type;
        }
    }

    /**
     * Bit flags rather than an enum, so several labels can be combined in one int mask. Wire code
     * 1 becomes the NOVEL bit 0x02, and code 2 becomes the BOOK bit 0x04.
     */
    public static class ShowFormName {

        public static final int NONE = 0x00;        // 不显示
        public static final int NOVEL = 0x02; // 显示"小说"标签
        public static final int BOOK = 0x04; //显示"书籍"标签

        /**
         * True only when every bit of tag is set in target; with tag NONE (0), it is true for any
         * target.
         */
        public static boolean is(int target, int tag) {
            return (target & tag) == tag;
        }

        /**
         * Splits a comma-separated list, converts each item through the int overload and ORs the
         * bits together. For example, "1,2" gives NOVEL | BOOK = 0x02 | 0x04 = 0x06, while "0" or
         * an unknown code adds no bits. Null or empty input returns NONE, and so does "," because
         * split drops trailing empty strings and leaves no items.
         */
        public static int toShowFormName(String v) {
            int type = NONE;
            if (!TextUtils.isEmpty(v)) {
                String[] rst = v.split(",");
                if (null != rst && rst.length > 0) {
                    for (int i = 0, len = rst.length, val = NONE; i < len; i ++) {
                        val = toShowFormName(BaseNdData.parseInt(rst[i], -1));
                        // The first item is taken as is and later items are ORed onto the running
                        // mask. Because type starts at NONE, which is 0, ORing on the first pass
                        // would give the same result.
                        if (0 != i)
                            val |= type;
                        type = val;
                    }
                    return type;
                }
            }
            return type;
        }

        /**
         * Maps a single code to its bit; codes other than 1 and 2 give NONE.
         */
        public static int toShowFormName(int flag) {
            int type = NONE;

            switch (flag) {
                case 0:
                    type = NONE;
                    break;
                case 1:
                    type = NOVEL;
                    break;
                case 2:
                    type = BOOK;
                    break;
            }
            return type;
        }
    }

    /**
     * Bit flags for right-side labels, combined and tested the same way as ShowFormName but with
     * no converter from protocol text.
     */
    public static class ShowRightLabel {

        public static final int NONE = 0x00;        // 不显示
        public static final int RIGHT_LABEL = 0x02; // 显示右侧标签
        public static final int NEW_RIGHT_LABEL = 0x04; //显示一个阴影红点 "更多"的右上角

        /**
         * Same all-bits test as ShowFormName.is: true only if every bit of tag is present in
         * target, and always true for NONE.
         */
        public static boolean is(int target, int tag) {
            return (target & tag) == tag;
        }
    }

    /**
     * Gender code with values 0 to 3 matching the converter's cases; there is no NONE member.
     */
    public enum USexy {
        SECRET(0),
        BOY(1),
        GIRL(2),
        UNKNOWN(3);

        public final int value;

        USexy(int v) {
            value = v;
        }

        public static USexy toUSexy(String v) {
            return toUSexy(BaseNdData.parseInt(v, -1));
        }


        /**
         * Codes outside 0 to 3, including the -1 fallback, fall back to SECRET.
         */
        public static USexy toUSexy(int usexy) {
            USexy type = SECRET;

            switch (usexy) {
                case 0:
                    type = SECRET;
                    break;
                case 1:
                    type = BOY;
                    break;
                case 2:
                    type = GIRL;
                    break;
                case 3:
                    type = UNKNOWN;
                    break;
            }

            return type;
        }
    }
}
