package com.nd.netprotocol;

/**
 * Frame name type; only code 1 is recognized.
 */
public enum NdDataConst$FrameNameType {

        NONE(-1),
        CLIENT(1);

        public final int value;

        NdDataConst$FrameNameType(int v) {
            value = v;
        }

        public static NdDataConst$FrameNameType toClientFrameNameType(String v) {
            NdDataConst$FrameNameType type = NONE;
            // Every other number, and text that does not parse, gives NONE.
            switch (BaseNdData.parseInt(v, -1)) {
                case 1:
                    type = CLIENT;
                    break;
            }

            return type;
        }
    }
