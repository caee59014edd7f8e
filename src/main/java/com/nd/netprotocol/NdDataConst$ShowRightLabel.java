package com.nd.netprotocol;

/**
 * Bit flags meant to be combined and tested with is().
 */
public class NdDataConst$ShowRightLabel {

        public static final int NONE = 0x00;        // 不显示
        public static final int RIGHT_LABEL = 0x02; // 显示右侧标签
        public static final int NEW_RIGHT_LABEL = 0x04; //显示一个阴影红点 "更多"的右上角

        public static boolean is(int target, int tag) {
            // True only if every bit in tag is set in target.
            return (target & tag) == tag;
        }
    }
