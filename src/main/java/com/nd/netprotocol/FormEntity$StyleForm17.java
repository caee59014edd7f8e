package com.nd.netprotocol;

/**
 * Item for the PYH_CONTENT style.
 */
public final class FormEntity$StyleForm17 extends FormEntity$StyleForm {
    private static final long serialVersionUID = 1L;

    @Override
    public NdDataConst$FormStyle getFormStyle() {
        return NdDataConst$FormStyle.PYH_CONTENT;
    }

    /**
     * Returns an empty string, not href, so this item never exposes its href as a link.
     */
    @Override
    public String getMotionUrl() {
        return "";
    }

    /**
     * chapterID, rewardCoin, upCount, msgCount and hasUpVote are not written here, so they do not
     * affect equality.
     */
    @Override
    public String toString() {
        return "title: " + title
                + ", subTitle: " + subTitle
                + ", extendTitle: " + extendTitle
                + ", content: " + content
                + ", introduction: " + introduction
                + ", menuTitle: " + menuTitle
                + ", href: " + href
                + ", img: " + img
                + "\n";
    }

    public String title;
    public String subTitle;
    public String extendTitle;
    public String content;
    public String menuTitle;
    public String introduction;
    public String chapterID;
    public String rewardCoin;
    public String upCount;
    public String msgCount;
    public String img;
    public String href;
    public boolean hasUpVote;
}
