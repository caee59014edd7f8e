package com.nd.netprotocol;

/**
 * Checked state, where 1 means CHECK.
 */
public enum NdDataConst$CheckFlag {

        UNCHECK(0),
        CHECK(1);

        public final int value;

        NdDataConst$CheckFlag(int v) {
            value = v;
        }

        public static NdDataConst$CheckFlag toCheckFlag(String v) {
            return toCheckFlag(BaseNdData.parseInt(v, -1));
        }

        public static NdDataConst$CheckFlag toCheckFlag(int c) {
            // Any number other than 1, including -1 from text that does not parse, gives UNCHECK.
            NdDataConst$CheckFlag model = UNCHECK;

            switch (c) {
                case 0:
                    model = UNCHECK;
                    break;
                case 1:
                    model = CHECK;
                    break;
            }

            return model;
        }
    }
