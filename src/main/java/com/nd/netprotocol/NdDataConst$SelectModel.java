package com.nd.netprotocol;

/**
 * Selection mode; only 1 selects MULTI.
 */
public enum NdDataConst$SelectModel {

        RADIO(0),
        MULTI(1);

        public final int value;

        NdDataConst$SelectModel(int v) {
            value = v;
        }

        public static NdDataConst$SelectModel toSelectModel(String v) {

            return toSelectModel(BaseNdData.parseInt(v, -1));

        }


        public static NdDataConst$SelectModel toSelectModel(int fn) {
            // Any other number, including -1 from text that does not parse, gives RADIO.
            NdDataConst$SelectModel type = RADIO;


            switch (fn) {
                case 0:
                    type = RADIO;
                    break;
                case 1:
                    type = MULTI;
                    break;
            }

            return type;
        }
    }
