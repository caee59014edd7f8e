package com.nd.netprotocol;

/**
 * Image category codes 1 to 10; each value equals its input code.
 */
public enum NdDataConst$ImageType {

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

        NdDataConst$ImageType(int v) {
            value = v;
        }

        public static NdDataConst$ImageType toImageType(String v) {
            NdDataConst$ImageType type = NONE;
            // Text that does not parse gives 0. Since 0 has no case, it yields NONE, the same as
            // any out-of-range code.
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
