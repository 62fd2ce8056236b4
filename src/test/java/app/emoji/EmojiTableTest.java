package app.emoji;

import static org.junit.Assert.assertEquals;

import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.pelvelix.idaoweiv7.ScreenTestBase;

import org.junit.Test;

/** Each emoji of the chat's emoji pages is sent as its code and shown again as the same picture. */
public class EmojiTableTest extends ScreenTestBase {

    @Test
    public void everyEmojiCodeShowsThePictureItWasPickedAs() {
        int[][] pictures = {EmojiTable.emojiIds0, EmojiTable.emojiIds1, EmojiTable.emojiIds2, EmojiTable.emojiIds3,
                EmojiTable.emojiIds4, EmojiTable.emojiIds5, EmojiTable.emojiIds6};
        String[][] codes = {EmojiTable.emojiNames0, EmojiTable.emojiNames1, EmojiTable.emojiNames2, EmojiTable.emojiNames3,
                EmojiTable.emojiNames4, EmojiTable.emojiNames5, EmojiTable.emojiNames6};
        for (int page = 0; page < pictures.length; page++) {
            // the last cell of a page is the delete key
            for (int i = 0; i < pictures[page].length - 1; i++) {
                String code = codes[page][i];
                SpannableString shown = EmojiUtils.buildSpannable(app(), "ok " + code);
                ImageSpan[] spans = shown.getSpans(0, shown.length(), ImageSpan.class);
                assertEquals(code, 1, spans.length);
                assertEquals(code, 3, shown.getSpanStart(spans[0]));
                assertEquals(code, pictures[page][i], app().getResources().getIdentifier(
                        app().getPackageName() + ":mipmap/" + code.substring(1, code.length() - 1), null, null));
            }
        }
    }
}
