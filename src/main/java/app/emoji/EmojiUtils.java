/*
 * Turns emoji and smiley tokens in chat text into images or placeholder text. A token is matched
 * by EMOJI_PATTERN and resolved to a mipmap drawable named by the token without its brackets.
 * Tokens with no such drawable stay as plain text. buildSpannable attaches image spans, and
 * replaceEmojiWithText swaps tokens for a localized label. stripTrailingEmoji removes one trailing
 * token, or else one character.
 */
package app.emoji;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.pelvelix.idaoweiv7.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiUtils {
    /**
     * Matches [emoji_0] to [emoji_13], [emoji_340] to [emoji_369], and [smiley_0] to [smiley_104];
     * callers compile it case-insensitively.
     */
    private final static String EMOJI_PATTERN = "\\[emoji_3[4-6][0-9]\\]|\\[emoji_[0-9]\\]|\\[emoji_1[0-3]\\]|" +
            "\\[smiley_10[0-4]\\]|\\[smiley_[1-9][0-9]\\]|\\[smiley_[0-9]\\]";
    /**
     * Spans the first resolvable match at or after start, then recurses from that match's end and
     * breaks the current loop. Each call therefore handles one token, and the chain of calls
     * covers the rest of the buffer.
     */
    public static void addEmojiSpans(Context context, SpannableString buffer, Pattern pattern,
                                      int start) throws Exception
    {
        Matcher matcher = pattern.matcher(buffer);       //利用pattern 去匹配spannablestring

        while (matcher.find())
        {
            String code = matcher.group();      //将当前找到的字段赋值给code
            // Matches before start were handled by an earlier call in the recursion, which rescans
            // from the beginning, so they are skipped here.
            if (matcher.start() < start) {
                continue;
            }else{
                Resources res = context.getResources();
                // The brackets are stripped to form the resource name, so "[smiley_12]" looks up
                // mipmap/smiley_12; getIdentifier returns 0 when none exists.
                int nameResoureId = res.getIdentifier(context.getPackageName() + ":mipmap/"
                        + code.substring(1, code.length() - 1),null, null);  //找到当前flag和XML中对应的flag

                if (nameResoureId > 0){          //找到匹配项的时候进行spannable的添加
                    Drawable emoji = res.getDrawable(nameResoureId);
                    // 设置 Emoji 图片大小为默认状态下的 2/3
                    emoji.setBounds(0, 0, emoji.getMinimumWidth() * 2 / 3, emoji.getMinimumHeight() * 2/ 3);
                    ImageSpan imageSpan = new ImageSpan(emoji); //开始将字段在spannablestring中进行替换为图片
                    // For "hi[emoji_5]" the match starts at 2 and is 9 characters long, so end is
                    // 11; that equals the buffer length, so no further call is made.
                    int end = matcher.start() + code.length();
                    buffer.setSpan(imageSpan, matcher.start(), end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    if (end < buffer.length()) {
                        addEmojiSpans(context, buffer, pattern, end);
                    }
                    break;
                }
                else{
                    continue;
                }
            }
        }
    }

    public static SpannableString buildSpannable(Context context,String strContent) {
        // Null or empty input gives an empty SpannableString.
        if (strContent == null || strContent.length() < 1)
            return new SpannableString("");

        SpannableString spannableString = new SpannableString(strContent);

        String patternString = EMOJI_PATTERN;

        Pattern pattern = Pattern.compile(patternString,Pattern.CASE_INSENSITIVE);

        try
        {
            addEmojiSpans(context, spannableString, pattern, 0);
        }catch (Exception e)
        {
            // On failure the string is still returned, with whatever spans were attached before
            // it.
            e.printStackTrace();
        }
        return spannableString;
    }

    public static String replaceEmojiWithText(Context context,String message){
        if (message == null || message.length() < 1)
            return "";
        String patternString = EMOJI_PATTERN;
        Pattern pattern = Pattern.compile(patternString,Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(message);
        // Handles one token per call. When its drawable exists, every occurrence of that token is
        // replaced with the bracketed chat_emoji_text label and the method recurses. When the
        // first remaining token has no drawable, the message is returned with that token and any
        // later ones unchanged.
        if (matcher.find())
        {
            String code = matcher.group();      //将当前找到的字段赋值给code
            Resources res = context.getResources();
            int nameResoureId = res.getIdentifier(context.getPackageName() + ":mipmap/"
                    + code.substring(1, code.length() - 1),null, null);  //找到当前flag和XML中对应的flag
            if (nameResoureId > 0){
                message = message.replace(code,"["+context.getString(R.string.chat_emoji_text)+"]");
                return replaceEmojiWithText(context,message);
            }
        }
        return  message;
    }

    // 删除末尾的表情代码，否则删除最后一个字符
    public static String stripTrailingEmoji(String strContent)
    {
        if (strContent == null || strContent.length() < 1)
            return "";

        int end = strContent.length() - 1;
        // Only a string ending in "]" can end with a token; any other string just loses its last
        // character, so "ab" gives "a".
        if (strContent.lastIndexOf("]") == strContent.length() - 1)
        {
            int length = strContent.lastIndexOf("[");
            if (length > -1)
            {
                String name = strContent.substring(length);
                // The text from the last "[" is tested against the pattern: "ab[smiley_3]" gives
                // "ab", while "ab[x]" is no token and falls through to give "ab[x".
                if (Pattern.compile(EMOJI_PATTERN, Pattern.CASE_INSENSITIVE).matcher(name).find()) {
                    return strContent.substring(0, length);
                }
                end = strContent.length() - 1;
            }
            else {
                end = strContent.length() - 1;
            }
        }

        return strContent.substring(0, end);
    }
}
