package com.nd.netprotocol;

/**
 * Mock slot types with codes 1 to 9. Each value equals its input code.
 */
public enum NdDataConst$MockType {

        NONE(-1),
        TAB_HOME(1),            // 三个首页的tab页。
        TAB_COOPERATE(2),
        TAB_ASSORT(3),
        DETAIL_RPRCO(4),
        DETAIL_FLOWER_EGG(5),   // 鲜花鸡蛋
        DETAIL_COMMENT_REWARD(6),
        ZERO_SCREEN_RECTANGLE(7),   // 闪屏头
        ZERO_SCREEN_SQUARE(8),
        PYH_BAR(9);                   // PYH头

        public final int value;

        NdDataConst$MockType(int v) {
            value = v;
        }

        public static NdDataConst$MockType toMockType(String v) {
            return toMockType(BaseNdData.parseInt(v, -1));
        }


        public static NdDataConst$MockType toMockType(int fn) {
            // Text that does not parse gives -1. That code, 0, and anything above 9 all give NONE.
            // A new slot needs both a constant and a case.
            NdDataConst$MockType type = NONE;
            switch (fn) {
                case 1:
                    type = TAB_HOME;
                    break;
                case 2:
                    type = TAB_COOPERATE;
                    break;
                case 3:
                    type = TAB_ASSORT;
                    break;
                case 4:
                    type = DETAIL_RPRCO;
                    break;
                case 5:
                    type = DETAIL_FLOWER_EGG;
                    break;
                case 6:
                    type = DETAIL_COMMENT_REWARD;
                    break;
                case 7:
                    type = ZERO_SCREEN_RECTANGLE;
                    break;
                case 8:
                    type = ZERO_SCREEN_SQUARE;
                    break;
                case 9:
                    type = PYH_BAR;
                    break;
            }

            return type;
        }
    }
