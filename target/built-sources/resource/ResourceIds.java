package resource;

/**
 * Contains a IDs about resources.
 */
public final class ResourceIds {
    /**
     * Every field is a compile-time int constant, so javac copies the value into each user;
     * changing a value leaves already compiled users holding the old one.
     */
    private ResourceIds() {
    }

    /**
     * Each name ends in the hex of its value, in the Android package-type-entry layout: 0x7f03002e
     * = 0x7f030000 (2130903040) + 0x2e (46) = 2130903086. All entries here share high byte 0x7f
     * and type byte 0x03.
     */
    public static final class Attr {
        public static final int attr_7f03002e = 2130903086;
        public static final int attr_7f0300da = 2130903258;
        public static final int attr_7f0300dc = 2130903260;
        public static final int attr_7f0300dd = 2130903261;
        public static final int attr_7f0300de = 2130903262;
        public static final int attr_7f0300df = 2130903263;
        public static final int attr_7f0300e0 = 2130903264;
        public static final int attr_7f0300e1 = 2130903265;
        public static final int attr_7f0300e3 = 2130903267;
        public static final int attr_7f0300e4 = 2130903268;
        public static final int attr_7f0300e5 = 2130903269;
        public static final int attr_7f030226 = 2130903590;

        private Attr() {
        }
    }

    /**
     * Type byte 0x05: bool_7f05005a is 0x7f050000 (2131034112) plus 0x5a (90) = 2131034202.
     */
    public static final class Bool {
        public static final int bool_7f05005a = 2131034202;
        public static final int bool_7f05005b = 2131034203;
        public static final int bool_7f050066 = 2131034214;
        public static final int bool_7f050068 = 2131034216;

        private Bool() {
        }
    }

    /**
     * Type byte 0x06: 0x7f060000 (2131099648) plus 0x53 (83) gives 2131099731.
     */
    public static final class Color2 {
        public static final int color_7f060053 = 2131099731;
        public static final int color_7f060054 = 2131099732;
        public static final int color_7f060055 = 2131099733;
        public static final int color_7f060056 = 2131099734;
        public static final int color_7f060057 = 2131099735;
        public static final int color_7f060058 = 2131099736;
        public static final int color_7f060059 = 2131099737;

        public static final int color_7f060075 = 2131099765;
        public static final int color_7f060076 = 2131099766;
        public static final int color_7f060077 = 2131099767;
        public static final int color_7f060078 = 2131099768;
        public static final int color_7f060079 = 2131099769;
        public static final int color_7f06007a = 2131099770;
        public static final int color_7f06007b = 2131099771;
        public static final int color_7f06007c = 2131099772;
        public static final int color_7f06007d = 2131099773;
        public static final int color_7f06007e = 2131099774;
        public static final int color_7f06007f = 2131099775;
        public static final int color_7f060080 = 2131099776;
        public static final int color_7f060081 = 2131099777;
        public static final int color_7f060082 = 2131099778;
        public static final int color_7f060083 = 2131099779;

        private Color2() {
        }
    }

    /**
     * Type byte 0x07: 0x7f070000 (2131165184) plus 0x4e (78) gives 2131165262.
     */
    public static final class Dimen {
        public static final int dimen_7f07004e = 2131165262;
        public static final int dimen_7f070094 = 2131165332;
        public static final int dimen_7f070095 = 2131165333;
        public static final int dimen_7f070096 = 2131165334;
        public static final int dimen_7f070097 = 2131165335;
        public static final int dimen_7f070098 = 2131165336;
        public static final int dimen_7f070099 = 2131165337;
        public static final int dimen_7f07009a = 2131165338;
        public static final int dimen_7f07009b = 2131165339;
        public static final int dimen_7f07009c = 2131165340;
        public static final int dimen_7f07009d = 2131165341;
        public static final int dimen_7f07009e = 2131165342;
        public static final int dimen_7f07009f = 2131165343;

        private Dimen() {
        }
    }

    /**
     * Type byte 0x08. Entries are not contiguous, so never derive one ID from another by adding an
     * offset; 0x7f080000 (2131230720) plus 0x0b (11) gives 2131230731.
     */
    public static final class Drawable2 {
        public static final int drawable_7f08000b = 2131230731;
        public static final int drawable_7f08000c = 2131230732;
        public static final int drawable_7f08000d = 2131230733;
        public static final int drawable_7f08000e = 2131230734;
        public static final int drawable_7f08000f = 2131230735;
        public static final int drawable_7f080010 = 2131230736;
        public static final int drawable_7f080011 = 2131230737;
        public static final int drawable_7f080012 = 2131230738;
        public static final int drawable_7f080013 = 2131230739;
        public static final int drawable_7f080014 = 2131230740;
        public static final int drawable_7f080015 = 2131230741;
        public static final int drawable_7f080016 = 2131230742;
        public static final int drawable_7f080017 = 2131230743;
        public static final int drawable_7f080018 = 2131230744;
        public static final int drawable_7f080019 = 2131230745;
        public static final int drawable_7f08001a = 2131230746;
        public static final int drawable_7f08001b = 2131230747;
        public static final int drawable_7f08001c = 2131230748;
        public static final int drawable_7f08001d = 2131230749;
        public static final int drawable_7f08001e = 2131230750;
        public static final int drawable_7f08001f = 2131230751;
        public static final int drawable_7f080020 = 2131230752;
        public static final int drawable_7f080021 = 2131230753;
        public static final int drawable_7f080022 = 2131230754;
        public static final int drawable_7f080023 = 2131230755;
        public static final int drawable_7f080024 = 2131230756;

        public static final int drawable_7f080025 = 2131230757;
        public static final int drawable_7f080026 = 2131230758;
        public static final int drawable_7f080027 = 2131230759;
        public static final int drawable_7f080028 = 2131230760;
        public static final int drawable_7f080029 = 2131230761;
        public static final int drawable_7f08002a = 2131230762;
        public static final int drawable_7f08002b = 2131230763;
        public static final int drawable_7f080037 = 2131230775;
        public static final int drawable_7f080039 = 2131230777;
        public static final int drawable_7f08003a = 2131230778;
        public static final int drawable_7f080040 = 2131230784;
        public static final int drawable_7f080041 = 2131230785;
        public static final int drawable_7f080054 = 2131230804;
        public static final int drawable_7f080061 = 2131230817;
        public static final int drawable_7f08007a = 2131230842;
        public static final int drawable_7f080092 = 2131230866;
        public static final int drawable_7f0800af = 2131230895;

        public static final int drawable_7f0800c1 = 2131230913;
        public static final int drawable_7f0800c2 = 2131230914;
        public static final int drawable_7f0800ca = 2131230922;
        public static final int drawable_7f0800cc = 2131230924;
        public static final int drawable_7f0800d5 = 2131230933;
        public static final int drawable_7f0800d6 = 2131230934;
        public static final int drawable_7f0800e9 = 2131230953;
        public static final int drawable_7f0800eb = 2131230955;
        public static final int drawable_7f0800ec = 2131230956;
        public static final int drawable_7f0800ed = 2131230957;
        public static final int drawable_7f080108 = 2131230984;
        public static final int drawable_7f080109 = 2131230985;

        public static final int drawable_7f08013c = 2131231036;
        public static final int drawable_7f08013d = 2131231037;
        public static final int drawable_7f08013e = 2131231038;
        public static final int drawable_7f08013f = 2131231039;
        public static final int drawable_7f080143 = 2131231043;
        public static final int drawable_7f080145 = 2131231045;
        public static final int drawable_7f080146 = 2131231046;
        public static final int drawable_7f080147 = 2131231047;
        public static final int drawable_7f08014b = 2131231051;
        public static final int drawable_7f08014c = 2131231052;
        public static final int drawable_7f08014f = 2131231055;
        public static final int drawable_7f080150 = 2131231056;

        private Drawable2() {
        }
    }

    /**
     * Type byte 0x09: 0x7f090000 (2131296256) plus 5 gives 2131296261.
     */
    public static final class Id {
        public static final int id_7f090005 = 2131296261;

        private Id() {
        }
    }

    /**
     * Type byte 0x0b: 0x7f0b0000 (2131427328) plus 0x25 (37) gives 2131427365.
     */
    public static final class Layout {
        public static final int layout_7f0b0025 = 2131427365;
        public static final int layout_7f0b0029 = 2131427369;
        public static final int layout_7f0b002a = 2131427370;
        public static final int layout_7f0b0031 = 2131427377;
        public static final int layout_7f0b0032 = 2131427378;
        public static final int layout_7f0b0036 = 2131427382;
        public static final int layout_7f0b0037 = 2131427383;

        private Layout() {
        }
    }

    /**
     * Type byte 0x0e: 0x7f0e0000 (2131623936) plus 0x5e (94) gives 2131624030.
     */
    public static final class Plurals {
        public static final int plurals_7f0e005e = 2131624030;

        private Plurals() {
        }
    }

    /**
     * Type byte 0x0f: 0x7f0f0000 (2131689472) plus 0xf4 (244) gives 2131689716.
     */
    public static final class Str {
        public static final int string_7f0f00f4 = 2131689716;
        public static final int string_7f0f00f5 = 2131689717;
        public static final int string_7f0f00f7 = 2131689719;
        public static final int string_7f0f00fa = 2131689722;
        public static final int string_7f0f00fc = 2131689724;
        public static final int string_7f0f016e = 2131689838;
        public static final int string_7f0f016f = 2131689839;

        private Str() {
        }
    }

    /**
     * Attribute arrays, each named by its first entry and length, followed by the
     * index of each entry, named by the array and the entry.
     */
    public static final class Styleable {
        /**
         * Entries are attribute IDs; those below 0x7f000000 carry package byte 0x01, for example
         * 16843036 = 0x0101011c.
         */
        public static final int[] attrs_0101011c_6 = { 16843036,
                                        16843156, 16843157, 16843158, 16843532, 16843533 };
        /**
         * Each index constant is a position in the array above, which is where a TypedArray
         * obtained with that array holds the value; reordering the array means updating every
         * index.
         */
        public static final int attrs_0101011c_6_0101011c = 0;
        public static final int attrs_0101011c_6_01010194 = 1;
        public static final int attrs_0101011c_6_01010195 = 2;
        public static final int attrs_0101011c_6_01010196 = 3;
        public static final int attrs_0101011c_6_0101030c = 4;
        public static final int attrs_0101011c_6_0101030d = 5;

        /**
         * Entries ascend in every array, so inserting one shifts all later index constants.
         */
        public static final int[] attrs_010100d0_2 = { 16842960, 16843161 };
        public static final int attrs_010100d0_2_010100d0 = 0;
        public static final int attrs_010100d0_2_01010199 = 1;

        public static final int[] attrs_01010199_4 = { 16843161, 16843849, 16843850, 16843851 };
        public static final int attrs_01010199_4_01010199 = 0;
        public static final int attrs_01010199_4_01010449 = 1;
        public static final int attrs_01010199_4_0101044a = 2;
        public static final int attrs_01010199_4_0101044b = 3;

        /**
         * This array mixes package 0x01 IDs with 0x7f ones; 2130903086 is the same value as
         * Attr.attr_7f03002e.
         */
        public static final int[] attrs_010101a5_5 = { 16843173,
                                        16843551, 16844359, 2130903086,
                                        2130903298 };
        public static final int attrs_010101a5_5_010101a5 = 0;
        public static final int attrs_010101a5_5_0101031f = 1;

        public static final int attrs_010101a5_5_01010647 = 2;
        public static final int attrs_010101a5_5_7f03002e = 3;
        public static final int attrs_010101a5_5_7f030102 = 4;
        /**
         * Seven consecutive 0x7f attributes, 0x7f0300dc through 0x7f0300e2, so each index equals
         * the entry minus 0x7f0300dc.
         */
        public static final int[] attrs_7f0300dc_7 = { 2130903260, 2130903261, 2130903262,
                                        2130903263, 2130903264, 2130903265,
                                        2130903266 };
        public static final int attrs_7f0300dc_7_7f0300dc = 0;
        public static final int attrs_7f0300dc_7_7f0300dd = 1;
        public static final int attrs_7f0300dc_7_7f0300de = 2;
        public static final int attrs_7f0300dc_7_7f0300df = 3;
        public static final int attrs_7f0300dc_7_7f0300e0 = 4;
        public static final int attrs_7f0300dc_7_7f0300e1 = 5;
        public static final int attrs_7f0300dc_7_7f0300e2 = 6;
        /**
         * Ten entries: five with package byte 0x01 at indices 0 to 4, then five with 0x7f at 5 to
         * 9.
         */
        public static final int[] attrs_01010532_10 = { 16844082, 16844083,
                                        16844095, 16844143, 16844144,
                                        2130903258, 2130903267, 2130903268,
                                        2130903269, 2130903590 };
        public static final int attrs_01010532_10_01010532 = 0;
        public static final int attrs_01010532_10_01010533 = 1;
        public static final int attrs_01010532_10_0101053f = 2;
        public static final int attrs_01010532_10_0101056f = 3;
        public static final int attrs_01010532_10_01010570 = 4;
        public static final int attrs_01010532_10_7f0300da = 5;
        public static final int attrs_01010532_10_7f0300e3 = 6;
        public static final int attrs_01010532_10_7f0300e4 = 7;
        public static final int attrs_01010532_10_7f0300e5 = 8;
        public static final int attrs_01010532_10_7f030226 = 9;
        /**
         * Twelve entries, so the last index, 11, is the length minus one.
         */
        public static final int[] attrs_0101019d_12 = { 16843165, 16843166,
                                        16843169, 16843170, 16843171,
                                        16843172, 16843265, 16843275,
                                        16844048, 16844049,
                                        16844050, 16844051 };
        public static final int attrs_0101019d_12_0101019d = 0;
        public static final int attrs_0101019d_12_0101019e = 1;
        public static final int attrs_0101019d_12_010101a1 = 2;
        public static final int attrs_0101019d_12_010101a2 = 3;
        public static final int attrs_0101019d_12_010101a3 = 4;
        public static final int attrs_0101019d_12_010101a4 = 5;
        public static final int attrs_0101019d_12_01010201 = 6;
        public static final int attrs_0101019d_12_0101020b = 7;
        public static final int attrs_0101019d_12_01010510 = 8;
        public static final int attrs_0101019d_12_01010511 = 9;
        public static final int attrs_0101019d_12_01010512 = 10;
        public static final int attrs_0101019d_12_01010513 =
            11;
        /**
         * Shares its first entry with attrs_010101a5_5, so only the trailing length tells the two
         * apart; their indices agree only at position 0.
         */
        public static final int[] attrs_010101a5_2 = { 16843173, 16844052 };
        public static final int attrs_010101a5_2_010101a5 = 0;
        public static final int attrs_010101a5_2_01010514 =
            1;
        /** Same entries as {@link #attrs_0101011c_6}. */
        public static final int[] attrs_0101011c_6_copy = { 16843036,
                                         16843156, 16843157, 16843158,
                                         16843532, 16843533 };
        /**
         * Indices match attrs_0101011c_6 position for position, so changing one array without the
         * other makes the two sets disagree.
         */
        public static final int attrs_0101011c_6_copy_0101011c = 0;
        public static final int attrs_0101011c_6_copy_01010194 = 1;
        public static final int attrs_0101011c_6_copy_01010195 = 2;
        public static final int attrs_0101011c_6_copy_01010196 = 3;
        public static final int attrs_0101011c_6_copy_0101030c =
            4;
        public static final int attrs_0101011c_6_copy_0101030d = 5;
        /**
         * A one-entry array, so its only valid index is 0.
         */
        public static final int[] attrs_01010199_1 = { 16843161 };
        public static final int attrs_01010199_1_01010199 = 0;

        private Styleable() {
        }
    }
}
