package com.nd.netprotocol;

/**
 * Item for the TOP_IMG style; its link is href.
 */
public final class FormEntity$StyleForm2 extends FormEntity$StyleForm {
    private static final long serialVersionUID = 1L;

    @Override
    public NdDataConst$FormStyle getFormStyle() {
        return NdDataConst$FormStyle.TOP_IMG;
    }

    @Override
    public String getMotionUrl() {
        return href;
    }

    /**
     * Every field is written, so equality covers title, img and href.
     */
    @Override
    public String toString() {
        return "title: " + title
             + ", img: " + img
             + ", href: " + href
             + "\n";
    }

    public String title;
    public String img;
    public String href;
}
