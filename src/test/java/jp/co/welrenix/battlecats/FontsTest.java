/*
 * Checks MyActivity's font handles with native graphics, so text is measured and drawn with real
 * font metrics. Handles are integers that the activity maps to a font by name and size, and every
 * query on an unknown handle answers zero or null.
 */
package jp.co.welrenix.battlecats;

import static org.junit.Assert.*;

import android.graphics.Bitmap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMyActivity.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FontsTest
{
    private MyActivity activity;

    @Before
    public void setUp()
    {
        activity = Robolectric.buildActivity(MyActivity.class).setup().get();
    }

    @Test
    public void sameNameAndSizeShareOneHandle()
    {
        // Asking again with the same name and size returns the same handle, while changing either
        // one gives a new handle.
        int font = activity.getFontHandle("serif", 24);
        assertEquals(font, activity.getFontHandle("serif", 24));
        assertNotEquals(font, activity.getFontHandle("serif", 25));
        assertNotEquals(font, activity.getFontHandle("monospace", 24));
    }

    @Test
    public void metricsWrapAndBitmapComeFromTheFont()
    {
        int font = activity.getFontHandle("sans-serif", 30);
        float ascent = activity.fontHandleGetAscent(font);
        float descent = activity.fontHandleGetDescent(font);
        float height = activity.fontHandleGetHeight(font);
        assertTrue(ascent > 0 && descent > 0 && activity.fontHandleGetBaseline(font) > 0);
        assertEquals(ascent + descent, height, 0.01f);
        assertTrue(activity.fontHandleGetLineHeight(font) >= height);
        float word = activity.fontHandleGetWidth(font, "word");
        assertTrue(word > 0 && activity.fontHandleGetWidth(font, "word word") > word);
        // The first value of fontHandleGetWrap is the line width and the second is the height; at
        // a width of 1000 the text stays on one line.
        float[] line = activity.fontHandleGetWrap(font, "word word", 1000);
        assertEquals(activity.fontHandleGetWidth(font, "word word"), line[0], 1f);
        // At one and a half words wide, the text breaks at the space into two lines of about one
        // word each, which gives a greater height.
        float[] wrapped = activity.fontHandleGetWrap(font, "word word", word * 1.5f);
        assertEquals(word, wrapped[0], 1f);
        assertTrue(wrapped[1] > line[1]);
        Bitmap bitmap = activity.newTextBitmap(font, "word word", word * 1.5f, 0, false);
        // The bitmap is as wide as the wrap width rounded up and as tall as the wrapped height;
        // passing true as the last argument can only make it taller.
        assertEquals((int) Math.ceil(word * 1.5f), bitmap.getWidth());
        assertEquals(wrapped[1], bitmap.getHeight(), 0);
        assertTrue(activity.newTextBitmap(font, "word word", word * 1.5f, 0, true).getHeight() >= bitmap.getHeight());
    }

    @Test
    public void unknownHandleAnswersNothing()
    {
        int unknown = activity.getFontHandle("serif", 11) + 1000;
        assertEquals(0, activity.fontHandleGetLineHeight(unknown) + activity.fontHandleGetAscent(unknown)
                + activity.fontHandleGetBaseline(unknown) + activity.fontHandleGetDescent(unknown)
                + activity.fontHandleGetWidth(unknown, "x") + activity.fontHandleGetHeight(unknown), 0);
        assertArrayEquals(new float[]{0, 0}, activity.fontHandleGetWrap(unknown, "x", 10), 0);
        assertNull(activity.newTextBitmap(unknown, "x", 10, 1, false));
    }
}
