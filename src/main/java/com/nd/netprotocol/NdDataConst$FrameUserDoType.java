package com.nd.netprotocol;

/**
 * User action codes. There is no 21, so input 21 returns NONE, just as an unknown code does. Each
 * value equals its case label.
 */
public enum NdDataConst$FrameUserDoType {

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

        NdDataConst$FrameUserDoType(int v) {
            value = v;
        }

        public static NdDataConst$FrameUserDoType toFrameUserDoType(String v) {
            NdDataConst$FrameUserDoType type = NONE;
            // Text that does not parse defaults to 0 here, not -1. Both 0 and -1 have no case, so
            // the result is NONE either way.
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
