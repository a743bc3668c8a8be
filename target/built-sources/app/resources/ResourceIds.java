package app.resources;

/**
 * Android resource IDs as int constants, packed as 0xPPTTEEEE. Example: ATTR_1 = 2130903086 =
 * 0x7F03002E, so every attribute ID shares the 0x7F03 prefix, and each nested holder keeps its own
 * type byte. These are compile-time constants that get inlined into callers, so a changed value
 * needs those callers recompiled.
 */
public final class ResourceIds {

    /**
     * Holder only; the private constructors keep every class here from being instantiated.
     */
    private ResourceIds() {
    }

    public static final class AttrIds {
        public static final int ATTR_1 = 2130903086;
        public static final int ATTR_2 = 2130903258;
        public static final int ATTR_3 = 2130903260;
        public static final int ATTR_4 = 2130903261;
        public static final int ATTR_5 = 2130903262;
        public static final int ATTR_6 = 2130903263;
        public static final int ATTR_7 = 2130903264;
        public static final int ATTR_8 = 2130903265;
        public static final int ATTR_9 = 2130903267;
        public static final int ATTR_10 = 2130903268;
        public static final int ATTR_11 = 2130903269;
        public static final int ATTR_12 = 2130903590;

        private AttrIds() {
        }
    }

    /**
     * 2131099731 = 0x7F060053; all color IDs keep the 0x7F06 prefix.
     */
    public static final class ColorIds {
        public static final int COLOR_1 = 2131099731;
        public static final int COLOR_2 = 2131099732;
        public static final int COLOR_3 = 2131099733;
        public static final int COLOR_4 = 2131099734;
        public static final int COLOR_5 = 2131099735;
        public static final int COLOR_6 = 2131099736;
        public static final int COLOR_7 = 2131099737;
        public static final int COLOR_8 = 2131099765;
        public static final int COLOR_9 = 2131099766;
        public static final int COLOR_10 = 2131099767;
        public static final int COLOR_11 = 2131099768;
        public static final int COLOR_12 = 2131099769;
        public static final int COLOR_13 = 2131099770;
        public static final int COLOR_14 = 2131099771;
        public static final int COLOR_15 = 2131099772;
        public static final int COLOR_16 = 2131099773;
        public static final int COLOR_17 = 2131099774;
        public static final int COLOR_18 = 2131099775;
        public static final int COLOR_19 = 2131099776;
        public static final int COLOR_20 = 2131099777;
        public static final int COLOR_21 = 2131099778;
        public static final int COLOR_22 = 2131099779;

        private ColorIds() {
        }
    }

    /**
     * 2131165332 = 0x7F070094; the twelve dimension IDs are consecutive.
     */
    public static final class DimenIds {
        public static final int DIMEN_1 = 2131165332;
        public static final int DIMEN_2 = 2131165333;
        public static final int DIMEN_3 = 2131165334;
        public static final int DIMEN_4 = 2131165335;
        public static final int DIMEN_5 = 2131165336;
        public static final int DIMEN_6 = 2131165337;
        public static final int DIMEN_7 = 2131165338;
        public static final int DIMEN_8 = 2131165339;
        public static final int DIMEN_9 = 2131165340;
        public static final int DIMEN_10 = 2131165341;
        public static final int DIMEN_11 = 2131165342;
        public static final int DIMEN_12 = 2131165343;

        private DimenIds() {
        }
    }

    /**
     * Declaration order is not numeric order: DRAWABLE_27 (0x7F08014F) sits before DRAWABLE_1
     * (0x7F080037). Constant values do not depend on that order.
     */
    public static final class DrawableIds {
        public static final int DRAWABLE_27 = 2131231055;
        public static final int DRAWABLE_28 = 2131231056;
        public static final int DRAWABLE_1 = 2131230775;
        public static final int DRAWABLE_2 = 2131230777;
        public static final int DRAWABLE_3 = 2131230778;
        public static final int DRAWABLE_4 = 2131230784;
        public static final int DRAWABLE_5 = 2131230785;
        public static final int DRAWABLE_6 = 2131230804;
        public static final int DRAWABLE_7 = 2131230817;
        public static final int DRAWABLE_8 = 2131230842;
        public static final int DRAWABLE_9 = 2131230895;
        public static final int DRAWABLE_10 = 2131230913;
        public static final int DRAWABLE_11 = 2131230914;
        public static final int DRAWABLE_12 = 2131230922;
        public static final int DRAWABLE_13 = 2131230924;
        public static final int DRAWABLE_14 = 2131230933;
        public static final int DRAWABLE_15 = 2131230934;
        public static final int DRAWABLE_16 = 2131230953;
        public static final int DRAWABLE_17 = 2131230955;
        public static final int DRAWABLE_18 = 2131230956;
        public static final int DRAWABLE_19 = 2131230957;
        public static final int DRAWABLE_20 = 2131230984;
        public static final int DRAWABLE_21 = 2131230985;
        public static final int DRAWABLE_22 = 2131231045;
        public static final int DRAWABLE_23 = 2131231046;
        public static final int DRAWABLE_24 = 2131231047;
        public static final int DRAWABLE_25 = 2131231051;
        public static final int DRAWABLE_26 = 2131231052;

        private DrawableIds() {
        }
    }

    public static final class IdIds {
        public static final int ID_1 = 2131296261;

        private IdIds() {
        }
    }

    public static final class IntegerIds {
        public static final int INTEGER_1 = 2131034202;
        public static final int INTEGER_2 = 2131034203;
        public static final int INTEGER_3 = 2131034214;
        public static final int INTEGER_4 = 2131034216;

        private IntegerIds() {
        }
    }

    public static final class LayoutIds {
        public static final int LAYOUT_1 = 2131427369;
        public static final int LAYOUT_2 = 2131427370;
        public static final int LAYOUT_3 = 2131427377;
        public static final int LAYOUT_4 = 2131427378;
        public static final int LAYOUT_5 = 2131427382;
        public static final int LAYOUT_6 = 2131427383;

        private LayoutIds() {
        }
    }

    public static final class MenuIds {
        public static final int MENU_1 = 2131624030;

        private MenuIds() {
        }
    }

    public static final class RawIds {
        public static final int RAW_1 = 2131689716;
        public static final int RAW_2 = 2131689717;
        public static final int RAW_3 = 2131689719;
        public static final int RAW_4 = 2131689722;
        public static final int RAW_5 = 2131689724;
        public static final int RAW_6 = 2131689838;
        public static final int RAW_7 = 2131689839;

        private RawIds() {
        }
    }

    /**
     * Unlike the other holders, the plain ints here are small indices, not resource IDs. Each run
     * restarts at 0, and its length matches one array: A to L has 12 like STYLEABLE_ARR_Z, N to O
     * has 2 like ARR_M, IDX_B to F has 5 like ARR_A, IDX_H to N has 7 like ARR_G, and IDX_P to Y
     * has 10 like ARR_O.
     */
    public static final class StyleableIds {
        public static final int STYLEABLE_A = 0;
        public static final int STYLEABLE_B = 1;
        public static final int STYLEABLE_C = 2;
        public static final int STYLEABLE_D = 3;
        public static final int STYLEABLE_E = 4;
        public static final int STYLEABLE_F = 5;
        public static final int STYLEABLE_G = 6;
        public static final int STYLEABLE_H = 7;
        public static final int STYLEABLE_I = 8;
        public static final int STYLEABLE_J = 9;
        public static final int STYLEABLE_K = 10;
        public static final int STYLEABLE_L = 11;
        public static final int STYLEABLE_N = 0;
        public static final int STYLEABLE_O = 1;
        public static final int STYLEABLE_IDX_B = 0;
        public static final int STYLEABLE_IDX_C = 1;
        public static final int STYLEABLE_IDX_D = 2;
        public static final int STYLEABLE_IDX_E = 3;
        public static final int STYLEABLE_IDX_F = 4;
        public static final int STYLEABLE_IDX_H = 0;
        public static final int STYLEABLE_IDX_I = 1;
        public static final int STYLEABLE_IDX_J = 2;
        public static final int STYLEABLE_IDX_K = 3;
        public static final int STYLEABLE_IDX_L = 4;
        public static final int STYLEABLE_IDX_M = 5;
        public static final int STYLEABLE_IDX_N = 6;
        public static final int STYLEABLE_IDX_P = 0;
        public static final int STYLEABLE_IDX_Q = 1;
        public static final int STYLEABLE_IDX_R = 2;
        public static final int STYLEABLE_IDX_S = 3;
        public static final int STYLEABLE_IDX_T = 4;
        public static final int STYLEABLE_IDX_U = 5;
        public static final int STYLEABLE_IDX_V = 6;
        public static final int STYLEABLE_IDX_W = 7;
        public static final int STYLEABLE_IDX_X = 8;
        public static final int STYLEABLE_IDX_Y = 9;
        /**
         * Entries are ascending, with framework IDs (0x0101...) before app IDs (0x7F...), so
         * inserting one shifts every later position. 2130903086 repeats ATTR_1; 2130903298 has no
         * constant.
         */
        public static final int[] STYLEABLE_ARR_A = new int[]{
                16843173,
                16843551,
                16844359,
                2130903086,
                2130903298
        };
        /**
         * The first six entries repeat ATTR_3 to ATTR_8, and 2130903266 has no AttrIds constant;
         * an attribute value changed in one place must change in both.
         */
        public static final int[] STYLEABLE_ARR_G = new int[]{
                2130903260,
                2130903261,
                2130903262,
                2130903263,
                2130903264,
                2130903265,
                2130903266
        };
        /**
         * The last five entries repeat ATTR_2 and ATTR_9 to ATTR_12, after five framework IDs.
         */
        public static final int[] STYLEABLE_ARR_O = new int[]{
                16844082,
                16844083,
                16844095,
                16844143,
                16844144,
                2130903258,
                2130903267,
                2130903268,
                2130903269,
                2130903590
        };
        /**
         * All twelve entries are framework IDs in ascending order; none comes from AttrIds.
         */
        public static final int[] STYLEABLE_ARR_Z = new int[]{
                16843165,
                16843166,
                16843169,
                16843170,
                16843171,
                16843172,
                16843265,
                16843275,
                16844048,
                16844049,
                16844050,
                16844051
        };
        /**
         * 16843173 is also the first entry of STYLEABLE_ARR_A.
         */
        public static final int[] STYLEABLE_ARR_M = new int[]{
                16843173,
                16844052
        };

        private StyleableIds() {
        }
    }
}
