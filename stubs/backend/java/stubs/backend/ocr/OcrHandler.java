/*
 * Stand-in for the cloud recognition service of com.gardanex (not rebuilt: it reads printed text
 * with an OCR engine). It answers the business-card request, POST .../rt/ws/v1/ocr/bcard/recg?key=...
 * with the JSON body {"uid", "lang", "color", "image": Base64 JPEG}, in the service's form
 * {"code": "0", "result": {field: text}}. It reads no printed text: the card's fields come from
 * the vCard or MECARD code (QR and the like) printed on the card image, decoded with zxing.
 * Multiple phone numbers or e-mails are joined with ";", the lines of an address with spaces.
 * Errors: "-2" no key, "-3" no readable image, "-6" no card code on the image, "-7" any other
 * recognition path. The key is required but not checked.
 * Mount it on the backend stand-in: server.createContext("/rt/ws/v1/", new OcrHandler()), and
 * point the app at it with the system property gardanex.host (or AppConfig.host).
 */
package stubs.backend.ocr;

import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.client.result.AddressBookParsedResult;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.common.HybridBinarizer;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

public class OcrHandler implements HttpHandler {

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String query = ex.getRequestURI().getRawQuery();
        byte[] body = readAll(ex.getRequestBody());
        JSONObject answer;
        if (!ex.getRequestURI().getPath().endsWith("/ocr/bcard/recg")) {
            answer = error("-7", "not served by the stand-in");
        } else if (query == null || !query.matches("(.*&)?key=[^&]+(&.*)?")) {
            answer = error("-2", "parameter is invalid");
        } else {
            answer = recognizeCard(body);
        }
        byte[] out = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    private static JSONObject recognizeCard(byte[] body) {
        BufferedImage image;
        try {
            String data = JSONObject.parseObject(new String(body, StandardCharsets.UTF_8)).getString("image");
            image = data == null ? null : ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(data)));
        } catch (RuntimeException | IOException e) {
            image = null;
        }
        if (image == null) {
            return error("-3", "image data is error");
        }
        int width = image.getWidth();
        int height = image.getHeight();
        int[] pixels = image.getRGB(0, 0, width, height, null, 0, width);
        Result code;
        try {
            code = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))),
                    Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE));
        } catch (ReaderException e) {
            return error("-6", "no card text found");
        }
        ParsedResult parsed = ResultParser.parseResult(code);
        if (!(parsed instanceof AddressBookParsedResult)) {
            return error("-6", "no card text found");
        }
        AddressBookParsedResult card = (AddressBookParsedResult) parsed;
        Map<String, Object> fields = new LinkedHashMap<String, Object>();
        put(fields, "name", card.getNames());
        put(fields, "company", card.getOrg());
        put(fields, "job", card.getTitle());
        String[] phones = card.getPhoneNumbers();
        String[] types = card.getPhoneTypes();
        if (phones != null) {
            for (int i = 0; i < phones.length; i++) {
                String type = types == null || types[i] == null ? "" : types[i].toUpperCase();
                String field = type.contains("FAX") ? "fax" : type.contains("CELL") ? "mobile" : "tel";
                Object before = fields.get(field);
                fields.put(field, before == null ? phones[i] : before + ";" + phones[i]);
            }
        }
        put(fields, "email", card.getEmails());
        put(fields, "address", card.getAddresses());
        put(fields, "website", card.getURLs());
        put(fields, "remark", card.getNote());
        JSONObject answer = new JSONObject(true);
        answer.put("code", "0");
        answer.put("result", new JSONObject(fields));
        return answer;
    }

    private static void put(Map<String, Object> fields, String name, String value) {
        if (value != null && !value.isEmpty()) {
            fields.put(name, value);
        }
    }

    private static void put(Map<String, Object> fields, String name, String[] values) {
        if (values != null && values.length > 0) {
            put(fields, name, String.join(";", values).replace('\n', ' '));
        }
    }

    private static JSONObject error(String code, String message) {
        JSONObject answer = new JSONObject(true);
        answer.put("code", code);
        answer.put("result", message);
        return answer;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
