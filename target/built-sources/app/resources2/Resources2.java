package app.resources2;

/** Generated resource identifiers. */
public final class Resources2 {
    /**
     * Holds only nested id classes; the private constructor keeps it from being instantiated.
     */
    private Resources2() {
    }

    /**
     * Fields given a value at declaration are compile-time constants, which javac copies into
     * every class that reads them, so changing one needs those classes recompiled. Fields assigned
     * in a static block are not constants: they are read at run time but cannot serve as switch
     * case labels or annotation values.
     */
    public static final class AttrIds {
        public static final int attra;
        public static final int attrb = 2130903258;
        public static final int attrc = 2130903260;
        public static final int attrd = 2130903261;
        public static final int attre = 2130903262;
        public static final int attrf = 2130903263;
        public static final int attrg = 2130903264;
        public static final int attrh = 2130903265;
        public static final int attri = 2130903266;
        public static final int attrj = 2130903267;
        public static final int attrk = 2130903268;
        public static final int attrl = 2130903269;
        /**
         * attra and attrm are also written as literals inside StyleableIds.styleabled, so a change
         * here must be copied there by hand.
         */
        public static final int attrm;
        public static final int attrn;
        public static final int attro = 2130903463;
        public static final int attrp = 2130903489;
        public static final int attrq = 2130903590;

        static {
            attra = 2130903086;
            attrm = 2130903298;
            attrn = 2130903424;
        }

        private AttrIds() {
        }
    }

    /**
     * Only boolc is assigned in the static block; the other three are inlined constants.
     */
    public static final class BoolIds {
        public static final int boolb = 2131034140;
        public static final int boolc;
        public static final int boold = 2131034203;
        public static final int boola = 2131034139;

        static {
            boolc = 2131034202;
        }

        private BoolIds() {
        }
    }

    /**
     * colorf, colorg, colorj, colorm, colorp and colorr through colorv are set in the static
     * block, so only the rest are inlined into callers.
     */
    public static final class ColorIds {
        public static final int colora = 2131099731;
        public static final int colorb = 2131099732;
        public static final int colorc = 2131099733;
        public static final int colord = 2131099734;
        public static final int colore = 2131099735;
        public static final int colorf;
        public static final int colorg;
        public static final int colorh = 2131099765;
        public static final int colori = 2131099766;
        public static final int colorj;
        public static final int colork = 2131099768;
        public static final int colorl = 2131099769;
        public static final int colorm;
        public static final int colorn = 2131099771;
        public static final int coloro = 2131099772;
        public static final int colorp;
        public static final int colorq = 2131099774;
        public static final int colorr;

        public static final int colors;
        public static final int colort;
        public static final int coloru;
        public static final int colorv;

        static {
            colorf = 2131099736;
            colorg = 2131099737;
            colorj = 2131099767;
            colorm = 2131099770;
            colorp = 2131099773;
            colorr = 2131099775;
            colors = 2131099776;
            colort = 2131099777;
            coloru = 2131099778;
            colorv = 2131099779;
        }

        private ColorIds() {
        }
    }

    public static final class DimenIds {
        public static final int dimena = 2131165332;
        public static final int dimenb = 2131165333;
        public static final int dimenc = 2131165334;
        public static final int dimend = 2131165335;
        public static final int dimene = 2131165336;
        public static final int dimenf = 2131165337;
        public static final int dimeng = 2131165338;
        public static final int dimenh;
        public static final int dimeni = 2131165340;
        public static final int dimenj = 2131165341;
        public static final int dimenk = 2131165342;
        public static final int dimenl = 2131165343;

        static {
            dimenh = 2131165339;
        }

        private DimenIds() {
        }
    }

    /**
     * Most ids are set in the static block; only drawableM, N, P, Q, S, U, X, Y and m0 are
     * constants. The values are not contiguous (drawableG is 2131230763 but drawableH is
     * 2131230775), so no id can be derived from a neighbour.
     */
    public static final class DrawableIds {
        public static final int drawablea;
        public static final int drawableb;
        public static final int drawablec;
        public static final int drawabled;
        public static final int drawablee;
        public static final int drawablef;
        public static final int drawableg;
        public static final int drawableh;
        public static final int drawablei;
        public static final int drawablej;
        public static final int drawablek;
        public static final int drawablel;
        public static final int drawablem;
        public static final int drawablen;
        public static final int drawableo;
        public static final int drawablep;
        public static final int drawableq;
        public static final int drawabler;
        public static final int drawables;
        public static final int drawablet;
        public static final int drawableu;
        public static final int drawablev;
        public static final int drawablew;
        public static final int drawablex;
        public static final int drawabley;
        public static final int drawablez;
        public static final int drawableA;
        public static final int drawableB;
        public static final int drawableC;
        public static final int drawableD;
        public static final int drawableE;
        public static final int drawableF;
        public static final int drawableG;
        public static final int drawableH;
        public static final int drawableI;
        public static final int drawableJ;
        public static final int drawableK;
        public static final int drawableL;
        public static final int drawableM = 2131230804;
        public static final int drawableN = 2131230817;
        public static final int drawableO;
        public static final int drawableP = 2131230866;
        public static final int drawableQ = 2131230895;
        public static final int drawableR;
        public static final int drawableS = 2131230914;
        public static final int drawableT;
        public static final int drawableU = 2131230924;
        public static final int drawableV;
        public static final int drawableW;
        public static final int drawableX = 2131230953;
        public static final int drawableY = 2131230955;
        public static final int drawableZ;
        public static final int drawablea0;
        public static final int drawableb0;
        public static final int drawablec0;
        public static final int drawabled0;
        public static final int drawablee0;
        public static final int drawablef0;
        public static final int drawableg0;
        public static final int drawableh0;
        public static final int drawablei0;
        public static final int drawablej0;
        public static final int drawablek0;
        public static final int drawablel0;
        public static final int drawablem0 = 2131231045;
        public static final int drawablen0;
        public static final int drawableo0;
        public static final int drawablep0;
        public static final int drawableq0;
        public static final int drawabler0;
        public static final int drawables0;

        public static final int drawablet0;

        static {
            drawablea = 2131230731;
            drawableb = 2131230732;
            drawablec = 2131230733;
            drawabled = 2131230734;
            drawablee = 2131230735;
            drawablef = 2131230736;
            drawableg = 2131230737;
            drawableh = 2131230738;
            drawablei = 2131230739;
            drawablej = 2131230740;
            drawablek = 2131230741;
            drawablel = 2131230742;
            drawablem = 2131230743;
            drawablen = 2131230744;
            drawableo = 2131230745;
            drawablep = 2131230746;
            drawableq = 2131230747;
            drawabler = 2131230748;
            drawables = 2131230749;
            drawablet = 2131230750;
            drawableu = 2131230751;
            drawablev = 2131230752;
            drawablew = 2131230753;
            drawablex = 2131230754;
            drawabley = 2131230755;
            drawablez = 2131230756;
            drawableA = 2131230757;
            drawableB = 2131230758;
            drawableC = 2131230759;
            drawableD = 2131230760;
            drawableE = 2131230761;
            drawableF = 2131230762;
            drawableG = 2131230763;
            drawableH = 2131230775;
            drawableI = 2131230777;
            drawableJ = 2131230778;
            drawableK = 2131230784;
            drawableL = 2131230785;
            drawableO = 2131230842;
            drawableR = 2131230913;
            drawableT = 2131230922;
            drawableV = 2131230933;
            drawableW = 2131230934;
            drawableZ = 2131230956;
            drawablea0 = 2131230957;
            drawableb0 = 2131230984;
            drawablec0 = 2131230985;
            drawabled0 = 2131231036;
            drawablee0 = 2131231037;
            drawablef0 = 2131231038;
            drawableg0 = 2131231039;
            drawableh0 = 2131231040;
            drawablei0 = 2131231041;
            drawablej0 = 2131231042;
            drawablek0 = 2131231043;
            drawablel0 = 2131231044;
            drawablen0 = 2131231046;
            drawableo0 = 2131231047;
            drawablep0 = 2131231048;
            drawableq0 = 2131231051;
            drawabler0 = 2131231052;
            drawables0 = 2131231055;
            drawablet0 = 2131231056;
        }

        private DrawableIds() {
        }
    }

    /**
     * The single view id is assigned at class initialization, so it is not inlined.
     */
    public static final class ViewIds {
        public static final int viewa;

        static {
            viewa = 2131296261;
        }

        private ViewIds() {
        }
    }

    /**
     * layoutb, layoutc and layoutd come from the static block; layouta and layoute to layoutg are
     * inlined constants.
     */
    public static final class LayoutIds {
        public static final int layouta = 2131427365;
        public static final int layoutb;
        public static final int layoutc;
        public static final int layoutd;
        public static final int layoute = 2131427378;
        public static final int layoutf = 2131427382;
        public static final int layoutg = 2131427383;

        static {
            layoutb = 2131427369;
            layoutc = 2131427370;
            layoutd = 2131427377;
        }

        private LayoutIds() {
        }
    }

    /**
     * Assigned in the static block, so readers see it at run time rather than as an inlined
     * constant.
     */
    public static final class RawIds {
        public static final int rawa;

        static {
            rawa = 2131624030;
        }

        private RawIds() {
        }
    }

    /**
     * All string ids are constants and are copied into callers at compile time.
     */
    public static final class StringIds {
        public static final int stringa = 2131689716;
        public static final int stringb = 2131689717;
        public static final int stringc = 2131689719;
        public static final int stringd = 2131689722;
        public static final int stringe = 2131689724;
        public static final int stringf = 2131689838;
        public static final int stringg = 2131689839;

        private StringIds() {
        }
    }

    /**
     * Each int[] lists attribute ids, and the int fields declared after it are indexes into that
     * array, counting from 0 in order. Adding, removing or reordering an element shifts the later
     * indexes, so an array and its indexes must be edited together.
     */
    public static final class StyleableIds {
        public static final int[] styleableP;
        public static final int styleableQ;
        public static final int styleableR;

        public static final int[] styleableC;
        public static final int styleableD;
        public static final int styleableE;
        public static final int styleableF;
        public static final int styleableG;
        public static final int styleableH;
        public static final int styleableI;
        public static final int styleableJ;
        public static final int styleableK;
        public static final int styleableL;
        public static final int styleableM;
        public static final int styleableN;
        public static final int styleableO;

        public static final int[] styleabled;
        public static final int styleablee;
        public static final int styleablef;
        public static final int styleableg;
        public static final int styleableh;
        public static final int styleablei;

        public static final int[] styleablej;
        public static final int styleablek;
        public static final int styleablel;
        public static final int styleablem;
        public static final int styleablen;
        public static final int styleableo;
        public static final int styleablep;
        public static final int styleableq;

        public static final int[] styleabler;
        public static final int styleables;
        public static final int styleablet;
        public static final int styleableu;
        public static final int styleablev;
        public static final int styleablew;
        public static final int styleablex;
        public static final int styleabley;
        public static final int styleablez;
        public static final int styleableA;
        public static final int styleableB;

        public static final int[] styleablea;
        public static final int styleableb = 0;
        public static final int styleablec = 1;

        static {
            // styleableQ reads 16843173 at index 0 and styleableR reads 16844052 at index 1.
            styleableP = new int[]{16843173, 16844052};
            styleableQ = 0;
            styleableR = 1;
            // Twelve entries, indexed 0 to 11 by styleableD through styleableO.
            styleableC = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275,
                    16844048, 16844049, 16844050, 16844051};
            styleableD = 0;
            styleableE = 1;
            styleableF = 2;
            styleableG = 3;
            styleableH = 4;
            styleableI = 5;
            styleableJ = 6;
            styleableK = 7;
            styleableL = 8;
            styleableM = 9;
            styleableN = 10;
            styleableO = 11;
            // The last two entries repeat AttrIds.attra and AttrIds.attrm as literal values, at
            // indexes 3 and 4 (styleableh and styleablei).
            styleabled = new int[]{16843173, 16843551, 16844359, 2130903086, 2130903298};
            styleablee = 0;
            styleablef = 1;
            styleableg = 2;
            styleableh = 3;
            styleablei = 4;
            // These seven values are AttrIds.attrc through AttrIds.attri in the same order,
            // indexed by styleablek through styleableq.
            styleablej = new int[]{2130903260, 2130903261, 2130903262, 2130903263, 2130903264, 2130903265,
                    2130903266};
            styleablek = 0;
            styleablel = 1;
            styleablem = 2;
            styleablen = 3;
            styleableo = 4;
            styleablep = 5;
            styleableq = 6;
            // Entries 5 to 9 equal AttrIds.attrb, attrj, attrk, attrl and attrq. styleables
            // through styleableB index positions 0 to 9.
            styleabler = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130903258, 2130903267,
                    2130903268, 2130903269, 2130903590};
            styleables = 0;
            styleablet = 1;
            styleableu = 2;
            styleablev = 3;
            styleablew = 4;
            styleablex = 5;
            styleabley = 6;
            styleablez = 7;
            styleableA = 8;
            styleableB = 9;
            // Holds AttrIds.attro and attrp. Its indexes styleableb and styleablec are constants
            // declared above, so they are inlined while the array itself is built here.
            styleablea = new int[]{2130903463, 2130903489};
        }

        private StyleableIds() {
        }
    }
}
