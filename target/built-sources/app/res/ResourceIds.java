package app.res;

/**
 * 리소스 식별자에 대한 정의
 */
public final class ResourceIds {

    /**
     * Holds constants only. The private constructors here and in each nested class prevent
     * instantiation.
     */
    private ResourceIds() {
    }

    /**
     * Android resource ids pack package, type and entry as 0xPPTTEEEE. Example: 0x7f0300da is
     * package 0x7f, type 0x03, entry 0x00da. Each nested class keeps one type byte: 0x03 for Attr,
     * 0x05 for Bool, 0x06 for Color, and so on.
     */
    public static final class Attr {
        /**
         * These static final ints are compile-time constants inlined into callers. Changing one
         * requires recompiling every class that uses it.
         */
        public static final int ATTR_01 = 0x7f03002e;
        public static final int ATTR_02 = 0x7f0300da;
        public static final int ATTR_03 = 0x7f0300dc;
        public static final int ATTR_04 = 0x7f0300dd;
        public static final int ATTR_05 = 0x7f0300de;
        public static final int ATTR_06 = 0x7f0300df;
        public static final int ATTR_07 = 0x7f0300e0;
        public static final int ATTR_08 = 0x7f0300e1;
        public static final int ATTR_09 = 0x7f0300e3;
        public static final int ATTR_10 = 0x7f0300e4;
        public static final int ATTR_11 = 0x7f0300e5;
        public static final int ATTR_12 = 0x7f030226;

        private Attr() {
        }
    }

    public static final class Bool {
        public static final int BOOL_01 = 0x7f05005b;
        public static final int BOOL_02 = 0x7f05005c;
        public static final int BOOL_03 = 0x7f050067;
        public static final int BOOL_04 = 0x7f050069;

        private Bool() {
        }
    }

    public static final class Color {
        public static final int COLOR_01 = 0x7f060053;
        public static final int COLOR_02 = 0x7f060054;
        public static final int COLOR_03 = 0x7f060055;
        public static final int COLOR_04 = 0x7f060056;
        public static final int COLOR_05 = 0x7f060057;
        public static final int COLOR_06 = 0x7f060058;
        public static final int COLOR_07 = 0x7f060059;
        public static final int COLOR_08 = 0x7f060078;
        public static final int COLOR_09 = 0x7f060079;
        public static final int COLOR_10 = 0x7f06007a;
        public static final int COLOR_11 = 0x7f06007b;
        public static final int COLOR_12 = 0x7f06007c;
        public static final int COLOR_13 = 0x7f06007d;
        public static final int COLOR_14 = 0x7f06007e;
        public static final int COLOR_15 = 0x7f06007f;
        public static final int COLOR_16 = 0x7f060080;
        public static final int COLOR_17 = 0x7f060081;
        public static final int COLOR_18 = 0x7f060082;
        public static final int COLOR_19 = 0x7f060083;
        public static final int COLOR_20 = 0x7f060084;
        public static final int COLOR_21 = 0x7f060085;
        public static final int COLOR_22 = 0x7f060086;

        private Color() {
        }
    }

    public static final class Dimen {
        public static final int DIMEN_01 = 0x7f070095;
        public static final int DIMEN_02 = 0x7f070096;
        public static final int DIMEN_03 = 0x7f070097;
        public static final int DIMEN_04 = 0x7f070098;
        public static final int DIMEN_05 = 0x7f070099;
        public static final int DIMEN_06 = 0x7f07009a;
        public static final int DIMEN_07 = 0x7f07009b;
        public static final int DIMEN_08 = 0x7f07009c;
        public static final int DIMEN_09 = 0x7f07009d;
        public static final int DIMEN_10 = 0x7f07009e;
        public static final int DIMEN_11 = 0x7f07009f;
        public static final int DIMEN_12 = 0x7f0700a0;

        private Dimen() {
        }
    }

    /**
     * Declaration order does not matter. DRAWABLE_27 and DRAWABLE_28 sit first but are used by
     * name like the rest.
     */
    public static final class Drawable {
        public static final int DRAWABLE_27 = 0x7f08014c;
        public static final int DRAWABLE_28 = 0x7f08014d;
        public static final int DRAWABLE_01 = 0x7f080037;
        public static final int DRAWABLE_02 = 0x7f080039;
        public static final int DRAWABLE_03 = 0x7f08003a;
        public static final int DRAWABLE_04 = 0x7f080040;
        public static final int DRAWABLE_05 = 0x7f080041;
        public static final int DRAWABLE_06 = 0x7f080054;
        public static final int DRAWABLE_07 = 0x7f080060;
        public static final int DRAWABLE_08 = 0x7f080079;
        public static final int DRAWABLE_09 = 0x7f0800ae;
        public static final int DRAWABLE_10 = 0x7f0800bc;
        public static final int DRAWABLE_11 = 0x7f0800bd;
        public static final int DRAWABLE_12 = 0x7f0800c5;
        public static final int DRAWABLE_13 = 0x7f0800c7;
        public static final int DRAWABLE_14 = 0x7f0800d1;
        public static final int DRAWABLE_15 = 0x7f0800d2;
        public static final int DRAWABLE_16 = 0x7f0800e6;
        public static final int DRAWABLE_17 = 0x7f0800e8;
        public static final int DRAWABLE_18 = 0x7f0800e9;
        public static final int DRAWABLE_19 = 0x7f0800ea;
        public static final int DRAWABLE_20 = 0x7f080105;
        public static final int DRAWABLE_21 = 0x7f080106;
        public static final int DRAWABLE_22 = 0x7f080142;
        public static final int DRAWABLE_23 = 0x7f080143;
        public static final int DRAWABLE_24 = 0x7f080144;
        public static final int DRAWABLE_25 = 0x7f080148;
        public static final int DRAWABLE_26 = 0x7f080149;

        private Drawable() {
        }
    }

    public static final class Font {
        public static final int FONT_01 = 0x7f090005;

        private Font() {
        }
    }

    /**
     * Inside ResourceIds this nested class hides java.lang.Integer, so code here must write
     * java.lang.Integer in full.
     */
    public static final class Integer {
        public static final int INTEGER_01 = 0x7f0b0027;
        public static final int INTEGER_02 = 0x7f0b0028;
        public static final int INTEGER_03 = 0x7f0b002f;
        public static final int INTEGER_04 = 0x7f0b0030;
        public static final int INTEGER_05 = 0x7f0b0034;
        public static final int INTEGER_06 = 0x7f0b0035;

        private Integer() {
        }
    }

    public static final class Layout {
        public static final int LAYOUT_01 = 0x7f0e0061;

        private Layout() {
        }
    }

    public static final class Id {
        public static final int ID_01 = 0x7f0f00f3;
        public static final int ID_02 = 0x7f0f00f4;
        public static final int ID_03 = 0x7f0f00f6;
        public static final int ID_04 = 0x7f0f00f9;
        public static final int ID_05 = 0x7f0f00fb;
        public static final int ID_06 = 0x7f0f016e;
        public static final int ID_07 = 0x7f0f016f;

        private Id() {
        }
    }

    /**
     * Each int array lists attribute ids. The INDEX constants after it are positions in that
     * array, used to read a TypedArray obtained with it. Ids starting 0x01 belong to the framework
     * and 0x7f ones to the app. Ids must stay in ascending order, as obtainStyledAttributes
     * expects.
     */
    public static final class Styleable {
        public static final int[] STYLEABLE_01 = {0x010101a5, 0x0101031f, 0x01010647, 0x7f03002e, 0x7f030102};
        public static final int STYLEABLE_01_INDEX_0 = 0;
        public static final int STYLEABLE_01_INDEX_1 = 1;
        public static final int STYLEABLE_01_INDEX_2 = 2;
        public static final int STYLEABLE_01_INDEX_3 = 3;
        public static final int STYLEABLE_01_INDEX_4 = 4;
        /**
         * Several values repeat Attr constants, such as 0x7f0300dc (ATTR_03), so changing one
         * means changing both.
         */
        public static final int[] STYLEABLE_02 = {0x7f0300dc, 0x7f0300dd, 0x7f0300de, 0x7f0300df, 0x7f0300e0, 0x7f0300e1, 0x7f0300e2};
        /**
         * Each INDEX must equal the position of its id. Inserting or reordering ids shifts every
         * later index.
         */
        public static final int STYLEABLE_02_INDEX_0 = 0;
        public static final int STYLEABLE_02_INDEX_1 = 1;
        public static final int STYLEABLE_02_INDEX_2 = 2;
        public static final int STYLEABLE_02_INDEX_3 = 3;
        public static final int STYLEABLE_02_INDEX_4 = 4;
        public static final int STYLEABLE_02_INDEX_5 = 5;
        public static final int STYLEABLE_02_INDEX_6 = 6;
        /**
         * Ten ids, so valid indexes run from 0 to 9.
         */
        public static final int[] STYLEABLE_03 = {0x01010532, 0x01010533, 0x0101053f, 0x0101056f, 0x01010570, 0x7f0300da, 0x7f0300e3, 0x7f0300e4, 0x7f0300e5, 0x7f030226};
        public static final int STYLEABLE_03_INDEX_0 = 0;
        public static final int STYLEABLE_03_INDEX_1 = 1;
        public static final int STYLEABLE_03_INDEX_2 = 2;
        public static final int STYLEABLE_03_INDEX_3 = 3;
        public static final int STYLEABLE_03_INDEX_4 = 4;
        public static final int STYLEABLE_03_INDEX_5 = 5;
        public static final int STYLEABLE_03_INDEX_6 = 6;
        public static final int STYLEABLE_03_INDEX_7 = 7;
        public static final int STYLEABLE_03_INDEX_8 = 8;
        public static final int STYLEABLE_03_INDEX_9 = 9;
        /**
         * Twelve ids, so valid indexes run from 0 to 11.
         */
        public static final int[] STYLEABLE_04 = {0x0101019d, 0x0101019e, 0x010101a1, 0x010101a2, 0x010101a3, 0x010101a4, 0x01010201, 0x0101020b, 0x01010510, 0x01010511, 0x01010512, 0x01010513};
        public static final int STYLEABLE_04_INDEX_0 = 0;
        public static final int STYLEABLE_04_INDEX_1 = 1;
        public static final int STYLEABLE_04_INDEX_2 = 2;
        public static final int STYLEABLE_04_INDEX_3 = 3;
        public static final int STYLEABLE_04_INDEX_4 = 4;
        public static final int STYLEABLE_04_INDEX_5 = 5;
        public static final int STYLEABLE_04_INDEX_6 = 6;
        public static final int STYLEABLE_04_INDEX_7 = 7;
        public static final int STYLEABLE_04_INDEX_8 = 8;
        public static final int STYLEABLE_04_INDEX_9 = 9;
        public static final int STYLEABLE_04_INDEX_10 = 10;
        public static final int STYLEABLE_04_INDEX_11 = 11;
        public static final int[] STYLEABLE_05 = {0x010101a5, 0x01010514};
        public static final int STYLEABLE_05_INDEX_0 = 0;
        public static final int STYLEABLE_05_INDEX_1 = 1;

        private Styleable() {
        }
    }

}
