package com.nd.netprotocol;

/**
 * Hero area type. Input codes are shifted one below the values: input 0 gives HERO (value 1),
 * input 1 gives HERO_MORE (value 2), and input 2 gives HERO_MORE_INFO (value 3).
 */
public enum NdDataConst$HeroAreaType {

        NONE(-1),
        HERO(1),
        HERO_MORE(2),
        HERO_MORE_INFO(3);

        public final int value;

        NdDataConst$HeroAreaType(int v) {
            value = v;
        }

        public static NdDataConst$HeroAreaType toHeroAreaType(String v) {
            // Text that does not parse defaults to 1, which gives HERO_MORE, not HERO.
            return toHeroAreaType(BaseNdData.parseInt(v, 1));
        }

        public static NdDataConst$HeroAreaType toHeroAreaType(int pd) {

            // Unknown numbers fall back to HERO; NONE is never returned.
            NdDataConst$HeroAreaType type = HERO;

            switch (pd) {
                case 0:
                    type = HERO;
                    break;
                case 1:
                    type = HERO_MORE;
                    break;
                case 2:
                    type = HERO_MORE_INFO;
                    break;
            }

            return type;
        }
    }
