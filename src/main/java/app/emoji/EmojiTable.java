package app.emoji;

import com.pelvelix.idaoweiv7.R;

/**
 * 表情面板的七页表情。每页20个表情，最后一格为删除键；
 * emojiNames 与 emojiIds 一一对应，文本为 EmojiUtils 能识别的表情代码。
 */
public class EmojiTable {

    public static final int[] emojiIds0 = {R.mipmap.smiley_0, R.mipmap.smiley_1, R.mipmap.smiley_2, R.mipmap.smiley_3, R.mipmap.smiley_4, R.mipmap.smiley_5, R.mipmap.smiley_6, R.mipmap.smiley_7, R.mipmap.smiley_8, R.mipmap.smiley_9, R.mipmap.smiley_10, R.mipmap.smiley_11, R.mipmap.smiley_12, R.mipmap.smiley_13, R.mipmap.smiley_14, R.mipmap.smiley_15, R.mipmap.smiley_16, R.mipmap.smiley_17, R.mipmap.smiley_18, R.mipmap.smiley_19, R.mipmap.emoji_delete};
    public static final String[] emojiNames0 = {"[smiley_0]", "[smiley_1]", "[smiley_2]", "[smiley_3]", "[smiley_4]", "[smiley_5]", "[smiley_6]", "[smiley_7]", "[smiley_8]", "[smiley_9]", "[smiley_10]", "[smiley_11]", "[smiley_12]", "[smiley_13]", "[smiley_14]", "[smiley_15]", "[smiley_16]", "[smiley_17]", "[smiley_18]", "[smiley_19]", ""};

    public static final int[] emojiIds1 = {R.mipmap.smiley_20, R.mipmap.smiley_21, R.mipmap.smiley_22, R.mipmap.smiley_23, R.mipmap.smiley_24, R.mipmap.smiley_25, R.mipmap.smiley_26, R.mipmap.smiley_27, R.mipmap.smiley_28, R.mipmap.smiley_29, R.mipmap.smiley_30, R.mipmap.smiley_31, R.mipmap.smiley_32, R.mipmap.smiley_33, R.mipmap.smiley_34, R.mipmap.smiley_35, R.mipmap.smiley_36, R.mipmap.smiley_37, R.mipmap.smiley_38, R.mipmap.smiley_39, R.mipmap.emoji_delete};
    public static final String[] emojiNames1 = {"[smiley_20]", "[smiley_21]", "[smiley_22]", "[smiley_23]", "[smiley_24]", "[smiley_25]", "[smiley_26]", "[smiley_27]", "[smiley_28]", "[smiley_29]", "[smiley_30]", "[smiley_31]", "[smiley_32]", "[smiley_33]", "[smiley_34]", "[smiley_35]", "[smiley_36]", "[smiley_37]", "[smiley_38]", "[smiley_39]", ""};

    public static final int[] emojiIds2 = {R.mipmap.smiley_40, R.mipmap.smiley_41, R.mipmap.smiley_42, R.mipmap.smiley_43, R.mipmap.smiley_44, R.mipmap.smiley_45, R.mipmap.smiley_46, R.mipmap.smiley_47, R.mipmap.smiley_48, R.mipmap.smiley_49, R.mipmap.smiley_50, R.mipmap.smiley_51, R.mipmap.smiley_52, R.mipmap.smiley_53, R.mipmap.smiley_54, R.mipmap.smiley_55, R.mipmap.smiley_56, R.mipmap.smiley_57, R.mipmap.smiley_58, R.mipmap.smiley_59, R.mipmap.emoji_delete};
    public static final String[] emojiNames2 = {"[smiley_40]", "[smiley_41]", "[smiley_42]", "[smiley_43]", "[smiley_44]", "[smiley_45]", "[smiley_46]", "[smiley_47]", "[smiley_48]", "[smiley_49]", "[smiley_50]", "[smiley_51]", "[smiley_52]", "[smiley_53]", "[smiley_54]", "[smiley_55]", "[smiley_56]", "[smiley_57]", "[smiley_58]", "[smiley_59]", ""};

    public static final int[] emojiIds3 = {R.mipmap.smiley_60, R.mipmap.smiley_61, R.mipmap.smiley_62, R.mipmap.smiley_63, R.mipmap.smiley_64, R.mipmap.smiley_65, R.mipmap.smiley_66, R.mipmap.smiley_67, R.mipmap.smiley_68, R.mipmap.smiley_69, R.mipmap.smiley_70, R.mipmap.smiley_71, R.mipmap.smiley_72, R.mipmap.smiley_73, R.mipmap.smiley_74, R.mipmap.smiley_75, R.mipmap.smiley_76, R.mipmap.smiley_77, R.mipmap.smiley_78, R.mipmap.smiley_79, R.mipmap.emoji_delete};
    public static final String[] emojiNames3 = {"[smiley_60]", "[smiley_61]", "[smiley_62]", "[smiley_63]", "[smiley_64]", "[smiley_65]", "[smiley_66]", "[smiley_67]", "[smiley_68]", "[smiley_69]", "[smiley_70]", "[smiley_71]", "[smiley_72]", "[smiley_73]", "[smiley_74]", "[smiley_75]", "[smiley_76]", "[smiley_77]", "[smiley_78]", "[smiley_79]", ""};

    public static final int[] emojiIds4 = {R.mipmap.smiley_80, R.mipmap.smiley_81, R.mipmap.smiley_82, R.mipmap.smiley_83, R.mipmap.smiley_84, R.mipmap.smiley_85, R.mipmap.smiley_86, R.mipmap.smiley_87, R.mipmap.smiley_88, R.mipmap.smiley_89, R.mipmap.smiley_90, R.mipmap.smiley_91, R.mipmap.smiley_92, R.mipmap.smiley_93, R.mipmap.smiley_94, R.mipmap.smiley_95, R.mipmap.smiley_96, R.mipmap.smiley_97, R.mipmap.smiley_98, R.mipmap.smiley_99, R.mipmap.emoji_delete};
    public static final String[] emojiNames4 = {"[smiley_80]", "[smiley_81]", "[smiley_82]", "[smiley_83]", "[smiley_84]", "[smiley_85]", "[smiley_86]", "[smiley_87]", "[smiley_88]", "[smiley_89]", "[smiley_90]", "[smiley_91]", "[smiley_92]", "[smiley_93]", "[smiley_94]", "[smiley_95]", "[smiley_96]", "[smiley_97]", "[smiley_98]", "[smiley_99]", ""};

    public static final int[] emojiIds5 = {R.mipmap.smiley_100, R.mipmap.smiley_101, R.mipmap.smiley_102, R.mipmap.smiley_103, R.mipmap.smiley_104, R.mipmap.emoji_0, R.mipmap.emoji_1, R.mipmap.emoji_2, R.mipmap.emoji_3, R.mipmap.emoji_4, R.mipmap.emoji_5, R.mipmap.emoji_6, R.mipmap.emoji_7, R.mipmap.emoji_8, R.mipmap.emoji_9, R.mipmap.emoji_10, R.mipmap.emoji_11, R.mipmap.emoji_12, R.mipmap.emoji_13, R.mipmap.emoji_340, R.mipmap.emoji_delete};
    public static final String[] emojiNames5 = {"[smiley_100]", "[smiley_101]", "[smiley_102]", "[smiley_103]", "[smiley_104]", "[emoji_0]", "[emoji_1]", "[emoji_2]", "[emoji_3]", "[emoji_4]", "[emoji_5]", "[emoji_6]", "[emoji_7]", "[emoji_8]", "[emoji_9]", "[emoji_10]", "[emoji_11]", "[emoji_12]", "[emoji_13]", "[emoji_340]", ""};

    public static final int[] emojiIds6 = {R.mipmap.emoji_341, R.mipmap.emoji_342, R.mipmap.emoji_343, R.mipmap.emoji_344, R.mipmap.emoji_345, R.mipmap.emoji_346, R.mipmap.emoji_347, R.mipmap.emoji_348, R.mipmap.emoji_349, R.mipmap.emoji_350, R.mipmap.emoji_351, R.mipmap.emoji_352, R.mipmap.emoji_353, R.mipmap.emoji_354, R.mipmap.emoji_355, R.mipmap.emoji_356, R.mipmap.emoji_357, R.mipmap.emoji_358, R.mipmap.emoji_359, R.mipmap.emoji_360, R.mipmap.emoji_delete};
    public static final String[] emojiNames6 = {"[emoji_341]", "[emoji_342]", "[emoji_343]", "[emoji_344]", "[emoji_345]", "[emoji_346]", "[emoji_347]", "[emoji_348]", "[emoji_349]", "[emoji_350]", "[emoji_351]", "[emoji_352]", "[emoji_353]", "[emoji_354]", "[emoji_355]", "[emoji_356]", "[emoji_357]", "[emoji_358]", "[emoji_359]", "[emoji_360]", ""};
}
