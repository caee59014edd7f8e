package com.nd.netprotocol;

/**
 * Item for the WIDGET_PAGE style; the center button's action is the item's link.
 */
public final class FormEntity$StyleForm6 extends FormEntity$StyleForm {
    private static final long serialVersionUID = 1L;

    @Override
    public NdDataConst$FormStyle getFormStyle() {
        return NdDataConst$FormStyle.WIDGET_PAGE;
    }

    @Override
    public String getMotionUrl() {
        return centerButtonAction;
    }

    /**
     * The up and down buttons are written but have no action field, so only the center button
     * carries a link.
     */
    @Override
    public String toString() {
        return "upButton: " + upButton
             + ", centerButton: " + centerButton
             + ", centerButtonAction" + centerButtonAction
             + ", downButton: " + downButton
             + "\n";
    }

    public String upButton;
    public String centerButton;
    public String centerButtonAction;
    public String downButton;
}
