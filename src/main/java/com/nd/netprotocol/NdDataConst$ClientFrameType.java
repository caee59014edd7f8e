package com.nd.netprotocol;

/**
 * Frame host type; NONE is declared but never returned by these methods.
 */
public enum NdDataConst$ClientFrameType {

        NONE(-1),
        CLIENT(0),
        WEB(1);

        public final int value;

        NdDataConst$ClientFrameType(int v) {
            value = v;
        }

        public static NdDataConst$ClientFrameType toClientFrameType(String v) {
            return toClientFrameType(BaseNdData.parseInt(v, -1));
        }


        public static NdDataConst$ClientFrameType toClientFrameType(int v) {
            // Every unknown number, including -1 from text that does not parse, falls back to
            // CLIENT, not NONE.
            NdDataConst$ClientFrameType type = CLIENT;
            switch (v) {
                case 0:
                    type = CLIENT;
                    break;
                case 1:
                    type = WEB;
                    break;
                default:
                    type = CLIENT;
                    break;
            }

            return type;
        }
    }
