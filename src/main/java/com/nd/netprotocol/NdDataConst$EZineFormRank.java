package com.nd.netprotocol;

/**
 * E-zine ranking. Input codes 0 to 5 match each value one to one.
 */
public enum NdDataConst$EZineFormRank {

        NONE(-1),
        HOT(0),
        FAVORITE(1),
        DOWNLOAD(2),
        SELL_GROSS(3),
        SELL_WEEK(4),
        SELL_MONTH(5);

        public final int value;

        NdDataConst$EZineFormRank(int v) {
            value = v;
        }

        public static NdDataConst$EZineFormRank toEZineFormRank(String v) {
            NdDataConst$EZineFormRank type = NONE;

            // Text that does not parse, or any code outside 0 to 5, leaves NONE.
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
