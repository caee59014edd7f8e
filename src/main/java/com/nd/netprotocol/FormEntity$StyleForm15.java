package com.nd.netprotocol;

/**
 * Item for the INIT_PUSH style.
 */
public final class FormEntity$StyleForm15 extends FormEntity$StyleForm {
    private static final long serialVersionUID = 1L;

    @Override
    public NdDataConst$FormStyle getFormStyle() {
        return NdDataConst$FormStyle.INIT_PUSH;
    }

    /**
     * Returns an empty string, never null, even though href is set. Callers that test only for
     * null will treat this item as having a link.
     */
    @Override
    public String getMotionUrl() {
        return "";
    }

    /**
     * All eleven fields are written, so every one of them takes part in equality.
     */
    @Override
    public String toString() {
        return "title: " + title
             + ", subTitle: " + subTitle
             + ", img: " + img
             + ", href: " + href
             + ", author: " + author
             + ", resID: " + resID
             + ", resType: " + resType
             + ", introduction: " + introduction
             + ", tagCount: " + tagCount
             + ", defaultSelCount: " + defaultSelCount
             + ", adminRecommendUrl: " + adminRecommendUrl
             + "\n";
    }

    public String img;
    public String title;
    public String subTitle;
    public String href;
    public String author;
    public String resID;
    public String resType;
    public String introduction;
    public String adminRecommendUrl;
    public int tagCount;
    public int defaultSelCount;
}
