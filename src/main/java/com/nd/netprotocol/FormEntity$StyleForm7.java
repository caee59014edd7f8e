package com.nd.netprotocol;

/**
 * Item for the OPT_WIDGET_BUTTON style; its link is href.
 */
public final class FormEntity$StyleForm7 extends FormEntity$StyleForm {
    private static final long serialVersionUID = 1L;

    @Override
    public NdDataConst$FormStyle getFormStyle() {
        return NdDataConst$FormStyle.OPT_WIDGET_BUTTON;
    }

    @Override
    public String getMotionUrl() {
        return href;
    }

    /**
     * mockType is read without a null check and must be set before this runs. resID and checkFlag
     * are not written, so they do not affect equality.
     */
    @Override
    public String toString() {
        return "mockType: " + mockType.value
             + ", caption: " + caption
             + ", img" + img
             + ", href: " + href
             + "\n";
    }

    public NdDataConst$MockType mockType;
    public String caption;
    public String img;
    public String href;
    public String resID;
    public NdDataConst$CheckFlag checkFlag;
}
