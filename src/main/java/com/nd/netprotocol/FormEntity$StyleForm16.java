package com.nd.netprotocol;

import java.util.ArrayList;

/**
 * Item for the COMMENT_APPROVE style; its link is href.
 */
public final class FormEntity$StyleForm16 extends FormEntity$StyleForm {
    private static final long serialVersionUID = 1L;

    @Override
    public NdDataConst$FormStyle getFormStyle() {
        return NdDataConst$FormStyle.COMMENT_APPROVE;
    }

    @Override
    public String getMotionUrl() {
        return href;
    }

    /**
     * userItems is not written here, so items with different user lists compare equal when href
     * and recordCount match.
     */
    @Override
    public String toString() {
        return "href: " + href + ", recordCount: " + recordCount + "\n";
    }

    public int recordCount;
    public String href;
    public ArrayList<FormEntity$StyleForm16$ApproveUser> userItems;
}
