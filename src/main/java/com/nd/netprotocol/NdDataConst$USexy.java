package com.nd.netprotocol;

/**
 * Gender values 0 to 3, where each value equals its input code.
 */
public enum NdDataConst$USexy {
        SECRET(0),
        BOY(1),
        GIRL(2),
        UNKNOWN(3);

        public final int value;

        NdDataConst$USexy(int v) {
            value = v;
        }

        public static NdDataConst$USexy toUSexy(String v) {
            return toUSexy(BaseNdData.parseInt(v, -1));
        }


        public static NdDataConst$USexy toUSexy(int usexy) {
            // Unknown numbers, including -1 from text that does not parse, fall back to SECRET,
            // not UNKNOWN.
            NdDataConst$USexy type = SECRET;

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
