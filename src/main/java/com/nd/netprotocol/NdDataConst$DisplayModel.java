package com.nd.netprotocol;

/**
 * Layout mode; only 1 selects BLOCK.
 */
public enum NdDataConst$DisplayModel {

        INLINE(0),
        BLOCK(1);

        public final int value;

        NdDataConst$DisplayModel(int v) {
            value = v;
        }

        public static NdDataConst$DisplayModel toDisplayModel(String v) {
            return toDisplayModel(BaseNdData.parseInt(v, -1));
        }


        public static NdDataConst$DisplayModel toDisplayModel(int fn) {
            // Any other number, including -1 from text that does not parse, gives INLINE.
            NdDataConst$DisplayModel type = INLINE;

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
