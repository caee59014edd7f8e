package com.nd.netprotocol;

import java.util.ArrayList;

/**
 * Item for the SIGN_IN style; its link is the gift detail href.
 */
public final class FormEntity$StyleForm12 extends FormEntity$StyleForm {
    private static final long serialVersionUID = 1L;

    @Override
    public NdDataConst$FormStyle getFormStyle() {
        return NdDataConst$FormStyle.SIGN_IN;
    }

    @Override
    public String getMotionUrl() {
        return giftDetailHref;
    }

    @Override
    public String toString() {
        StringBuilder dataBuilder = new StringBuilder();
        dataBuilder.append("userRewardMessageInfo: ").append(userRewardMessageInfo)
                   .append(", userRewardButtonCaption").append(userRewardButtonCaption)
                   .append(", userRewardActionUrl: ").append(userRewardActionUrl)
                   .append(", giftDetailHref: ").append(giftDetailHref)
                   .append("\n");
        // The header line comes first. After it, every entry but the first is indented by four
        // spaces, and a separator goes only between entries.
        if (null != signItems) {
            int len = signItems.size();
            FormEntity$StyleForm12$SignItem signItem = null;

            for (int i = 0; i < len; ++i) {
                signItem = signItems.get(i);
                // The first entry follows the header with no indent, while later entries line up
                // after their separators.
                if (i > 0) {
                    dataBuilder.append("    ");
                }
                // A null entry adds no text but still keeps its indent and separator.
                if (null != signItem) {
                    dataBuilder.append(signItem.toString());
                }
                if (i < len - 1) {
                    dataBuilder.append("    --------\n");
                }
            }
        }

        return dataBuilder.toString();
    }

    public String userRewardMessageInfo;
    public String userRewardButtonCaption;
    public String userRewardActionUrl;
    public String giftDetailHref;
    public ArrayList<FormEntity$StyleForm12$SignItem> signItems;
}
