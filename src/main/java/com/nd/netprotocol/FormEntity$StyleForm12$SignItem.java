package com.nd.netprotocol;

/**
 * One day's entry in a SIGN_IN item's list.
 */
public class FormEntity$StyleForm12$SignItem extends Args {
    private static final long serialVersionUID = 1L;

    @Override
    public String toString() {
        return "caption: " + caption
             + ", rewardImgType: " + rewardImgType
             + ", getCoinCount: " + getCoinCount
             + "\n";
    }

    public String caption;
    public NdDataConst$RewardImgType rewardImgType;
    public String getCoinCount;
}
