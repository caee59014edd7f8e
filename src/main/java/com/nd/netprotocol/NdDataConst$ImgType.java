package com.nd.netprotocol;

/**
 * Image kind, with values 0 to 2.
 */
public enum NdDataConst$ImgType {

        BOOK_COVER(0),
        APP_LOGO(1),
        NEWS_COVER(2);

        public final int value;

        NdDataConst$ImgType(int v) {
            value = v;
        }

        public static NdDataConst$ImgType toImgType(String v) {
            return toImgType(BaseNdData.parseInt(v, -1));
        }


        public static NdDataConst$ImgType toImgType(int fn) {
            // Any other number, including -1 from text that does not parse, falls back to
            // BOOK_COVER.
            NdDataConst$ImgType type = BOOK_COVER;

            switch (fn) {
                case 0:
                    type = BOOK_COVER;
                    break;
                case 1:
                    type = APP_LOGO;
                    break;
                case 2:
                    type = NEWS_COVER;
                    break;
            }

            return type;
        }
    }
