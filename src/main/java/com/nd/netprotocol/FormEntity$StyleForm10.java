package com.nd.netprotocol;

/**
 * Item for the DETAIL_HERO style; it keeps the base getMotionUrl, which returns null.
 */
public final class FormEntity$StyleForm10 extends FormEntity$StyleForm {
    private static final long serialVersionUID = 1L;

    @Override
    public NdDataConst$FormStyle getFormStyle() {
        return NdDataConst$FormStyle.DETAIL_HERO;
    }

    /**
     * rightInfo, heroAreaType and heroStar are not written here, so they do not affect equality.
     */
    @Override
    public String toString() {
        return "img: " + img
             + ", heroStarImg" + heroStarImg
             + ", heroLevelImg: " + heroLevelImg
             + ", userAccount: " + userAccount
             + ", statInfo: " + statInfo
             + ", userNameHref: " + userNameHref
             + "\n";
    }

    public String img;
    public String heroStarImg;
    public String heroLevelImg;
    public String userAccount;
    public String statInfo;
    public String userNameHref;
    public String rightInfo;
    public NdDataConst$HeroAreaType heroAreaType;
    public int heroStar;
}
