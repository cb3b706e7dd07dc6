package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

/**
 * A font by name (a family such as "sans-serif"; an unknown name gives the default family) and
 * size in pixels, with its metrics and text laid out in it. Metrics are positive distances from
 * the baseline: ascent and descent are the recommended ones, baseline is from the top of the
 * tallest glyph.
 */
public class FontHandle
{
    private final int handle;
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    public FontHandle(int handle, String name, float size)
    {
        this.handle = handle;
        paint.setTypeface(Typeface.create(name, Typeface.NORMAL));
        paint.setTextSize(size);
        paint.setColor(Color.WHITE);
    }

    public int getHandle()
    {
        return handle;
    }

    public TextPaint getPaint()
    {
        return paint;
    }

    public float getLineHeight()
    {
        return paint.getFontSpacing();
    }

    public float getAscent()
    {
        return -paint.getFontMetrics().ascent;
    }

    public float getBaseline()
    {
        return -paint.getFontMetrics().top;
    }

    public float getDescent()
    {
        return paint.getFontMetrics().descent;
    }

    public float getWidth(String text)
    {
        return paint.measureText(text);
    }

    public float getHeight()
    {
        return paint.getFontMetrics().descent - paint.getFontMetrics().ascent;
    }

    /**
     * {width, height} of text wrapped at maxWidth: its widest line (without trailing spaces) and all
     * its lines.
     */
    public float[] getWrap(String text, float maxWidth)
    {
        StaticLayout layout = layout(text, maxWidth, Layout.Alignment.ALIGN_NORMAL, false);
        float width = 0;
        for (int i = 0; i < layout.getLineCount(); i++)
        {
            width = Math.max(width, layout.getLineMax(i));
        }
        return new float[]{width, layout.getHeight()};
    }

    /**
     * Text wrapped at width and aligned, drawn in white into a transparent bitmap of that width and
     * the text's height. offsetRender adds the font's top and bottom padding, so the first baseline
     * lies at getBaseline instead of getAscent.
     */
    public Bitmap newTextBitmap(String text, float width, Layout.Alignment alignment, boolean offsetRender)
    {
        StaticLayout layout = layout(text, width, alignment, offsetRender);
        Bitmap bitmap = Bitmap.createBitmap(layout.getWidth(), layout.getHeight(), Bitmap.Config.ARGB_8888);
        layout.draw(new Canvas(bitmap));
        return bitmap;
    }

    private StaticLayout layout(String text, float width, Layout.Alignment alignment, boolean includePad)
    {
        return StaticLayout.Builder.obtain(text, 0, text.length(), paint, (int) Math.ceil(width))
                .setAlignment(alignment)
                .setIncludePad(includePad)
                .build();
    }
}
