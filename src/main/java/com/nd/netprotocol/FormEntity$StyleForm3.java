package com.nd.netprotocol;

/**
 * Item for the TOP_TXT style; the left-hand link is the one returned as the item's link.
 */
public final class FormEntity$StyleForm3 extends FormEntity$StyleForm {
    private static final long serialVersionUID = 1L;

    @Override
    public NdDataConst$FormStyle getFormStyle() {
        return NdDataConst$FormStyle.TOP_TXT;
    }

    @Override
    public String getMotionUrl() {
        return leftHref;
    }

    /**
     * hasSort is not written here, so items that differ only in sorting compare equal.
     */
    @Override
    public String toString() {
        return "leftIcon: " + leftIcon
             + ", left: " + left
             + ", leftHref: " + leftHref
             + ", rightIcon: " + rightIcon
             + ", right: " + right
             + ", rightHref: " + rightHref
             + "\n";
    }

    public String leftIcon;
    public String left;
    public String leftHref;
    public String rightIcon;
    public String right;
    public String rightHref;
    public boolean hasSort;
}
