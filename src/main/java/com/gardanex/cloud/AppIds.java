/*
 * Holds app ids for the recognition service as 38 public string constants, with no methods. The
 * first twelve are named uuidA to uuidL and the other twenty-six uuidLowerA to uuidLowerZ, and
 * their values count up from 01 to 38 in declaration order. Nothing in this file ties an id to an
 * endpoint in ApiUrls or to a request, so the code that reads a constant decides where it is used.
 */
package com.gardanex.cloud;

/**
 * App ids for the cloud recognition service.
 */
public class AppIds {
    /**
     * Every value is distinct across all 38 constants, so no two names hold the same id.
     */
    public static final String uuidA = "YOUR_APP_ID_01";
    public static final String uuidB = "YOUR_APP_ID_02";
    public static final String uuidC = "YOUR_APP_ID_03";
    public static final String uuidD = "YOUR_APP_ID_04";
    public static final String uuidE = "YOUR_APP_ID_05";
    public static final String uuidF = "YOUR_APP_ID_06";
    public static final String uuidG = "YOUR_APP_ID_07";
    public static final String uuidH = "YOUR_APP_ID_08";
    public static final String uuidI = "YOUR_APP_ID_09";
    public static final String uuidJ = "YOUR_APP_ID_10";
    public static final String uuidK = "YOUR_APP_ID_11";
    public static final String uuidL = "YOUR_APP_ID_12";

    /**
     * The uuidLower series picks up the numbering where the uuid series stops: uuidL holds the
     * value ending 12 and uuidLowerA the one ending 13. So the letter in a name does not give its
     * number directly; uuidLowerK, the eleventh letter, holds 23.
     */
    public static final String uuidLowerA = "YOUR_APP_ID_13";
    public static final String uuidLowerB = "YOUR_APP_ID_14";
    public static final String uuidLowerC = "YOUR_APP_ID_15";
    public static final String uuidLowerD = "YOUR_APP_ID_16";
    public static final String uuidLowerE = "YOUR_APP_ID_17";
    public static final String uuidLowerF = "YOUR_APP_ID_18";
    public static final String uuidLowerG = "YOUR_APP_ID_19";
    public static final String uuidLowerH = "YOUR_APP_ID_20";
    public static final String uuidLowerI = "YOUR_APP_ID_21";
    public static final String uuidLowerJ = "YOUR_APP_ID_22";
    public static final String uuidLowerK = "YOUR_APP_ID_23";
    public static final String uuidLowerL = "YOUR_APP_ID_24";
    public static final String uuidLowerM = "YOUR_APP_ID_25";
    public static final String uuidLowerN = "YOUR_APP_ID_26";
    public static final String uuidLowerO = "YOUR_APP_ID_27";
    public static final String uuidLowerP = "YOUR_APP_ID_28";
    public static final String uuidLowerQ = "YOUR_APP_ID_29";
    public static final String uuidLowerR = "YOUR_APP_ID_30";
    public static final String uuidLowerS = "YOUR_APP_ID_31";
    public static final String uuidLowerT = "YOUR_APP_ID_32";
    public static final String uuidLowerU = "YOUR_APP_ID_33";
    public static final String uuidLowerV = "YOUR_APP_ID_34";
    public static final String uuidLowerW = "YOUR_APP_ID_35";
    public static final String uuidLowerX = "YOUR_APP_ID_36";
    public static final String uuidLowerY = "YOUR_APP_ID_37";
    /**
     * The last constant, holding the highest number, 38.
     */
    public static final String uuidLowerZ = "YOUR_APP_ID_38";
}
