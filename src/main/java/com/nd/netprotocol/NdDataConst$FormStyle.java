package com.nd.netprotocol;

/**
 * Form style codes 1 to 17. Each constant's value equals its input code, so toFormStyle(x.value)
 * returns x for every constant except NONE.
 */
public enum NdDataConst$FormStyle {

        NONE(-1),
        WIN_AD(1),
        TOP_IMG(2),
        TOP_TXT(3),
        WIN_MIX(4),
        WIN_MESSAGE(5),
        WIDGET_PAGE(6),
        OPT_WIDGET_BUTTON(7),
        DETAIL_WEB(8),
        COMMENT(9),
        DETAIL_HERO(10),
        DETAIL_HASTEN(11),
        SIGN_IN(12),
        LINEAR_SCROLLING(13),
        WIN_EDIT(14),
        INIT_PUSH(15),
        COMMENT_APPROVE(16),
        PYH_CONTENT(17);


        public final int value;

        NdDataConst$FormStyle(int v) {
            value = v;
        }

        public static NdDataConst$FormStyle toFormStyle(String v) {
            // Unparseable text becomes -1 and maps to NONE.
            return toFormStyle(BaseNdData.parseInt(v, -1));
        }

        public static NdDataConst$FormStyle toFormStyle(int fs) {
            // Zero, negative numbers and numbers above 17 all give NONE. A new style needs both a
            // constant and a case here.
            NdDataConst$FormStyle type = NONE;
            switch (fs) {
                case 1:
                    type = WIN_AD;
                    break;
                case 2:
                    type = TOP_IMG;
                    break;
                case 3:
                    type = TOP_TXT;
                    break;
                case 4:
                    type = WIN_MIX;
                    break;
                case 5:
                    type = WIN_MESSAGE;
                    break;
                case 6:
                    type = WIDGET_PAGE;
                    break;
                case 7:
                    type = OPT_WIDGET_BUTTON;
                    break;
                case 8:
                    type = DETAIL_WEB;
                    break;
                case 9:
                    type = COMMENT;
                    break;
                case 10:
                    type = DETAIL_HERO;
                    break;
                case 11:
                    type = DETAIL_HASTEN;
                    break;
                case 12:
                    type = SIGN_IN;
                    break;
                case 13:
                    type = LINEAR_SCROLLING;
                    break;
                case 14:
                    type = WIN_EDIT;
                    break;
                case 15:
                    type = INIT_PUSH;
                    break;
                case 16:
                    type = COMMENT_APPROVE;
                    break;
                case 17:
                    type = PYH_CONTENT;
                    break;
            }

            return type;
        }
    }
