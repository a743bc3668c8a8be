package app.resids2;

/**
 * Every constant here equals the one with the same name in app.resids.AppResources. If one holder
 * changes and the other does not, code reading the two sees different resources for the same name.
 */
public final class AppResourcesCopy {

    /**
     * The private constructor keeps this holder from being instantiated outside the class.
     */
    private AppResourcesCopy() {}

    /**
     * Attribute resource ids.
     */
    public static final class ResAttrCopy {

        /**
         * Ids follow the 0xPPTTEEEE layout. For example, 2130903086 is 0x7F03002E: app package
         * 0x7F, attribute type 0x03, entry 0x2E. The suffix in each name is the value itself, so a
         * renumbered id needs a renamed constant too.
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

        private ResAttrCopy() {}
    }

    public static final class ResBoolCopy {

        /**
         * Boolean ids carry the 0x7F05 prefix. For example, 2131034216 is 0x7F050068.
         */
        public static final int BOOL_2131034202 = 2131034202;
        public static final int BOOL_2131034203 = 2131034203;
        public static final int BOOL_2131034214 = 2131034214;
        public static final int BOOL_2131034216 = 2131034216;

        private ResBoolCopy() {}
    }

    public static final class ResColorCopy {

        /**
         * Color ids carry the 0x7F06 prefix. The last entry, 2131099779, is 0x7F060083.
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

        private ResColorCopy() {}
    }

    public static final class ResDimenCopy {

        /**
         * Dimension ids carry the 0x7F07 prefix. For example, 2131165343 is 0x7F07009F.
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

        private ResDimenCopy() {}
    }

    public static final class ResDrawableCopy {

        /**
         * These are not in numeric order, since the first two are the largest. All carry the
         * 0x7F08 prefix, so a value outside 0x7F080000 to 0x7F08FFFF is not a drawable id of this
         * package.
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

        private ResDrawableCopy() {}
    }

    public static final class ResIdCopy {

        /**
         * 2131296261 decodes to 0x7F090005: type 0x09, entry 5.
         */
        public static final int ID_2131296261 = 2131296261;

        private ResIdCopy() {}
    }

    public static final class ResLayoutCopy {

        /**
         * Layout ids carry the 0x7F0B prefix. For example, 2131427383 is 0x7F0B0037.
         */
        public static final int LAYOUT_2131427369 = 2131427369;
        public static final int LAYOUT_2131427370 = 2131427370;
        public static final int LAYOUT_2131427377 = 2131427377;
        public static final int LAYOUT_2131427378 = 2131427378;
        public static final int LAYOUT_2131427382 = 2131427382;
        public static final int LAYOUT_2131427383 = 2131427383;

        private ResLayoutCopy() {}
    }

    public static final class ResStringCopy {

        /**
         * 2131624030 decodes to 0x7F0E005E: type 0x0E, entry 0x5E.
         */
        public static final int STRING_2131624030 = 2131624030;

        private ResStringCopy() {}
    }

    public static final class ResStyleCopy {

        /**
         * Style ids carry the 0x7F0F prefix. For example, 2131689838 is 0x7F0F016E.
         */
        public static final int STYLE_2131689716 = 2131689716;
        public static final int STYLE_2131689717 = 2131689717;
        public static final int STYLE_2131689719 = 2131689719;
        public static final int STYLE_2131689722 = 2131689722;
        public static final int STYLE_2131689724 = 2131689724;
        public static final int STYLE_2131689838 = 2131689838;
        public static final int STYLE_2131689839 = 2131689839;

        private ResStyleCopy() {}
    }

    public static final class ResStyleableCopy {

        /**
         * These are positions into the arrays below, not resource ids, and the same small numbers
         * recur across groups. Indices 0 through 11 reach every entry of the twelve-entry ARRAY_Z
         * and no further.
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
         * Arrays run in ascending order, framework ids (0x0101 prefix) before app ids (0x7F
         * prefix). Each one matches, entry by entry, the array of the same name in
         * app.resids.AppResources. Adding, removing or moving an entry changes the position of
         * every later entry.
         */
        public static final int[] ARRAY_A = new int[] { 16843173, 16843551, 16844359, 2130903086, 2130903298 };
        public static final int[] ARRAY_G = new int[] { 2130903260, 2130903261, 2130903262, 2130903263, 2130903264, 2130903265, 2130903266 };
        public static final int[] ARRAY_O = new int[] { 16844082, 16844083, 16844095, 16844143, 16844144, 2130903258, 2130903267, 2130903268, 2130903269, 2130903590 };
        public static final int[] ARRAY_Z = new int[] { 16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051 };
        public static final int[] ARRAY_M = { 16843173, 16844052 };

        /**
         * Indices 0 and 1 reach both entries of ARRAY_M.
         */
        public static final int GROUP_N = 0;
        public static final int GROUP_O = 1;

        /**
         * Indices 0 through 4 reach all five entries of ARRAY_A.
         */
        public static final int SET_B = 0;
        public static final int SET_C = 1;
        public static final int SET_D = 2;
        public static final int SET_E = 3;
        public static final int SET_F = 4;

        /**
         * Indices 0 through 6 reach all seven entries of ARRAY_G.
         */
        public static final int KIND_H = 0;
        public static final int KIND_I = 1;
        public static final int KIND_J = 2;
        public static final int KIND_K = 3;
        public static final int KIND_L = 4;
        public static final int KIND_M = 5;
        public static final int KIND_N = 6;

        /**
         * Indices 0 through 9 reach all ten entries of ARRAY_O.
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

        private ResStyleableCopy() {}
    }
}
