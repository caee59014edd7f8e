package com.nd.netprotocol;

/**
 * Cartoon ranking. Input codes 3, 4 and 5 map to constants whose value fields are 6, 7 and 8.
 */
public enum NdDataConst$CartoonFormRank {

        NONE(-1),
        HOT(0),
        FAVORITE(1),
        DOWNLOAD(2),
        NET_COMMEND(6),
        COMP_WEEK(7),
        COMP_MONTH(8);

        public final int value;

        NdDataConst$CartoonFormRank(int v) {
            value = v;
        }

        public static NdDataConst$CartoonFormRank toEZineFormRank(String v) {
            NdDataConst$CartoonFormRank type = NONE;

            int formRank = BaseNdData.parseInt(v, -1);

            // The switch matches the input code, not value. For example, input "3" returns
            // NET_COMMEND, whose value is 6, so value cannot be fed back here.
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
