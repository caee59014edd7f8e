package com.nd.netprotocol;

import java.util.ArrayList;

/**
 * Item for the COMMENT style; its link is href. Replies are held as nested items of the same type.
 */
public final class FormEntity$StyleForm9 extends FormEntity$StyleForm {
    private static final long serialVersionUID = 1L;

    @Override
    public NdDataConst$FormStyle getFormStyle() {
        return NdDataConst$FormStyle.COMMENT;
    }

    @Override
    public String getMotionUrl() {
        return href;
    }

    /**
     * Only img, userName, userNameHref and subTitle are written for each level. content, the
     * counters and the flags do not affect equality.
     */
    @Override
    public String toString() {
        StringBuilder dataBuilder = new StringBuilder();
        dataBuilder.append("img: ").append(img)
                   .append(", userName").append(userName)
                   .append(", userNameHref: ").append(userNameHref)
                   .append(", subTitle: ").append(subTitle)
                   .append("\n");

        // Each reply is written through its own toString, so nested replies are included
        // recursively. A reply list that refers back to an ancestor would recurse without end.
        if (null != childList) {
            int len = childList.size();
            FormEntity$StyleForm9 form = null;

            for (int i = 0; i < len; ++i) {
                form = childList.get(i);
                // A reply is indented by two spaces on its first line only; its header and deeper
                // replies keep their own layout.
                if (null != form) {
                    dataBuilder.append("  ").append(form.toString());
                }
                // The separator goes between replies only, never after the last one.
                if (i < len - 1) {
                    dataBuilder.append("--------\n");
                }
            }
        }

        return dataBuilder.toString();
    }

    public NdDataConst$ImgType imgType;
    public String img;
    public String userName;
    public String subTitle;
    public String userNameHref;
    public String statInfo;
    public String rightInfo;
    public int score;
    public String bookHref;
    public String content;
    public String replyHref;
    public String href;
    public String commentTitle;
    public String commentId;
    public int maxRows;
    public boolean isClub;
    public boolean isUp;
    public int upCount;
    public int msgCount;
    public boolean isCommentDetail;
    public boolean hasUpVote;
    public int rewardCoin;
    /**
     * Each reply is a full comment item and may have its own childList.
     */
    public ArrayList<FormEntity$StyleForm9> childList;
}
