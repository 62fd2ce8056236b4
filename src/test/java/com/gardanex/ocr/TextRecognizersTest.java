package com.gardanex.ocr;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.gardanex.RecognizerTestBase;
import com.gardanex.handwriting.LineRecognizer;
import com.gardanex.handwriting.LineRecognizerAlt;
import com.gardanex.handwriting.SingleCharRecognizer;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;

/** Text, numbers, tables and formulas on an image, and handwriting ink, read by the recognition stand-in. */
public class TextRecognizersTest extends RecognizerTestBase {

    /** Ink that writes a QR code holding the text: one stroke along each run of dark pixels of each row. */
    private static String ink(String text) throws Exception {
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 120, 120);
        StringBuilder strokes = new StringBuilder();
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                if (code.get(x, y)) {
                    int start = x;
                    while (x + 1 < code.getWidth() && code.get(x + 1, y)) {
                        x++;
                    }
                    strokes.append(start).append(',').append(y).append(',').append(x).append(',').append(y).append(';');
                }
            }
        }
        return strokes.toString();
    }

    @Test
    public void table() throws Exception {
        String answer = TableRecognizer.recognizeTableFromBitmap("json", codeImage("[[\"Goods\",\"Count\"],[\"Tea\",\"3\"]]"), KEY, "");
        assertEquals("[[\"Goods\",\"Count\"],[\"Tea\",\"3\"]]", JSON.toJSONString(result(answer)));
    }

    @Test
    public void generalText() throws Exception {
        assertEquals("Deliver on Friday", result(GeneralTextRecognizer.recognizeBitmap("1", codeImage("Deliver on Friday"), KEY, "")));
    }

    @Test
    public void number() throws Exception {
        assertEquals("13800138000", result(NumberRecognizer.recognizeNumberFromBitmap(codeImage("13800138000"), KEY, "")));
    }

    @Test
    public void printedFormula() throws Exception {
        assertEquals("E=mc^2", result(FormulaRecognizer.recognizeBitmap(codeImage("E=mc^2"), KEY, "")));
    }

    @Test
    public void handwrittenLine() throws Exception {
        assertEquals("See you at ten", result(LineRecognizer.recognize("en", ink("See you at ten"), KEY, "")));
    }

    @Test
    public void handwrittenLineTheOtherWay() throws Exception {
        assertEquals("Room 204", result(LineRecognizerAlt.recognize("en", ink("Room 204"), KEY, "")));
    }

    @Test
    public void handwrittenCharacter() throws Exception {
        assertEquals("A", result(SingleCharRecognizer.recognize("1", "en", ink("A"), KEY, "")));
    }

    @Test
    public void handwrittenFormula() throws Exception {
        assertEquals("x^2+1", result(com.gardanex.handwriting.FormulaRecognizer.recognize(ink("x^2+1"), KEY, "")));
    }
}
