package com.nd.netprotocol;

/**
 * Item for the WIN_MESSAGE style; it keeps the base getMotionUrl, which returns null.
 */
public final class FormEntity$StyleForm5 extends FormEntity$StyleForm {
    private static final long serialVersionUID = 1L;

    @Override
    public NdDataConst$FormStyle getFormStyle() {
        return NdDataConst$FormStyle.WIN_MESSAGE;
    }

    /**
     * maxRows is written here, so it takes part in equality along with the four text fields.
     */
    @Override
    public String toString() {
        return "title: " + title
             + ", subTitle: " + subTitle
             + ", introduce" + introduce
             + ", innerHtml: " + innerHtml
             + ", maxRows: " + maxRows
             + "\n";
    }

    public String title;
    public String subTitle;
    public String introduce;
    public String innerHtml;
    public int maxRows;
}
