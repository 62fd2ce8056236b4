package com.gardanex;

import com.gardanex.ocr.IdCardRecognizer;

import org.junit.Test;

/**
 * What a caller of the recognition client writes: read the ID card on an image file and print
 * the service's answer. Here the service is the recognition stand-in (AppConfig.host points at
 * it), which reads the card's fields from the code printed on the image.
 * Run: mvn test -Dtest=OcrExample -Dimage=examples/idcard.png
 */
public class OcrExample extends RecognizerTestBase {

    @Test
    public void run() {
        System.out.println(IdCardRecognizer.recognizeCroppedFromPath(System.getProperty("image", "examples/idcard.png"), "demo-key", ""));
    }
}
