package com.nd.netprotocol;

/**
 * Rights model; only 1 selects PYH.
 */
public enum NdDataConst$RightModel {

        COMPATIBLE(0),
        PYH(1);

        public final int value;

        NdDataConst$RightModel(int v) {
            value = v;
        }

        public static NdDataConst$RightModel toRightModel(String v) {
            return toRightModel(BaseNdData.parseInt(v, -1));
        }


        public static NdDataConst$RightModel toRightModel(int fn) {
            // Any other number, including -1 from text that does not parse, gives COMPATIBLE.
            NdDataConst$RightModel type = COMPATIBLE;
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
