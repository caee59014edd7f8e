package com.nd.netprotocol;

/**
 * Item for the WIN_EDIT style; its link is href.
 */
public final class FormEntity$StyleForm14 extends FormEntity$StyleForm {
    private static final long serialVersionUID = 1L;

    @Override
    public NdDataConst$FormStyle getFormStyle() {
        return NdDataConst$FormStyle.WIN_EDIT;
    }

    @Override
    public String getMotionUrl() {
        return href;
    }

    /**
     * maxLength and minLength are written here, so items that differ only in their length limits
     * are not equal.
     */
    @Override
    public String toString() {
        return "title: " + title
             + ", content: " + content
             + ", href: " + href
             + ", maxLength: " + maxLength
             + ", minLength: " + minLength
             + "\n";
    }

    public String title;
    public String content;
    public String href;
    public int maxLength;
    public int minLength;
}
