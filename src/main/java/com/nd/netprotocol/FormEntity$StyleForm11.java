package com.nd.netprotocol;

import java.util.ArrayList;

/**
 * Item for the DETAIL_HASTEN style; it holds only a list of entries and keeps the base
 * getMotionUrl, which returns null.
 */
public final class FormEntity$StyleForm11 extends FormEntity$StyleForm {
    private static final long serialVersionUID = 1L;

    @Override
    public NdDataConst$FormStyle getFormStyle() {
        return NdDataConst$FormStyle.DETAIL_HASTEN;
    }

    /**
     * The text depends only on the child list, so a null list, an empty list and a list of nulls
     * all give an empty string and compare equal.
     */
    @Override
    public String toString() {
        StringBuilder dataBuilder = new StringBuilder();

        if (null != childList) {
            int len = childList.size();
            FormEntity$StyleForm11$HastenInfo hastenInfo = null;

            for (int i = 0; i < len; ++i) {
                hastenInfo = childList.get(i);
                if (null != hastenInfo) {
                    dataBuilder.append("  ").append(hastenInfo.toString());
                }
                // The separator goes between entries only; for three entries it is written twice.
                if (i < len - 1) {
                    dataBuilder.append("--------\n");
                }
            }
        }

        return dataBuilder.toString();
    }

    public ArrayList<FormEntity$StyleForm11$HastenInfo> childList;
}
