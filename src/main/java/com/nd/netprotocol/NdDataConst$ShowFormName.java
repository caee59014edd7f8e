package com.nd.netprotocol;

import android.text.TextUtils;

/**
 * Bit flags; unlike the enums, an input code maps to a different bit value.
 */
public class NdDataConst$ShowFormName {

        public static final int NONE = 0x00;        // 不显示
        public static final int NOVEL = 0x02; // 显示"小说"标签
        public static final int BOOK = 0x04; //显示"书籍"标签

        public static boolean is(int target, int tag) {
            // This is true only when every bit of tag is set. With tag NONE (0) it is always true.
            return (target & tag) == tag;
        }

        /**
         * Takes a comma-separated code list and ORs the mapped bits together. Example: "1,2" gives
         * NOVEL|BOOK = 6; empty or null input gives NONE.
         */
        public static int toShowFormName(String v) {
            int type = NONE;
            if (!TextUtils.isEmpty(v)) {
                String[] rst = v.split(",");
                if (null != rst && rst.length > 0) {
                    for (int i = 0, len = rst.length, val = NONE; i < len; i ++) {
                        val = toShowFormName(BaseNdData.parseInt(rst[i], -1));
                        // The first element starts the result fresh; later ones OR in the bits
                        // collected so far.
                        if (0 != i)
                            val |= type;
                        type = val;
                    }
                    return type;
                }
            }
            return type;
        }

        /**
         * Code 1 maps to NOVEL (0x02) and code 2 to BOOK (0x04). Any other code contributes
         * nothing.
         */
        public static int toShowFormName(int flag) {
            int type = NONE;

            switch (flag) {
                case 0:
                    type = NONE;
                    break;
                case 1:
                    type = NOVEL;
                    break;
                case 2:
                    type = BOOK;
                    break;
            }
            return type;
        }
    }
