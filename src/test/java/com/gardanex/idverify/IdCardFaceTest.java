package com.gardanex.idverify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.gardanex.RecognizerTestBase;

import org.junit.Test;

/** An ID card's photo and a face photo are compared by what their codes hold, at the recognition stand-in. */
public class IdCardFaceTest extends RecognizerTestBase {

    private static final String CARD = "{\"name\":\"Li Lei\",\"idnumber\":\"110101199001011234\"}";

    @Test
    public void verifyingReadsTheCardAndMatchesItsFace() throws Exception {
        JSONObject result = fields(IdCardFaceVerifier.verifyIdCardFace(codeImage(CARD), codeImage("110101199001011234"), KEY, ""));
        assertEquals("Li Lei", result.getJSONObject("idcard").getString("name"));
        assertTrue(result.getBooleanValue("same"));
    }

    @Test
    public void comparingTellsAnotherFaceApart() throws Exception {
        JSONObject result = fields(IdCardFaceComparer.compareIdCardFace(codeImage(CARD), codeImage("110101198502023456"), KEY, ""));
        assertFalse(result.getBooleanValue("same"));
    }
}
