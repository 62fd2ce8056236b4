package app.emoji;

import static org.junit.Assert.assertEquals;

import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.pelvelix.idaoweiv7.ScreenTestBase;

import org.junit.Test;

/** A chat message's emoji codes are shown as their pictures; the text around them stays. */
public class EmojiUtilsTest extends ScreenTestBase {

    @Test
    public void eachEmojiCodeOfAMessageShowsAsItsPicture() {
        SpannableString shown = EmojiUtils.buildSpannable(app(), "ok [smiley_12] and [emoji_2] [emoji_99]");
        ImageSpan[] spans = shown.getSpans(0, shown.length(), ImageSpan.class);
        assertEquals(2, spans.length);
        assertEquals(3, shown.getSpanStart(spans[0]));
        assertEquals(19, shown.getSpanStart(spans[1]));
        assertEquals("ok [smiley_12] and [emoji_2] [emoji_99]", shown.toString());
    }
}
