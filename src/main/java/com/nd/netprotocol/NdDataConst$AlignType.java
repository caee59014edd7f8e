package com.nd.netprotocol;

/**
 * Horizontal alignment decoded from a protocol number.
 */
public enum NdDataConst$AlignType {

        LEFT,
        CENTER,
        RIGHT;

        public static NdDataConst$AlignType toAlignType(String v) {
            // Unparseable text defaults to 0, which gives LEFT.
            return toAlignType(BaseNdData.parseInt(v, 0));
        }

        public static NdDataConst$AlignType toAlignType(int type) {

            // Any number outside 0 to 2 also yields LEFT.
            NdDataConst$AlignType model = LEFT;

            switch (type) {
                case 0:
                    model = LEFT;
                    break;
                case 1:
                    model = CENTER;
                    break;
                case 2:
                    model = RIGHT;
                    break;
            }

            return model;
        }
    }
