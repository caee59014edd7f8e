package com.nd.netprotocol;

/**
 * Interface kind decoded from the protocol number; NONE covers anything that is not recognized.
 */
public enum NdDataConst$ByteInterfaceType {

        NONE(-1),
        HOME(1),
        NOVEL(2),
        EBOOK(3),
        EZINE(4),
        CARTOON(5),
        DETAIL(6),
        SEARCH(7);

        public final int value;

        NdDataConst$ByteInterfaceType(int v) {
            value = v;
        }

        public static NdDataConst$ByteInterfaceType toByteInterfaceType(String v) {
            // Any number outside 1 to 7, or text that does not parse, gives NONE.
            NdDataConst$ByteInterfaceType type = NdDataConst$ByteInterfaceType.NONE;

            switch (BaseNdData.parseInt(v, -1)) {
                case 1:
                    type = HOME;
                    break;
                case 2:
                    type = NOVEL;
                    break;
                case 3:
                    type = EBOOK;
                    break;
                case 4:
                    type = EZINE;
                    break;
                case 5:
                    type = CARTOON;
                    break;
                case 6:
                    type = DETAIL;
                    break;
                case 7:
                    type = SEARCH;
                    break;
            }

            return type;
        }
    }
