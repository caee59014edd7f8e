package com.nd.netprotocol;

/**
 * Item for the WIN_AD style; its link is href.
 */
public final class FormEntity$StyleForm1 extends FormEntity$StyleForm {
    private static final long serialVersionUID = 1L;

    @Override
    public NdDataConst$FormStyle getFormStyle() {
        return NdDataConst$FormStyle.WIN_AD;
    }

    @Override
    public String getMotionUrl() {
        return href;
    }

    /**
     * canNotChange and timer are not written here, so two items differing only in them compare
     * equal.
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
    public boolean canNotChange;
    public long timer;
}
