package com.nd.netprotocol;

/**
 * Item for the DETAIL_WEB style; it keeps the base getMotionUrl, which returns null.
 */
public final class FormEntity$StyleForm8 extends FormEntity$StyleForm {
    private static final long serialVersionUID = 1L;

    @Override
    public NdDataConst$FormStyle getFormStyle() {
        return NdDataConst$FormStyle.DETAIL_WEB;
    }

    /**
     * titleMessage is written twice. star and statInfo are not written, so they do not affect
     * equality.
     */
    @Override
    public String toString() {
        return "title: " + title
             + ", resId" + resId
             + ", resType: " + resType
             + ", img: " + img
             + ", titleMessage: " + titleMessage
             + ", oldPandaResType: " + oldPandaResType
             + ", priceIcon: " + priceIcon
             + ", hasCollect: " + hasCollect
             + ", flowerNum: " + flowerNum
             + ", eggNum: " + eggNum
             + ", collectAction: " + collectAction
             + ", shareBookUrl: " + shareBookUrl
             + ", bookOtherInfo: " + bookOtherInfo
             + ", hasFlower: " + hasFlower
             + ", hasEgg: " + hasEgg
             + ", titleMessage: " + titleMessage
             + "\n";
    }

    public String priceIcon;
    public String title;
    public String titleMessage;
    public String img;
    public String star;
    public String statInfo;
    public boolean hasCollect;
    public boolean hasFlower;
    public boolean hasEgg;
    public int flowerNum;
    public int eggNum;
    public String oldPandaResType;
    public String resId;
    public String resType;
    public String collectAction;
    public String shareBookUrl;
    public String bookOtherInfo;
}
