/*
 * Sends an identity-card image to a remote OCR web service and returns the service's reply string.
 * There are eight static entry points, differing in three ways: the image comes from a file path
 * or an in-memory Bitmap, it goes to the cropped or the full-card endpoint, and it is sent over
 * plain HTTP via HttpClient2.post or HTTPS via HttpClient2.postSecure. Each one null-checks its
 * three arguments and turns the image into a string with ImageEncoder.encodeBitmap. It then wraps
 * that string with AppConfig.uid in a JSON body and puts serial and the URL-encoded whitelist into
 * the query string. No state is kept between calls; the only shared input is the static
 * AppConfig.uid.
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

public class IdCardRecognizer {

    /**
     * 身份证识别
     * <p>
     * 根据身份证图片文件路径，ocr 引擎的序列号和白名单，返回身份证识别结果。
     *
     * @param imagePath 身份证图片本地文件路径。
     * @param serial    ocr 引擎的序列号。
     * @param whitelist 白名单。可以为""。
     * @return 身份证识别结果组成的JSON串。参数为空时返回错误信息，出现异常时返回空。
     * @see JSONObject
     */
    public static String recognizeCroppedFromPath(String imagePath,
                                                  String serial, String whitelist) {
        // A null in any argument returns the shared error reply before any file or network access;
        // an empty whitelist is accepted, as the Javadoc allows.
        if (imagePath == null || serial == null || whitelist == null) {
            return ErrorResponses.errorResponse();
        }

        try {
            BitmapFactory.Options mOptions = new BitmapFactory.Options();
            // First pass: with inJustDecodeBounds set, decodeFile only fills outWidth and
            // outHeight and allocates no pixels, so the size is known before paying for a full
            // decode.
            mOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, mOptions);
            // The sample size is derived from those bounds and the 960x640 target, and Android
            // divides each side by it; for example, a value of 4 turns a 3840x2560 photo into
            // 960x640, using one sixteenth of the memory.
            mOptions.inSampleSize = ImageEncoder.calculateInSampleSize(mOptions, 960, 640);
            // This must be cleared before the second pass, or decodeFile would again return no
            // bitmap and only refresh the bounds.
            mOptions.inJustDecodeBounds = false;
            Bitmap bmp = BitmapFactory.decodeFile(imagePath, mOptions);
            String imageData = ImageEncoder.encodeBitmap(bmp);

            // The plain HTTP body carries the caller id and the encoded image plus lang and color
            // keys, which the HTTPS variants leave out.
            JSONObject object = new JSONObject();
            object.put("uid", AppConfig.uid);
            object.put("lang", "");
            object.put("color", "");
            object.put("image", imageData);

            // serial is appended unchanged, while the whitelist goes through Uri.encode so
            // characters such as '&', '=' or spaces stay inside the whitelist parameter; the
            // method returns whatever HttpClient2.post returns.
            return HttpClient2.post("http://api.ocr-service.example/rt/ws/v1/ocr/idcard/cropped/recg?key="
                            + serial + "&code=YOUR_IDCARD_CROPPED_CODE&whitelist=" + Uri.encode(whitelist),
                    object.toString());
        } catch (Exception e) {
            // Catching Exception sends JSON, decode and encode failures alike here, so the caller
            // gets null instead of a thrown exception; this differs from the error reply returned
            // for null arguments.
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Same flow as recognizeCroppedFromPath, but it posts to the full-card endpoint instead of the
     * cropped one, with its own code parameter.
     */
    public static String recognizeFromPath(String imagePath, String serial,
                                           String whiteList) {
        if (imagePath == null || serial == null || whiteList == null) {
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
            object.put("lang", "");
            object.put("color", "");
            object.put("image", imageData);
            return HttpClient2.post("http://api.ocr-service.example/rt/ws/v1/ocr/idcard/recg?key="
                            + serial + "&code=YOUR_IDCARD_CODE&whitelist=" + Uri.encode(whiteList),
                    object.toString());
        } catch (Exception e) {
            e.printStackTrace();
            return null;

        }
    }

    /**
     * HTTPS counterpart of recognizeCroppedFromPath: the downsampled decode is the same, but the
     * body holds only uid and image and goes through HttpClient2.postSecure.
     */
    public static String recognizeCroppedFromPathSecure(String imagePath,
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
            return HttpClient2.postSecure("https://api.ocr-service.example/rt/ws/v1/ocr/idcard/cropped/recg?key="
                            + serial + "&code=YOUR_IDCARD_CROPPED_CODE&whitelist=" + Uri.encode(whitelist),
                    object.toString());
        } catch (JSONException e) {
            // Only JSONException is caught here, so an unchecked exception raised while decoding,
            // encoding or posting reaches the caller, whereas the plain variants turn it into
            // null.
            e.printStackTrace();
            return null;
        }
    }


    /**
     * HTTPS counterpart of recognizeFromPath, posting the reduced uid-and-image body to the
     * full-card endpoint.
     */
    public static String recognizeFromPathSecure(String imagePath, String serial,
                                                 String whiteList) {
        if (imagePath == null || serial == null || whiteList == null) {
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
            return HttpClient2.postSecure("https://api.ocr-service.example/rt/ws/v1/ocr/idcard/recg?key="
                            + serial + "&code=YOUR_IDCARD_CODE&whitelist=" + Uri.encode(whiteList),
                    object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            return null;

        }
    }

    /**
     * The parameter named imagePath holds an already decoded Bitmap, not a path, so no bounds pass
     * or sampling happens here.
     */
    public static String recognizeCroppedFromBitmapSecure(Bitmap imagePath,
                                                          String serial, String whitelist) {
        if (imagePath == null || serial == null || whitelist == null) {
            return ErrorResponses.errorResponse();
        }
        try {
            // The bitmap is encoded at whatever resolution the caller supplies; nothing here
            // scales it, so a large bitmap gives a correspondingly large request body.
            String imageData = ImageEncoder.encodeBitmap(imagePath);
            JSONObject object = new JSONObject();
            object.put("uid", AppConfig.uid);
            object.put("image", imageData);
            return HttpClient2.postSecure("https://api.ocr-service.example/rt/ws/v1/ocr/idcard/cropped/recg?key="
                            + serial + "&code=YOUR_IDCARD_CROPPED_CODE&whitelist=" + Uri.encode(whitelist),
                    object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            return null;

        }
    }

    /**
     * Full-card HTTPS variant for an in-memory Bitmap; like the other HTTPS methods, it catches
     * only JSONException.
     */
    public static String recognizeFromBitmapSecure(Bitmap imagePath,
                                                   String serial, String whitelist) {
        if (imagePath == null || serial == null || whitelist == null) {
            return ErrorResponses.errorResponse();
        }
        try {
            String imageData = ImageEncoder.encodeBitmap(imagePath);
            JSONObject object = new JSONObject();
            object.put("uid", AppConfig.uid);
            object.put("image", imageData);
            return HttpClient2.postSecure("https://api.ocr-service.example/rt/ws/v1/ocr/idcard/recg?key="
                            + serial + "&code=YOUR_IDCARD_CODE&whitelist=" + Uri.encode(whitelist),
                    object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            return null;

        }
    }

    /**
     * Plain HTTP, cropped endpoint, Bitmap input; it sends lang and color as well and, because it
     * catches Exception, turns any failure into null.
     */
    public static String recognizeCroppedFromBitmap(Bitmap imagePath,
                                                    String serial, String whitelist) {
        if (imagePath == null || serial == null || whitelist == null) {
            return ErrorResponses.errorResponse();
        }
        try {
            String imageData = ImageEncoder.encodeBitmap(imagePath);
            JSONObject object = new JSONObject();
            object.put("uid", AppConfig.uid);
            object.put("lang", "");
            object.put("color", "");
            object.put("image", imageData);
            return HttpClient2.post("http://api.ocr-service.example/rt/ws/v1/ocr/idcard/cropped/recg?key="
                            + serial + "&code=YOUR_IDCARD_CROPPED_CODE&whitelist=" + Uri.encode(whitelist),
                    object.toString());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Plain HTTP full-card variant for a Bitmap, matching recognizeFromPath minus the file decode.
     */
    public static String recognizeFromBitmap(Bitmap imagePath, String serial,
                                             String whiteList) {
        if (imagePath == null || serial == null || whiteList == null) {
            return ErrorResponses.errorResponse();
        }
        try {
            String imageData = ImageEncoder.encodeBitmap(imagePath);
            JSONObject object = new JSONObject();
            object.put("uid", AppConfig.uid);
            object.put("lang", "");
            object.put("color", "");
            object.put("image", imageData);
            return HttpClient2.post("http://api.ocr-service.example/rt/ws/v1/ocr/idcard/recg?key="
                            + serial + "&code=YOUR_IDCARD_CODE&whitelist=" + Uri.encode(whiteList),
                    object.toString());
        } catch (Exception e) {
            e.printStackTrace();
            return null;

        }
    }

}
