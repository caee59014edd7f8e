package com.nd.netprotocol;

/**
 * Animation direction; value holds the protocol number, and NONE is -1.
 */
public enum NdDataConst$AnimateType {

        NONE(-1),
        TO_LEFT(1),
        TO_RIGHT(2),
        TO_TOP(3),
        TO_BOTTOM(4);

        public final int value;

        NdDataConst$AnimateType(int value) {
            this.value = value;
        }

        public static NdDataConst$AnimateType toAnimateType(String v) {
            // Unparseable text becomes -1, which maps to NONE.
            return toAnimateType(BaseNdData.parseInt(v, -1));
        }


        public static NdDataConst$AnimateType toAnimateType(int tmpAniType) {

            // Zero and any number other than 1 to 4 fall through to NONE.
            NdDataConst$AnimateType aniType = NONE;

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
