package com.nd.netprotocol;

/**
 * Item for the WIN_MIX style; its link is href.
 */
public final class FormEntity$StyleForm4 extends FormEntity$StyleForm {
    private static final long serialVersionUID = 1L;

    @Override
    public NdDataConst$FormStyle getFormStyle() {
        return NdDataConst$FormStyle.WIN_MIX;
    }

    @Override
    public String getMotionUrl() {
        return href;
    }

    /**
     * Only six of the many fields are written here. href, the right-side fields, imgType, showType
     * and the counters do not affect equality.
     */
    @Override
    public String toString() {
        return "img: " + img
             + ", title: " + title
             + ", subTitleIcon" + subTitleIcon
             + ", subTitle: " + subTitle
             + ", introduce: " + introduce
             + ", updateInfo: " + updateInfo
             + "\n";
    }

    public String img;
    public String title;
    public String subTitleIcon;
    public String subTitle;
    public String introduce;
    public String updateInfo;
    public String statInfo;
    public String rightImg;
    public String rightImgText;
    public String rightInfo;
    public NdDataConst$RightModel rightModel;
    public String star;
    public boolean isRecommend;
    public String rightIcon;
    public String rightAction;
    public String href;
    public int imgType;
    public String backGroundHref;
    public String chapterID;
    public String upCount;
    public String msgCount;
    public String rewardCoin;
    public int showType;
}
