package com.nd.netprotocol;

/**
 * Item for the LINEAR_SCROLLING style; the left-hand link is the one returned as the item's link.
 */
public final class FormEntity$StyleForm13 extends FormEntity$StyleForm {
    private static final long serialVersionUID = 1L;

    @Override
    public NdDataConst$FormStyle getFormStyle() {
        return NdDataConst$FormStyle.LINEAR_SCROLLING;
    }

    @Override
    public String getMotionUrl() {
        return leftHref;
    }

    /**
     * Unlike StyleForm3, hasSort and the animation settings are written here, so they take part in
     * equality.
     */
    @Override
    public String toString() {
        return "leftIcon: " + leftIcon
             + ", left: " + left
             + ", leftHref: " + leftHref
             + ", rightIcon: " + rightIcon
             + ", right: " + right
             + ", rightHref: " + rightHref
             + ", hasSort: " + hasSort
             + ", animateTimer: " + animateTimer
             + ", animateOneScreenTimer: " + animateOneScreenTimer
             + ", animateType: " + animateType
             + "\n";
    }

    public String leftIcon;
    public String left;
    public String leftHref;
    public String rightIcon;
    public String right;
    public String rightHref;
    public boolean hasSort;
    public int animateTimer;
    public int animateOneScreenTimer;
    public NdDataConst$AnimateType animateType;
}
