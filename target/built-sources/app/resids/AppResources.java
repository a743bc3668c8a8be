package app.resids;

/**
 * Holds integer resource ids grouped by resource type. The values are plain literals, so one that
 * differs from the packaged resource table points at another resource or at none.
 */
public final class AppResources {

    /**
     * The private constructor keeps this holder from being instantiated outside the class.
     */
    private AppResources() {}

    /**
     * Attribute resource ids.
     */
    public static final class ResAttr {

        /**
         * Each id reads as 0xPPTTEEEE: package byte, type byte, then a 16-bit entry. For example,
         * 2130903086 is 0x7F03002E: package 0x7F, type 0x03, entry 0x2E. Every attribute here
         * shares the 0x7F03 prefix. Each name repeats its value, so the two must change together.
         */
        public static final int ATTR_2130903086 = 2130903086;
        public static final int ATTR_2130903258 = 2130903258;
        public static final int ATTR_2130903260 = 2130903260;
        public static final int ATTR_2130903261 = 2130903261;
        public static final int ATTR_2130903262 = 2130903262;
        public static final int ATTR_2130903263 = 2130903263;
        public static final int ATTR_2130903264 = 2130903264;
        public static final int ATTR_2130903265 = 2130903265;
        public static final int ATTR_2130903267 = 2130903267;
        public static final int ATTR_2130903268 = 2130903268;
        public static final int ATTR_2130903269 = 2130903269;
        public static final int ATTR_2130903590 = 2130903590;

        private ResAttr() {}
    }

    public static final class ResBool {

        /**
         * All booleans share the 0x7F05 prefix. For example, 2131034202 is 0x7F05005A, entry 0x5A.
         */
        public static final int BOOL_2131034202 = 2131034202;
        public static final int BOOL_2131034203 = 2131034203;
        public static final int BOOL_2131034214 = 2131034214;
        public static final int BOOL_2131034216 = 2131034216;

        private ResBool() {}
    }

    public static final class ResColor {

        /**
         * All colors share the 0x7F06 prefix. For example, 2131099731 is 0x7F060053, entry 0x53.
         */
        public static final int COLOR_2131099731 = 2131099731;
        public static final int COLOR_2131099732 = 2131099732;
        public static final int COLOR_2131099733 = 2131099733;
        public static final int COLOR_2131099734 = 2131099734;
        public static final int COLOR_2131099735 = 2131099735;
        public static final int COLOR_2131099736 = 2131099736;
        public static final int COLOR_2131099737 = 2131099737;
        public static final int COLOR_2131099765 = 2131099765;
        public static final int COLOR_2131099766 = 2131099766;
        public static final int COLOR_2131099767 = 2131099767;
        public static final int COLOR_2131099768 = 2131099768;
        public static final int COLOR_2131099769 = 2131099769;
        public static final int COLOR_2131099770 = 2131099770;
        public static final int COLOR_2131099771 = 2131099771;
        public static final int COLOR_2131099772 = 2131099772;
        public static final int COLOR_2131099773 = 2131099773;
        public static final int COLOR_2131099774 = 2131099774;
        public static final int COLOR_2131099775 = 2131099775;
        public static final int COLOR_2131099776 = 2131099776;
        public static final int COLOR_2131099777 = 2131099777;
        public static final int COLOR_2131099778 = 2131099778;
        public static final int COLOR_2131099779 = 2131099779;

        private ResColor() {}
    }

    public static final class ResDimen {

        /**
         * All dimensions share the 0x7F07 prefix. For example, 2131165332 is 0x7F070094, entry
         * 0x94.
         */
        public static final int DIMEN_2131165332 = 2131165332;
        public static final int DIMEN_2131165333 = 2131165333;
        public static final int DIMEN_2131165334 = 2131165334;
        public static final int DIMEN_2131165335 = 2131165335;
        public static final int DIMEN_2131165336 = 2131165336;
        public static final int DIMEN_2131165337 = 2131165337;
        public static final int DIMEN_2131165338 = 2131165338;
        public static final int DIMEN_2131165339 = 2131165339;
        public static final int DIMEN_2131165340 = 2131165340;
        public static final int DIMEN_2131165341 = 2131165341;
        public static final int DIMEN_2131165342 = 2131165342;
        public static final int DIMEN_2131165343 = 2131165343;

        private ResDimen() {}
    }

    public static final class ResDrawable {

        /**
         * Declaration order is not numeric here: the first two constants carry the highest ids in
         * the group. All of them share the 0x7F08 prefix. For example, 2131230775 is 0x7F080037.
         */
        public static final int DRAWABLE_2131231055 = 2131231055;
        public static final int DRAWABLE_2131231056 = 2131231056;
        public static final int DRAWABLE_2131230775 = 2131230775;
        public static final int DRAWABLE_2131230777 = 2131230777;
        public static final int DRAWABLE_2131230778 = 2131230778;
        public static final int DRAWABLE_2131230784 = 2131230784;
        public static final int DRAWABLE_2131230785 = 2131230785;
        public static final int DRAWABLE_2131230804 = 2131230804;
        public static final int DRAWABLE_2131230817 = 2131230817;
        public static final int DRAWABLE_2131230842 = 2131230842;
        public static final int DRAWABLE_2131230895 = 2131230895;
        public static final int DRAWABLE_2131230913 = 2131230913;
        public static final int DRAWABLE_2131230914 = 2131230914;
        public static final int DRAWABLE_2131230922 = 2131230922;
        public static final int DRAWABLE_2131230924 = 2131230924;
        public static final int DRAWABLE_2131230933 = 2131230933;
        public static final int DRAWABLE_2131230934 = 2131230934;
        public static final int DRAWABLE_2131230953 = 2131230953;
        public static final int DRAWABLE_2131230955 = 2131230955;
        public static final int DRAWABLE_2131230956 = 2131230956;
        public static final int DRAWABLE_2131230957 = 2131230957;
        public static final int DRAWABLE_2131230984 = 2131230984;
        public static final int DRAWABLE_2131230985 = 2131230985;
        public static final int DRAWABLE_2131231045 = 2131231045;
        public static final int DRAWABLE_2131231046 = 2131231046;
        public static final int DRAWABLE_2131231047 = 2131231047;
        public static final int DRAWABLE_2131231051 = 2131231051;
        public static final int DRAWABLE_2131231052 = 2131231052;

        private ResDrawable() {}
    }

    public static final class ResId {

        /**
         * 2131296261 is 0x7F090005, entry 5 of type 0x09.
         */
        public static final int ID_2131296261 = 2131296261;

        private ResId() {}
    }

    public static final class ResLayout {

        /**
         * All layouts share the 0x7F0B prefix. For example, 2131427369 is 0x7F0B0029.
         */
        public static final int LAYOUT_2131427369 = 2131427369;
        public static final int LAYOUT_2131427370 = 2131427370;
        public static final int LAYOUT_2131427377 = 2131427377;
        public static final int LAYOUT_2131427378 = 2131427378;
        public static final int LAYOUT_2131427382 = 2131427382;
        public static final int LAYOUT_2131427383 = 2131427383;

        private ResLayout() {}
    }

    public static final class ResString {

        /**
         * 2131624030 is 0x7F0E005E, entry 0x5E of type 0x0E.
         */
        public static final int STRING_2131624030 = 2131624030;

        private ResString() {}
    }

    public static final class ResStyle {

        /**
         * All styles share the 0x7F0F prefix. For example, 2131689716 is 0x7F0F00F4.
         */
        public static final int STYLE_2131689716 = 2131689716;
        public static final int STYLE_2131689717 = 2131689717;
        public static final int STYLE_2131689719 = 2131689719;
        public static final int STYLE_2131689722 = 2131689722;
        public static final int STYLE_2131689724 = 2131689724;
        public static final int STYLE_2131689838 = 2131689838;
        public static final int STYLE_2131689839 = 2131689839;

        private ResStyle() {}
    }

    public static final class ResStyleable {

        /**
         * These are array positions, not resource ids, and several groups reuse the same numbers.
         * Indices 0 through 11 span exactly the twelve entries of ARRAY_Z. An index is only valid
         * against an array with more entries than its value.
         */
        public static final int GROUP_A = 0;
        public static final int GROUP_B = 1;
        public static final int GROUP_C = 2;
        public static final int GROUP_D = 3;
        public static final int GROUP_E = 4;
        public static final int GROUP_F = 5;
        public static final int GROUP_G = 6;
        public static final int GROUP_H = 7;
        public static final int GROUP_I = 8;
        public static final int GROUP_J = 9;
        public static final int GROUP_K = 10;
        public static final int GROUP_L = 11;

        /**
         * Every array lists its ids in ascending order, with framework ids first (package 0x01;
         * for example, 16843173 is 0x010101A5) and app ids after them (package 0x7F). Because
         * index constants name positions, inserting or reordering an entry shifts every index
         * after it.
         */
        public static final int[] ARRAY_A = new int[] { 16843173, 16843551, 16844359, 2130903086, 2130903298 };
        public static final int[] ARRAY_G = new int[] { 2130903260, 2130903261, 2130903262, 2130903263, 2130903264, 2130903265, 2130903266 };
        public static final int[] ARRAY_O = new int[] { 16844082, 16844083, 16844095, 16844143, 16844144, 2130903258, 2130903267, 2130903268, 2130903269, 2130903590 };
        public static final int[] ARRAY_Z = new int[] { 16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051 };
        public static final int[] ARRAY_M = { 16843173, 16844052 };

        /**
         * Indices 0 and 1 span the two entries of ARRAY_M.
         */
        public static final int GROUP_N = 0;
        public static final int GROUP_O = 1;

        /**
         * Indices 0 through 4 span the five entries of ARRAY_A.
         */
        public static final int SET_B = 0;
        public static final int SET_C = 1;
        public static final int SET_D = 2;
        public static final int SET_E = 3;
        public static final int SET_F = 4;

        /**
         * Indices 0 through 6 span the seven entries of ARRAY_G.
         */
        public static final int KIND_H = 0;
        public static final int KIND_I = 1;
        public static final int KIND_J = 2;
        public static final int KIND_K = 3;
        public static final int KIND_L = 4;
        public static final int KIND_M = 5;
        public static final int KIND_N = 6;

        /**
         * Indices 0 through 9 span the ten entries of ARRAY_O.
         */
        public static final int TYPE_P = 0;
        public static final int TYPE_Q = 1;
        public static final int TYPE_R = 2;
        public static final int TYPE_S = 3;
        public static final int TYPE_T = 4;
        public static final int TYPE_U = 5;
        public static final int TYPE_V = 6;
        public static final int TYPE_W = 7;
        public static final int TYPE_X = 8;
        public static final int TYPE_Y = 9;

        private ResStyleable() {}
    }
}
