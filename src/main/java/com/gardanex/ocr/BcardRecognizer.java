/*
 * Sends a business card image to a remote OCR recognition service and returns the service's reply
 * as a string. The four recognize methods take either a file path, which is decoded with
 * downsampling, or a ready Bitmap. Both kinds convert the image to card image bytes, encode them,
 * and pass the result to sendHttp or sendHttps, which differ only in URL scheme and posting call.
 * Each of the four recognize methods returns the invalid-parameters string when any argument is
 * null, a JSON code/result object when encoding yields null, and null when an exception is thrown.
 * Every request body carries the shared AppConfig.uid value.
 */
package com.gardanex.ocr;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.gardanex.AppConfig;
import com.gardanex.ErrorResponses;
import com.gardanex.ResultValue;
import com.gardanex.util.BitmapConverter;
import com.gardanex.util.HttpClient2;
import com.gardanex.util.ImageEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class BcardRecognizer
{
    /**
     * Path-based HTTP entry point. The file is read twice: first for its size, then for its
     * pixels, using the sample size computed from the first read.
     */
    public static String recognizeFile(String lang, String imagePath, String key, String whitelist)
    {
        String str;
        if ((lang == null) || (imagePath == null) || (key == null) || (whitelist == null))
        {
            str = ErrorResponses.invalidParams();
            return str;
        }
        try
        {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds set, decodeFile fills only outWidth and outHeight and
            // allocates no pixels, so a large photo can be measured without loading it.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, options);
            // The sample size divides each dimension during decoding. For example, a value of 4
            // turns a 3840x2560 file into a 960x640 bitmap, which keeps memory and upload size
            // down.
            options.inSampleSize = ImageEncoder.calculateInSampleSize(options, 960, 640);
            // Must be cleared before the second decode, otherwise decodeFile would again return no
            // bitmap.
            options.inJustDecodeBounds = false;
            // decodeFile returns null when the file cannot be decoded, and that result is handed
            // to the converter without a check.
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
            byte[] imageBytes = BitmapConverter.toCardImageBytes(bitmap);
            String image = ImageEncoder.encodeBytes(imageBytes);
            // The if returns on success, so the braced block below runs only when encoding
            // produced null.
            if (image != null)
                return sendHttp(lang, image, key, whitelist);
            {
                // Reports the failed encoding as a JSON object with the IMAGE_DATA_IS_ERROE code
                // and message rather than as null, so a null return from this method means an
                // exception instead.
                JSONObject json = new JSONObject();
                json.put("code", ResultValue.IMAGE_DATA_IS_ERROE.getCode());
                json.put("result", ResultValue.IMAGE_DATA_IS_ERROE.getMessage());
                str = json.toString();
                return str;
            }
        }
        catch (Exception e)
        {
            // Any exception thrown above, including JSONException from sendHttp, is reduced to a
            // null return after the stack trace is printed.
            e.printStackTrace();
            str = null;
            return str;
        }
    }

    /**
     * Same flow as recognizeFile, but the encoded image goes to sendHttps, which repeats the null
     * checks before posting.
     */
    public static String recognizeFileSecure(String lang, String imagePath, String key, String whitelist)
    {
        String str;
        if ((lang == null) || (imagePath == null) || (key == null) || (whitelist == null))
        {
            str = ErrorResponses.invalidParams();
            return str;
        }
        try
        {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, options);
            options.inSampleSize = ImageEncoder.calculateInSampleSize(options, 960, 640);
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
            byte[] imageBytes = BitmapConverter.toCardImageBytes(bitmap);
            String image = ImageEncoder.encodeBytes(imageBytes);
            if (image != null)
                return sendHttps(lang, image, key, whitelist);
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
     * Builds the JSON body and posts it over plain HTTP. Unlike sendHttps, it does not check its
     * arguments for null.
     */
    public static String sendHttp(String lang, String image, String key, String whitelist)
            throws JSONException
    {
        JSONObject json = new JSONObject();
        json.put("uid", AppConfig.uid);
        json.put("lang", lang);
        // The color field is always sent as original, and no caller can change it.
        json.put("color", "original");
        json.put("image", image);
        // key is appended unencoded, while whitelist goes through Uri.encode. A whitelist such as
        // a&b is therefore sent as a%26b and cannot split into an extra query parameter.
        String url = "http://api.ocrcloud.example/rt/ws/v1/ocr/bcard/recg?key=" + key + "&code=" + toLanguageCode(lang) + "&whitelist=" + Uri.encode(whitelist);
        return HttpClient2.post(url, json.toString());
    }

    /**
     * HTTPS counterpart of sendHttp, posting the same body to the same path through postSecure.
     */
    public static String sendHttps(String lang, String image, String key, String whitelist)
            throws JSONException
    {

        String str;
        // Repeats the entry-point null check because this public method can be called directly
        // with an already encoded image.
        if ((lang == null) || (image == null) || (key == null) || (whitelist == null))
        {
            str = ErrorResponses.invalidParams();
            return str;
        }
        JSONObject json = new JSONObject();
        json.put("uid", AppConfig.uid);
        json.put("lang", lang);
        json.put("color", "original");
        json.put("image", image);
        String url = "https://api.ocrcloud.example/rt/ws/v1/ocr/bcard/recg?key=" + key + "&code=" + toLanguageCode(lang) + "&whitelist=" + Uri.encode(whitelist);
        str = HttpClient2.postSecure(url, json.toString());

        return str;
    }

    /**
     * Bitmap entry point for HTTP. No downsampling happens here; the caller's bitmap goes straight
     * into toCardImageBytes.
     */
    public static String recognizeBitmap(String lang, Bitmap bitmap, String key, String whitelist)
    {
        String str;
        if ((lang == null) || (bitmap == null) || (key == null) || (whitelist == null))
        {
            str = ErrorResponses.invalidParams();
            return str;
        }
        try
        {
            byte[] imageBytes = BitmapConverter.toCardImageBytes(bitmap);

            String image = ImageEncoder.encodeBytes(imageBytes);

            if (image != null)
                return sendHttp(lang, image, key, whitelist);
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
     * HTTPS counterpart of recognizeBitmap, routing the encoded image through sendHttps.
     */
    public static String recognizeBitmapSecure(String lang, Bitmap bitmap, String key, String whitelist)
    {
        String str;
        if ((lang == null) || (bitmap == null) || (key == null) || (whitelist == null))
        {
            str = ErrorResponses.invalidParams();
            return str;
        }
        try
        {
            byte[] imageBytes = BitmapConverter.toCardImageBytes(bitmap);
            String image = ImageEncoder.encodeBytes(imageBytes);
            if (image != null)
                return sendHttps(lang, image, key, whitelist);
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
     * Produces the value of the code query parameter for both send methods. A null lang skips
     * every comparison and returns the initial value.
     */
    private static String toLanguageCode(String lang)
    {
        String code = "";
        if ((lang != null) && (!lang.equals("")) && (!lang.equals("")))
        {
            if (lang.equals(""))
                code = "";
            else if (lang.equals(""))
                code = "";
            else if (lang.equals("auto"))
                code = "";
        }
        return code;
    }
}
