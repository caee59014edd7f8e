package com.nd.netprotocol;

/**
 * E-book ranking. Input codes 0 to 8 match each constant's value one to one.
 */
public enum NdDataConst$EBookFormRank {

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

        NdDataConst$EBookFormRank(int v) {
            value = v;
        }

        public static NdDataConst$EBookFormRank toEBookFormRank(String v) {
            NdDataConst$EBookFormRank type = NONE;

            // Text that does not parse gives -1, which falls through to NONE. Codes above 8 also
            // give NONE.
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
