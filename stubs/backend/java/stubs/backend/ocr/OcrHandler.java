/*
 * Stand-in for the cloud recognition service of com.gardanex (not rebuilt: it reads printed text,
 * handwriting and faces). It answers the paths the client's recognizers post to under /rt/ws/v1/,
 * ?key=... required but not checked, in the service's form {"code": "0", "result": ...}. It reads
 * no printed text: what it recognizes is the code (QR and the like) on the request's image, the
 * JSON body's Base64 "image", decoded with zxing.
 * - ocr/bcard/recg: the card's vCard or MECARD code gives {name, company, job, tel, mobile, fax,
 *   email, address, website, remark}; several phone numbers or e-mails are joined with ";".
 * - ocr/{idcard,bankcard,drivercard,vehiclecard}[/cropped]/recg, ocr/{passport,businesslicense,
 *   generaltext,text,number,formula}/recg, ocr/table/{text,json,enhancedjson}/recg: the result is
 *   whatever the code's text holds, its fields when it is JSON ({"name": ..., "idnumber": ...}).
 * - hand/line, hand/single, formula/hand/recg: the ink "data" (strokes "x,y,x,y,..." apart by ";")
 *   is drawn one pixel wide and its code read the same way; hand/line and hand/single answer in
 *   Base64, which their recognizers decode.
 * - ocrverify/faceidcard/verify and /recgverify: the codes of "idcardImage" and "faceImage" are
 *   compared, {"same": true} when the face's code holds the card's text or one of its fields;
 *   recgverify also gives the card's fields as "idcard".
 * Errors: "-2" no key, "-3" no readable image, "-6" no code on the image, "-7" any other path.
 * Mount it on the backend stand-in: server.createContext("/rt/ws/v1/", new OcrHandler()), and
 * point the client at it with the system property gardanex.host (or AppConfig.host).
 */
package stubs.backend.ocr;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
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

import java.awt.Color;
import java.awt.Graphics2D;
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

    private static final String SERVED = ".*/rt/ws/v1/(ocr/(bcard|(idcard|bankcard|drivercard|vehiclecard)(/cropped)?|passport"
            + "|businesslicense|generaltext|text|number|formula|table/(text|json|enhancedjson))/recg"
            + "|formula/hand/recg|hand/(line|single)|ocrverify/faceidcard/(verify|recgverify))";

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String query = ex.getRequestURI().getRawQuery();
        byte[] body = readAll(ex.getRequestBody());
        JSONObject answer;
        if (!path.matches(SERVED)) {
            answer = error("-7", "not served by the stand-in");
        } else if (query == null || !query.matches("(.*&)?key=[^&]+(&.*)?")) {
            answer = error("-2", "parameter is invalid");
        } else {
            try {
                answer = recognize(path, JSONObject.parseObject(new String(body, StandardCharsets.UTF_8)));
            } catch (RuntimeException unreadable) {
                answer = error("-3", "image data is error");
            }
        }
        String text = answer.toJSONString();
        if (path.matches(".*/rt/ws/v1/hand/(line|single)")) {
            text = Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
        }
        byte[] out = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    /** The answer for a served path; a RuntimeException for a request without a readable image. */
    private static JSONObject recognize(String path, JSONObject request) {
        if (path.contains("/ocrverify/")) {
            Result card = code(image(request.getString("idcardImage")));
            Result face = code(image(request.getString("faceImage")));
            if (card == null || face == null) {
                return error("-6", "no code found");
            }
            Object fields = value(card.getText());
            JSONObject result = new JSONObject(true);
            if (path.endsWith("/recgverify")) {
                result.put("idcard", fields);
            }
            result.put("same", card.getText().equals(face.getText())
                    || fields instanceof JSONObject && ((JSONObject) fields).containsValue(face.getText()));
            return success(result);
        }
        Result code = code(path.contains("/hand/") ? ink(request.getString("data")) : image(request.getString("image")));
        if (code == null) {
            return error("-6", "no code found");
        }
        return path.endsWith("/ocr/bcard/recg") ? card(code) : success(value(code.getText()));
    }

    private static JSONObject card(Result code) {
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
        return success(new JSONObject(fields));
    }

    /** A code's text: its JSON object or array when it holds one, else the text itself. */
    private static Object value(String text) {
        return JSON.isValidObject(text) || JSON.isValidArray(text) ? JSON.parse(text, Feature.OrderedField) : text;
    }

    private static BufferedImage image(String data) {
        try {
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(data)));
            if (image == null) {
                throw new IllegalArgumentException("not an image");
            }
            return image;
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The ink's strokes drawn black on white, with as much room right of and below them as left of and above. */
    private static BufferedImage ink(String data) {
        String[] strokes = data.split(";");
        int[][] points = new int[strokes.length][];
        int[] min = {Integer.MAX_VALUE, Integer.MAX_VALUE};
        int[] max = {0, 0};
        for (int s = 0; s < strokes.length; s++) {
            String[] xy = strokes[s].split(",");
            points[s] = new int[xy.length];
            for (int i = 0; i < xy.length; i++) {
                points[s][i] = Integer.parseInt(xy[i].trim());
                min[i % 2] = Math.min(min[i % 2], points[s][i]);
                max[i % 2] = Math.max(max[i % 2], points[s][i]);
            }
        }
        int width = max[0] + min[0] + 1;
        int height = max[1] + min[1] + 1;
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D pen = image.createGraphics();
        pen.setColor(Color.WHITE);
        pen.fillRect(0, 0, width, height);
        pen.setColor(Color.BLACK);
        for (int[] stroke : points) {
            for (int i = 0; i + 1 < stroke.length; i += 2) {
                int from = Math.max(0, i - 2);
                pen.drawLine(stroke[from], stroke[from + 1], stroke[i], stroke[i + 1]);
            }
        }
        pen.dispose();
        return image;
    }

    /** The code on the image; null when it has none. */
    private static Result code(BufferedImage image) {
        int width = image.getWidth();
        int height = image.getHeight();
        int[] pixels = image.getRGB(0, 0, width, height, null, 0, width);
        try {
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))),
                    Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE));
        } catch (ReaderException e) {
            return null;
        }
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

    private static JSONObject success(Object result) {
        JSONObject answer = new JSONObject(true);
        answer.put("code", "0");
        answer.put("result", result);
        return answer;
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
