package com.nd.netprotocol;

/**
 * Reward image state. INIT is 0, so a missing code and a zero code are different results.
 */
public enum NdDataConst$RewardImgType {

        NONE(-1),
        INIT(0),
        UNSIGN(1),
        SIGNED(2);

        public final int value;

        NdDataConst$RewardImgType(int v) {
            this.value = v;
        }

        public static NdDataConst$RewardImgType toRewardImgType(String v) {
            return toRewardImgType(BaseNdData.parseInt(v, -1));
        }

        public static NdDataConst$RewardImgType toRewardImgType(int status) {
            // Unparseable text gives -1, which maps to NONE, as do codes above 2.
            NdDataConst$RewardImgType type = NONE;

            switch (status) {
                case 0:
                    type = INIT;
                    break;
                case 1:
                    type = UNSIGN;
                    break;
                case 2:
                    type = SIGNED;
                    break;
            }

            return type;
        }
    }
