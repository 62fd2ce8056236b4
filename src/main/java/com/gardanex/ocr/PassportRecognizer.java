/*
 * Sends a passport image to the OCR passport endpoint and returns the reply string. Four static
 * methods cover file-path or Bitmap input over plain HTTP (HttpClient2.post) or HTTPS
 * (HttpClient2.postSecure). Each one null-checks its arguments, encodes the image and posts a JSON
 * body with AppConfig.uid and the image. Unlike the other recognizers, the query string carries
 * only key and whitelist, with no code parameter.
 */
package com.gardanex.ocr;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.gardanex.AppConfig;
import com.gardanex.ErrorResponses;
import com.gardanex.util.HttpClient2;
import com.gardanex.util.ImageEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class PassportRecognizer {

    /**
     * 护照识别
     * <p>
     * 根据护照图片文件路径，ocr 引擎的序列号和白名单，返回护照识别结果。
     *
     * @param imagePath 护照图片本地文件路径。
     * @param serial    ocr 引擎的序列号。
     * @param whitelist 白名单。可以为""。
     * @return 护照识别结果组成的JSON串。参数为空时返回错误信息，出现异常时返回空。
     * @see JSONObject
     */
    public static String recognizePassportFromPath(String imagePath,
                                                   String serial, String whitelist) {
        // Any null argument returns the shared error reply before the file is touched.
        if (imagePath == null || serial == null || whitelist == null) {
            return ErrorResponses.errorResponse();
        }

        try {
            BitmapFactory.Options mOptions = new BitmapFactory.Options();
            // Two-pass decode: the first pass reads only the dimensions, the sample size is then
            // computed against 960x640, and the second pass decodes pixels at that reduced scale;
            // for example, a sample size of 2 halves each side.
            mOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, mOptions);
            mOptions.inSampleSize = ImageEncoder.calculateInSampleSize(mOptions, 960, 640);
            mOptions.inJustDecodeBounds = false;
            Bitmap bmp = BitmapFactory.decodeFile(imagePath, mOptions);
            String imageData = ImageEncoder.encodeBitmap(bmp);
            JSONObject object = new JSONObject();
            // The plain HTTP body includes lang and color, which the HTTPS variants leave out.
            object.put("uid", AppConfig.uid);
            object.put("lang", "");
            object.put("color", "");
            object.put("image", imageData);
            // The whitelist is passed through Uri.encode so its reserved characters stay in one
            // parameter; serial is concatenated unchanged.
            return HttpClient2.post("http://api.ocr-service.example/rt/ws/v1/ocr/passport/recg?key=" + serial
                            + "&whitelist=" + Uri.encode(whitelist),
                    object.toString());
        } catch (Exception e) {
            // Any exception, including one from decoding or from the HTTP helper, is printed and
            // mapped to null.
            e.printStackTrace();
            return null;
        }

    }

    /**
     * HTTPS version of recognizePassportFromPath; it catches only JSONException, so unchecked
     * exceptions from decoding, encoding or posting reach the caller.
     */
    public static String recognizePassportFromPathSecure(String imagePath,
                                                         String serial, String whitelist) {
        if (imagePath == null || serial == null || whitelist == null) {
            return ErrorResponses.errorResponse();
        }

        try {
            BitmapFactory.Options mOptions = new BitmapFactory.Options();
            mOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, mOptions);
            mOptions.inSampleSize = ImageEncoder.calculateInSampleSize(mOptions, 960, 640);
            mOptions.inJustDecodeBounds = false;
            Bitmap bmp = BitmapFactory.decodeFile(imagePath, mOptions);
            String imageData = ImageEncoder.encodeBitmap(bmp);
            JSONObject object = new JSONObject();
            object.put("uid", AppConfig.uid);
            object.put("image", imageData);
            return HttpClient2.postSecure("https://api.ocr-service.example/rt/ws/v1/ocr/passport/recg?key=" + serial
                            + "&whitelist=" + Uri.encode(whitelist),
                    object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Bitmap input needs no decode or sampling, so the bitmap is encoded at its current
     * resolution.
     */
    public static String recognizePassportFromBitmap(Bitmap bitmap,
                                                     String serial, String whitelist) {
        if (bitmap == null || serial == null || whitelist == null) {
            return ErrorResponses.errorResponse();
        }

        try {
            String imageData = ImageEncoder.encodeBitmap(bitmap);
            JSONObject object = new JSONObject();
            object.put("uid", AppConfig.uid);
            object.put("lang", "");
            object.put("color", "");
            object.put("image", imageData);
            return HttpClient2.post("http://api.ocr-service.example/rt/ws/v1/ocr/passport/recg?key=" + serial
                            + "&whitelist=" + Uri.encode(whitelist),
                    object.toString());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * HTTPS Bitmap variant, sending only uid and image in the body.
     */
    public static String recognizePassportFromBitmapSecure(Bitmap bitmap,
                                                           String serial, String whitelist) {
        if (bitmap == null || serial == null || whitelist == null) {
            return ErrorResponses.errorResponse();
        }

        try {
            String imageData = ImageEncoder.encodeBitmap(bitmap);
            JSONObject object = new JSONObject();
            object.put("uid", AppConfig.uid);
            object.put("image", imageData);
            return HttpClient2.postSecure("https://api.ocr-service.example/rt/ws/v1/ocr/passport/recg?key=" + serial
                            + "&whitelist=" + Uri.encode(whitelist),
                    object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
