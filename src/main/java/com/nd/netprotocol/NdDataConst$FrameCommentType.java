package com.nd.netprotocol;

/**
 * Comment category in a frame; the codes run from 1 to 5.
 */
public enum NdDataConst$FrameCommentType {

        NONE(-1),
        COMMON_COMMENT(1),    //评论
        REWARD_COMMENT(2),    //赠言
        NOTE_COMMENT(3),    //帖子
        TICKET_COMMENT(4),    //投票
        HASTEN_COMMENT(5);    //催更

        public final int value;

        NdDataConst$FrameCommentType(int v) {
            value = v;
        }

        public static NdDataConst$FrameCommentType toFrameCommentType(String v) {
            NdDataConst$FrameCommentType type = NONE;
            // Unparseable text gives -1, and anything outside 1 to 5 gives NONE.
            switch (BaseNdData.parseInt(v, -1)) {
                case 1:
                    type = COMMON_COMMENT;
                    break;
                case 2:
                    type = REWARD_COMMENT;
                    break;
                case 3:
                    type = NOTE_COMMENT;
                    break;
                case 4:
                    type = TICKET_COMMENT;
                    break;
                case 5:
                    type = HASTEN_COMMENT;
                    break;
            }

            return type;
        }
    }
