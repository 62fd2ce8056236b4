/*
 * Holds the endpoint addresses of a cloud recognition service as public string constants, with no
 * methods and no other state. Each endpoint appears twice, once with http and once with https, and
 * the two strings differ only in the scheme. All share one host and the path prefix /rt/ws/v1/,
 * followed by a service group (face, ocr, ocrverify, hand or formula) and then the operation
 * segments. Because every string is written out in full, moving to another host or path version
 * means editing every constant.
 */
package com.gardanex.cloud;

/**
 * HTTP and HTTPS URLs of the cloud recognition endpoints.
 */
public class ApiUrls {
    // === Face Recognition ===
    public static final String faceCardHttp  = "http://api.cloudrecog.example/rt/ws/v1/face/facecard/recg";
    /**
     * Like every https constant here, this repeats the full path of its http partner, so a path
     * change must be made in both strings for the two schemes to keep reaching the same operation.
     */
    public static final String faceCardHttps = "https://api.cloudrecog.example/rt/ws/v1/face/facecard/recg";
    /**
     * Differs from the facecard pair only in the segment after /face/, which is 121 here.
     */
    public static final String face121Http   = "http://api.cloudrecog.example/rt/ws/v1/face/121/recg";
    public static final String face121Https  = "https://api.cloudrecog.example/rt/ws/v1/face/121/recg";

    // === Table OCR ===
    public static final String tableTextHttp          = "http://api.cloudrecog.example/rt/ws/v1/ocr/table/text/recg";
    public static final String tableTextHttps         = "https://api.cloudrecog.example/rt/ws/v1/ocr/table/text/recg";
    /**
     * The table endpoints differ only in the segment before /recg: text, json or enhancedjson.
     */
    public static final String tableJsonHttp          = "http://api.cloudrecog.example/rt/ws/v1/ocr/table/json/recg";
    public static final String tableJsonHttps         = "https://api.cloudrecog.example/rt/ws/v1/ocr/table/json/recg";
    public static final String tableEnhancedJsonHttp  = "http://api.cloudrecog.example/rt/ws/v1/ocr/table/enhancedjson/recg";
    /**
     * The https partner of tableEnhancedJsonHttp is named enhancedJsonHttps, without the table
     * prefix, so search for both names when changing the enhanced JSON endpoint.
     */
    public static final String enhancedJsonHttps      = "https://api.cloudrecog.example/rt/ws/v1/ocr/table/enhancedjson/recg";

    // === Card OCR ===
    public static final String bankCardHttp        = "http://api.cloudrecog.example/rt/ws/v1/ocr/bankcard/recg";
    public static final String bankCardHttps       = "https://api.cloudrecog.example/rt/ws/v1/ocr/bankcard/recg";
    /**
     * Each cropped variant inserts /cropped before /recg in its full-image path, for example
     * ocr/bankcard/recg becomes ocr/bankcard/cropped/recg; the vehicle, driver and ID card pairs
     * follow the same rule.
     */
    public static final String bankCardCroppedHttp = "http://api.cloudrecog.example/rt/ws/v1/ocr/bankcard/cropped/recg";
    public static final String bankCardCroppedHttps = "https://api.cloudrecog.example/rt/ws/v1/ocr/bankcard/cropped/recg";

    public static final String vehicleCardHttp         = "http://api.cloudrecog.example/rt/ws/v1/ocr/vehiclecard/recg";
    public static final String vehicleCardHttps        = "https://api.cloudrecog.example/rt/ws/v1/ocr/vehiclecard/recg";
    public static final String vehicleCardCroppedHttp  = "http://api.cloudrecog.example/rt/ws/v1/ocr/vehiclecard/cropped/recg";
    public static final String vehicleCardCroppedHttps = "https://api.cloudrecog.example/rt/ws/v1/ocr/vehiclecard/cropped/recg";

    public static final String driverCardHttp         = "http://api.cloudrecog.example/rt/ws/v1/ocr/drivercard/recg";
    public static final String driverCardHttps        = "https://api.cloudrecog.example/rt/ws/v1/ocr/drivercard/recg";
    public static final String driverCardCroppedHttp  = "http://api.cloudrecog.example/rt/ws/v1/ocr/drivercard/cropped/recg";
    public static final String driverCardCroppedHttps = "https://api.cloudrecog.example/rt/ws/v1/ocr/drivercard/cropped/recg";

    /**
     * Passport and business license have no cropped variant.
     */
    public static final String passportHttp  = "http://api.cloudrecog.example/rt/ws/v1/ocr/passport/recg";
    public static final String passportHttps = "https://api.cloudrecog.example/rt/ws/v1/ocr/passport/recg";

    public static final String businessLicenseHttp  = "http://api.cloudrecog.example/rt/ws/v1/ocr/businesslicense/recg";
    public static final String businessLicenseHttps = "https://api.cloudrecog.example/rt/ws/v1/ocr/businesslicense/recg";

    // === B-Card OCR and face/ID card verification ===
    public static final String bcardHttp  = "http://api.cloudrecog.example/rt/ws/v1/ocr/bcard/recg";
    /**
     * In this group and the next two, the constants of two endpoints alternate, so the https
     * partner of a constant sits two lines below it, not on the next line.
     */
    public static final String faceIdCardRecgVerifyHttp  = "http://api.cloudrecog.example/rt/ws/v1/ocrverify/faceidcard/recgverify";
    public static final String bcardHttps = "https://api.cloudrecog.example/rt/ws/v1/ocr/bcard/recg";
    /**
     * Face ID card verification lives under the ocrverify group rather than ocr or face.
     */
    public static final String faceIdCardRecgVerifyHttps = "https://api.cloudrecog.example/rt/ws/v1/ocrverify/faceidcard/recgverify";

    // === Text and number OCR, ID card verification, face pose ===
    public static final String generalTextHttp   = "http://api.cloudrecog.example/rt/ws/v1/ocr/generaltext/recg";
    /**
     * This path ends in /verify, while the faceIdCardRecgVerify pair ends in /recgverify; the two
     * pairs differ only in that last segment.
     */
    public static final String faceIdCardVerifyHttp  = "http://api.cloudrecog.example/rt/ws/v1/ocrverify/faceidcard/verify";
    public static final String generalTextHttps  = "https://api.cloudrecog.example/rt/ws/v1/ocr/generaltext/recg";
    public static final String faceIdCardVerifyHttps = "https://api.cloudrecog.example/rt/ws/v1/ocrverify/faceidcard/verify";

    public static final String textHttp    = "http://api.cloudrecog.example/rt/ws/v1/ocr/text/recg";
    /**
     * ID card recognition with verification uses ocrverify/idcard/recgverify, a separate endpoint
     * from the plain ocr/idcard/recg constants further down.
     */
    public static final String idCardRecgVerifyHttp  = "http://api.cloudrecog.example/rt/ws/v1/ocrverify/idcard/recgverify";
    public static final String textHttps   = "https://api.cloudrecog.example/rt/ws/v1/ocr/text/recg";
    public static final String idCardRecgVerifyHttps = "https://api.cloudrecog.example/rt/ws/v1/ocrverify/idcard/recgverify";

    public static final String numberHttp  = "http://api.cloudrecog.example/rt/ws/v1/ocr/number/recg";
    /**
     * Although grouped with number OCR, the face pose endpoint is under the face path group.
     */
    public static final String facePoseHttp = "http://api.cloudrecog.example/rt/ws/v1/face/pose/recg";
    public static final String numberHttps = "https://api.cloudrecog.example/rt/ws/v1/ocr/number/recg";
    public static final String facePoseHttps = "https://api.cloudrecog.example/rt/ws/v1/face/pose/recg";

    // === ID Card OCR ===
    public static final String idCardHttp         = "http://api.cloudrecog.example/rt/ws/v1/ocr/idcard/recg";
    /**
     * The https partner of idCardHttp, followed by the cropped pair built by the same /cropped
     * rule as the other card endpoints.
     */
    public static final String idCardHttps        = "https://api.cloudrecog.example/rt/ws/v1/ocr/idcard/recg";
    public static final String idCardCroppedHttp  = "http://api.cloudrecog.example/rt/ws/v1/ocr/idcard/cropped/recg";
    public static final String idCardCroppedHttps = "https://api.cloudrecog.example/rt/ws/v1/ocr/idcard/cropped/recg";

    // === Hand Writing ===
    public static final String handLineHttp   = "http://api.cloudrecog.example/rt/ws/v1/hand/line";
    /**
     * The handwriting paths end at line or single, with no /recg segment like most other
     * endpoints.
     */
    public static final String handLineHttps  = "https://api.cloudrecog.example/rt/ws/v1/hand/line";
    public static final String handSingleHttp = "http://api.cloudrecog.example/rt/ws/v1/hand/single";
    public static final String handSingleHttps = "https://api.cloudrecog.example/rt/ws/v1/hand/single";

    // Same endpoint as handLineHttp / handLineHttps
    public static final String handLineAltHttp  = "http://api.cloudrecog.example/rt/ws/v1/hand/line";
    /**
     * The https string is identical character for character to handLineHttps, so the names are
     * interchangeable, and an edit to one pair must be copied to the other to keep them equal.
     */
    public static final String handLineAltHttps = "https://api.cloudrecog.example/rt/ws/v1/hand/line";

    // === Formula OCR ===
    public static final String formulaHandRecgHttp  = "http://api.cloudrecog.example/rt/ws/v1/formula/hand/recg";
    /**
     * Two separate formula endpoints: this one under /formula/hand, and ocrFormula under
     * /ocr/formula.
     */
    public static final String formulaHandRecgHttps = "https://api.cloudrecog.example/rt/ws/v1/formula/hand/recg";
    public static final String ocrFormulaHttp       = "http://api.cloudrecog.example/rt/ws/v1/ocr/formula/recg";
    public static final String ocrFormulaHttps      = "https://api.cloudrecog.example/rt/ws/v1/ocr/formula/recg";

    // === Face Age / KPL ===
    public static final String faceAgeHttp   = "http://api.cloudrecog.example/rt/ws/v1/face/age/recg";
    public static final String faceAgeHttps  = "https://api.cloudrecog.example/rt/ws/v1/face/age/recg";
    /**
     * Differs from the face age pair only in the segment before /recg.
     */
    public static final String faceKplHttp   = "http://api.cloudrecog.example/rt/ws/v1/face/kpl/recg";
    public static final String faceKplHttps  = "https://api.cloudrecog.example/rt/ws/v1/face/kpl/recg";

}
