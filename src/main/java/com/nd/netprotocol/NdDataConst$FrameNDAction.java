package com.nd.netprotocol;

/**
 * Frame action codes. There is a gap between 5 and 11, so codes 6 to 10 map to NONE.
 */
public enum NdDataConst$FrameNDAction {

        NONE(-1),
        READ_BYTE(1),
        READ_AJAX(2),
        READ_USERDO(3),
        READ_COMMENT(4),
        READ_USER_MESSAGE(5),
        LISTEN_ONLINE(11),
        READ_ONLINE(12),
        PAY_PANDA_COIN(13);

        public final int value;

        NdDataConst$FrameNDAction(int v) {
            value = v;
        }


        public static NdDataConst$FrameNDAction toFrameNDAction(String v) {

            NdDataConst$FrameNDAction type = NONE;

            // Unparseable text gives -1, which maps to NONE.
            int fnAction = BaseNdData.parseInt(v, -1);

            switch (fnAction) {

                case 1:
                    type = READ_BYTE;
                    break;
                case 2:
                    type = READ_AJAX;
                    break;
                case 3:
                    type = READ_USERDO;
                    break;
                case 4:
                    type = READ_COMMENT;
                    break;
                case 5:
                    type = READ_USER_MESSAGE;
                    break;
                case 11:
                    type = LISTEN_ONLINE;
                    break;
                case 12:
                    type = READ_ONLINE;
                    break;
                case 13:
                    type = PAY_PANDA_COIN;
                    break;
            }
            return type;
        }
    }
