/*
 * Sends a formula image to a remote OCR service and returns its reply. File input is decoded with
 * downsampling toward 1280x720, a larger target than the card recognizers use. Both file and
 * bitmap input then go through toFormulaImageBytes and byte encoding before sendHttp or sendHttps
 * builds the JSON body and posts it. Null arguments give the invalid-parameters string, a null
 * encoding gives a JSON code/result error, and any exception in the four recognize methods gives
 * null.
 */
package com.gardanex.ocr;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.gardanex.AppConfig;
import com.gardanex.ErrorResponses;
import com.gardanex.ResultValue;
import com.gardanex.util.BitmapConverter;
import com.gardanex.util.HttpClient2;
import com.gardanex.util.ImageEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class FormulaRecognizer
{
    /**
     * Decodes the file with a 1280x720 target, converts it with toFormulaImageBytes, and posts it
     * through sendHttp.
     */
    public static String recognizeFile(String imagePath, String key, String extraParam)
    {
        String str;
        if ((imagePath == null) || (key == null) || (extraParam == null))
        {
            str = ErrorResponses.invalidParams();
            return str;
        }
        BitmapFactory.Options options;
        try
        {
            options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, options);
            // A sample size of 2, for example, decodes a 2560x1440 file at 1280x720, keeping more
            // pixels than the 960x640 target used for cards.
            options.inSampleSize = ImageEncoder.calculateInSampleSize(options, 1280, 720);
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
            byte[] imageBytes = BitmapConverter.toFormulaImageBytes(bitmap);
            String image = ImageEncoder.encodeBytes(imageBytes);
            // sendHttp returns directly on success, so the braced block runs only when the encoded
            // image is null.
            if (image != null)
                return sendHttp(image, key, extraParam);
            {
                // Reports the null encoding as a JSON object rather than as null, so a null return
                // from this method always means an exception was caught.
                JSONObject json = new JSONObject();
                json.put("code", ResultValue.IMAGE_DATA_IS_ERROE.getCode());
                json.put("result", ResultValue.IMAGE_DATA_IS_ERROE.getMessage());
                str = json.toString();
                return str;
            }
        }
        catch (Exception e)
        {
            // Also catches JSONException thrown by sendHttp, so no checked exception reaches the
            // caller.
            e.printStackTrace();
            str = null;
            return str;
        }
    }

    /**
     * Same as recognizeFile, but routes the encoded image through sendHttps.
     */
    public static String recognizeFileSecure(String imagePath, String key, String extraParam)
    {
        String str;
        if ((imagePath == null) || (key == null) || (extraParam == null))
        {
            str = ErrorResponses.invalidParams();
            return str;
        }
        BitmapFactory.Options options;
        try
        {
            options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, options);
            options.inSampleSize = ImageEncoder.calculateInSampleSize(options, 1280, 720);
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
            byte[] imageBytes = BitmapConverter.toFormulaImageBytes(bitmap);
            String image = ImageEncoder.encodeBytes(imageBytes);
            if (image != null)
                return sendHttps(image, key, extraParam);
            {
                JSONObject json = new JSONObject();
                json.put("code", ResultValue.IMAGE_DATA_IS_ERROE.getCode());
                json.put("result", ResultValue.IMAGE_DATA_IS_ERROE.getMessage());
                str = json.toString();
                return str;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            str = null;
            return str;
        }
    }

    /**
     * Builds the body from uid, a fixed color of original and the image, then posts it over HTTP.
     * No null checks are made here.
     */
    public static String sendHttp(String image, String key, String extraParam)
            throws JSONException
    {
        JSONObject json = new JSONObject();
        json.put("uid", AppConfig.uid);
        json.put("color", "original");
        json.put("image", image);
        // extraParam follows the key value directly, so it must carry its own leading separator.
        String url = "http://api.ocrcloud.example/rt/ws/v1/ocr/formula/recg?key=" + key + "" + extraParam;
        return HttpClient2.post(url, json.toString());
    }

    /**
     * HTTPS counterpart of sendHttp, with the same body and path.
     */
    public static String sendHttps(String image, String key, String extraParam)
            throws JSONException
    {
        JSONObject json = new JSONObject();
        json.put("uid", AppConfig.uid);
        json.put("color", "original");
        json.put("image", image);
        String url = "https://api.ocrcloud.example/rt/ws/v1/ocr/formula/recg?key=" + key + "" + extraParam;
        return HttpClient2.postSecure(url, json.toString());
    }

    /**
     * Bitmap input is not downsampled; the caller's bitmap goes straight into toFormulaImageBytes.
     */
    public static String recognizeBitmap(Bitmap bitmap, String key, String extraParam)
    {
        String str;
        if ((bitmap == null) || (key == null) || (extraParam == null))
        {
            str = ErrorResponses.invalidParams();
            return str;
        }
        try
        {
            byte[] imageBytes = BitmapConverter.toFormulaImageBytes(bitmap);
            String image = ImageEncoder.encodeBytes(imageBytes);
            if (image != null)
                return sendHttp(image, key, extraParam);
            {
                JSONObject json = new JSONObject();
                json.put("code", ResultValue.IMAGE_DATA_IS_ERROE.getCode());
                json.put("result", ResultValue.IMAGE_DATA_IS_ERROE.getMessage());
                str = json.toString();
                return str;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            str = null;
            return str;
        }
    }

    /**
     * HTTPS counterpart of recognizeBitmap, routing through sendHttps.
     */
    public static String recognizeBitmapSecure(Bitmap bitmap, String key, String extraParam)
    {
        String str;
        if ((bitmap == null) || (key == null) || (extraParam == null))
        {
            str = ErrorResponses.invalidParams();
            return str;
        }
        try
        {
            byte[] imageBytes = BitmapConverter.toFormulaImageBytes(bitmap);
            String image = ImageEncoder.encodeBytes(imageBytes);
            if (image != null)
                return sendHttps(image, key, extraParam);
            {
                JSONObject json = new JSONObject();
                json.put("code", ResultValue.IMAGE_DATA_IS_ERROE.getCode());
                json.put("result", ResultValue.IMAGE_DATA_IS_ERROE.getMessage());
                str = json.toString();
                return str;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            str = null;
            return str;
        }
    }
}
