/*
 * Public int constants, each named VALUE_ plus the number it holds, so callers can write numbers
 * through names; the class has no methods and no state beyond them. Because they are static final
 * primitives set from literals, they are compile-time constants that the compiler copies into each
 * caller, so a changed value reaches only classes that are recompiled.
 */
package com.pelvelix.idaoweiv7.util;

/**
 * 公共常量类
 */

public class ConstantValues {
    //43~48
    public static final int VALUE_43 = 43;
    /**
     * Every constant's value equals the number in its name, and callers read the name as the
     * value, so any new entry must keep that match.
     */
    public static final int VALUE_44 = 44;
    public static final int VALUE_45 = 45;
    public static final int VALUE_46 = 46;
    public static final int VALUE_47 = 47;
    public static final int VALUE_48 = 48;
    //50~70
    public static final int VALUE_50 = 50;
    /**
     * The range 50 to 70 is complete; 49 falls between this group and the one above and has no
     * constant.
     */
    public static final int VALUE_51 = 51;
    public static final int VALUE_52 = 52;
    public static final int VALUE_53 = 53;
    public static final int VALUE_54 = 54;
    public static final int VALUE_55 = 55;
    public static final int VALUE_56 = 56;
    public static final int VALUE_57 = 57;
    public static final int VALUE_58 = 58;
    public static final int VALUE_59 = 59;
    public static final int VALUE_60 = 60;
    public static final int VALUE_61 = 61;
    public static final int VALUE_62 = 62;
    public static final int VALUE_63 = 63;
    public static final int VALUE_64 = 64;
    public static final int VALUE_65 = 65;
    public static final int VALUE_66 = 66;
    public static final int VALUE_67 = 67;
    public static final int VALUE_68 = 68;
    public static final int VALUE_69 = 69;
    public static final int VALUE_70 = 70;
    //1~10
    public static final int VALUE_1 = 1;
    /**
     * Values 1 to 10 are all present, while 11 to 18 have no constants anywhere in the class.
     */
    public static final int VALUE_2 = 2;
    public static final int VALUE_3 = 3;
    public static final int VALUE_4 = 4;
    public static final int VALUE_5 = 5;
    public static final int VALUE_6 = 6;
    public static final int VALUE_7 = 7;
    public static final int VALUE_8 = 8;
    public static final int VALUE_9 = 9;
    public static final int VALUE_10 = 10;
    //71~80
    public static final int VALUE_71 = 71;
    public static final int VALUE_72 = 72;
    public static final int VALUE_73 = 73;
    public static final int VALUE_74 = 74;
    public static final int VALUE_75 = 75;
    public static final int VALUE_76 = 76;
    public static final int VALUE_77 = 77;
    public static final int VALUE_78 = 78;
    public static final int VALUE_79 = 79;
    public static final int VALUE_80 = 80;
    //86~96
    public static final int VALUE_86 = 86;
    /**
     * The group labelled 86 to 96 skips from VALUE_86 to VALUE_89, so 87 and 88 have no constants,
     * and neither do 81 to 85.
     */
    public static final int VALUE_89 = 89;
    public static final int VALUE_90 = 90;
    public static final int VALUE_91 = 91;
    public static final int VALUE_92 = 92;
    public static final int VALUE_93 = 93;
    public static final int VALUE_94 = 94;
    public static final int VALUE_95 = 95;
    public static final int VALUE_96 = 96;

    //19~22,30-40
    public static final int VALUE_19 = 19;
    /**
     * This group combines 19 to 22 with 30 to 40, which leaves 23 to 29, 41 and 42 without
     * constants.
     */
    public static final int VALUE_20 = 20;
    public static final int VALUE_21 = 21;
    public static final int VALUE_22 = 22;
    public static final int VALUE_30 = 30;
    public static final int VALUE_31 = 31;
    public static final int VALUE_32 = 32;
    public static final int VALUE_33 = 33;
    public static final int VALUE_34 = 34;
    public static final int VALUE_35 = 35;
    public static final int VALUE_36 = 36;
    public static final int VALUE_37 = 37;
    public static final int VALUE_38 = 38;
    public static final int VALUE_39 = 39;
    public static final int VALUE_40 = 40;
    //97~108
    public static final int VALUE_97 = 97;
    public static final int VALUE_98 = 98;
    public static final int VALUE_99 = 99;
    public static final int VALUE_100 = 100;
    public static final int VALUE_103 = 103;
    public static final int VALUE_104 =104;
    /**
     * VALUE_101 follows VALUE_104 and there is no VALUE_102; declaration order has no effect here
     * because each value is a literal.
     */
    public static final int VALUE_101 = 101;

    public static final int VALUE_105 = 105;
    public static final int VALUE_106 = 106;
    public static final int VALUE_107 = 107;
    public static final int VALUE_108 = 108;


}
