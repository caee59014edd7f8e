package com.nd.netprotocol;

/**
 * Novel ranking. Input codes 0 to 8 match each value one to one.
 */
public enum NdDataConst$NovelFormRank {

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

        NdDataConst$NovelFormRank(int v) {
            value = v;
        }

        public static NdDataConst$NovelFormRank toNovelFormRank(String v) {
            NdDataConst$NovelFormRank type = NONE;
            // Text that does not parse gives -1, and any code outside 0 to 8 returns NONE.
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
