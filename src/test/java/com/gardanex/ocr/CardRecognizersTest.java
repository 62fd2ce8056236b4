package com.gardanex.ocr;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gardanex.AppConfig;
import com.gardanex.RecognizerTestBase;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/** Each card recognizer gives back the fields of the card on an image, read by the recognition stand-in. */
public class CardRecognizersTest extends RecognizerTestBase {

    @Test
    public void idCardFromAFile() throws Exception {
        File photo = File.createTempFile("idcard", ".jpg");
        photo.deleteOnExit();
        try (OutputStream out = new FileOutputStream(photo)) {
            codeImage("{\"name\":\"Li Lei\",\"idnumber\":\"110101199001011234\"}").compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        JSONObject card = fields(IdCardRecognizer.recognizeCroppedFromPath(photo.getPath(), KEY, ""));
        assertEquals("Li Lei", card.getString("name"));
        assertEquals("110101199001011234", card.getString("idnumber"));
    }

    @Test
    public void bankCard() throws Exception {
        String answer = BankCardOcr.recognizeBitmap(codeImage("{\"cardnumber\":\"6222020200112233445\",\"bank\":\"ICBC\"}"), KEY, "");
        assertEquals("6222020200112233445", fields(answer).getString("cardnumber"));
    }

    @Test
    public void passport() throws Exception {
        String answer = PassportRecognizer.recognizePassportFromBitmap(codeImage("{\"passportno\":\"E12345678\"}"), KEY, "");
        assertEquals("E12345678", fields(answer).getString("passportno"));
    }

    @Test
    public void passportWhitelistIsSentAsItsOwnParameter() throws Exception {
        // the backend stand-in's recorder takes the request in place of the recognition stand-in
        AppConfig.host = backend.url() + "recorded";
        try {
            PassportRecognizer.recognizePassportFromBitmap(codeImage("{}"), KEY, "0123456789");
        } finally {
            AppConfig.host = System.getProperty("gardanex.host");
        }
        assertEquals(KEY, backend.requests().get(0).params.get("key"));
        assertEquals("0123456789", backend.requests().get(0).params.get("whitelist"));
    }

    @Test
    public void driverCard() throws Exception {
        String answer = DriverCardRecognizer.recognizeBitmap(codeImage("{\"name\":\"Wang Fang\",\"class\":\"C1\"}"), KEY, "");
        assertEquals("C1", fields(answer).getString("class"));
    }

    @Test
    public void vehicleCard() throws Exception {
        String answer = VehicleCardRequest.recognizeVehicleCard(codeImage("{\"plateno\":\"HU-A12345\"}"), KEY, "");
        assertEquals("HU-A12345", fields(answer).getString("plateno"));
    }

    @Test
    public void businessLicense() throws Exception {
        String answer = BusinessLicenseOcr.recognizeBitmap(codeImage("{\"company\":\"Sunrise Foods Co.\"}"), KEY, "");
        assertEquals("Sunrise Foods Co.", fields(answer).getString("company"));
    }

    @Test
    public void aPhotoWithoutACodeGivesTheNoTextError() throws Exception {
        JSONObject answer = JSON.parseObject(IdCardRecognizer.recognizeFromBitmap(codeImage(null), KEY, ""));
        assertEquals("-6", answer.getString("code"));
    }
}
