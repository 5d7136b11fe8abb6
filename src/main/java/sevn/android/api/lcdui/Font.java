/*
 * Emulates a Java ME style font API on top of Android text drawing. A Font stores only its face,
 * style and size codes. Each measurement configures the one shared static Paint from those codes
 * and measures with it, all under a lock on that Paint. Typefaces for the four style combinations,
 * in plain and monospace families, are built once into a static table, and any style a typeface
 * lacks is faked with bold and skew settings.
 */
package sevn.android.api.lcdui;

import android.graphics.Paint;
import android.graphics.Typeface;

public class Font
{ // constant size values
    /**
     * Size codes sit at bit 3 so that size >> 3 indexes sTextSize: 0 is medium, 1 is small and 2
     * is large.
     */
    public static int SIZE_SMALL = 1 << 3, SIZE_MEDIUM = 0, SIZE_LARGE = 2 << 3;

    public static int STYLE_PLAIN = 0, STYLE_BOLD = 1, STYLE_ITALIC = 2, STYLE_UNDERLINED = 4;

    public static int FONT_STATIC_TEXT = 0, FONT_INPUT_TEXT = 1;

    /**
     * Face codes sit at bit 5, and only the monospace bit changes the chosen typeface.
     */
    public static int FACE_SYSTEM = 0, FACE_MONOSPACE = 1 << 5, FACE_PROPORTIONAL = 2 << 5;

    private static float[] sTextSize =
    {
    22.0f, // SIZE_MEDIUM
            18.0f, // SIZE_SMALL
            26.0f, // SIZE_LARGE
    };

    private static Typeface[] sTypeface = new Typeface[8];

    /**
     * For each table slot, this holds the bold and italic bits that were requested but not
     * supplied by the created typeface; setupPaint simulates them.
     */
    private static byte[] sFakeStyle = new byte[8];

    static
    {
        String family = null;
        // Slots 0-3 use the default family and slots 4-7 use monospace; family is never reset,
        // which works because the loop counts upward.
        for (byte i = 0; i < 8; i++)
        {
            if ((i & (FACE_MONOSPACE >> 3)) != 0)
            {
                family = "monospace";
            }
            sTypeface[i] = Typeface.create(family, i & 3);
            // For example, asking for bold italic (3) from a typeface whose style is only bold (1)
            // leaves 2, so italic is faked with skew.
            sFakeStyle[i] = (byte) ((i & 3) & ~sTypeface[i].getStyle());
        }
    }

    static Paint sPaint = new Paint();
    static
    {
        sPaint.setAntiAlias(true);
    }

    private char[] mTempChars;

    private byte mFace;

    private byte mStyle;

    private byte mSize;

    private byte mHeight;

    private byte mBaseline;

    private Font(int face, int style, int size)
    {
        mFace = (byte) face;
        mStyle = (byte) style;
        mSize = (byte) size;

        // The shared Paint is reconfigured for every font, so setting it up and reading from it
        // must both happen under its lock to keep another thread from changing its settings in
        // between.
        synchronized (sPaint)
        {
            Paint paint = setupPaint();
            int ascent = Math.round(paint.ascent());
            int descent = Math.round(paint.descent());
            // Ascent is negative, so the height is descent minus ascent and the baseline sits
            // -ascent pixels below the top; both values are stored as bytes.
            mHeight = (byte) (descent - ascent);
            mBaseline = (byte) -ascent;
        }
    }

    public static Font getDefaultFont()
    {
        return sDefaultFont;
    }

    /**
     * The specifier is ignored and the default font is returned.
     */
    public static Font getFont(int fontSpecifier)
    {
        return sDefaultFont;
    }

    public static Font getFont(int face, int style, int size)
    {
        if (face != FACE_SYSTEM && face != FACE_MONOSPACE && face != FACE_PROPORTIONAL)
        {
            throw new IllegalArgumentException();
        }
        if ((style & ~7) != 0)
        {
            throw new IllegalArgumentException();
        }
        // Size is checked only for non-system faces.
        if (face != FACE_SYSTEM && size != 0 && size != 8 && size != 16)
        {
            throw new IllegalArgumentException();
        }
        // The plain, medium system font reuses the shared default instance.
        if (face == FACE_SYSTEM && style == 0 && size == 0)
        {
            return sDefaultFont;
        }
        return new Font(face, style, size);
    }

    private Paint setupPaint()
    {
        return setupPaint(sPaint);
    }

    public int charWidth(char ch)
    {
        if (mTempChars == null)
        {
            mTempChars = new char[1];
        }
        mTempChars[0] = ch;
        return charsWidth(mTempChars, 0, 1);
    }

    public int charsWidth(char[] ch, int offset, int length)
    {
        synchronized (sPaint)
        {
            return Math.round(setupPaint().measureText(ch, offset, length));
        }
    }

    public int getBaselinePosition()
    {
        return mBaseline;
    }

    public int getFace()
    {
        return mFace;
    }

    public int getHeight()
    {
        return mHeight;
    }

    public int getSize()
    {
        return mSize;
    }

    public int getStyle()
    {
        return mStyle;
    }

    public boolean isBold()
    {
        return (mStyle & 1) != 0;
    }

    public boolean isItalic()
    {
        return (mStyle & 2) != 0;
    }

    public boolean isPlain()
    {
        return mStyle == 0;
    }

    public boolean isUnderlined()
    {
        return (mStyle & 4) != 0;
    }

    Paint setupPaint(Paint paint)
    {
        // JavaME's FACE_MONOSPACE is 1 << 5 and we map it to byte 4; FACE_PROPORTIONAL is 2 << 5 and
        // we map it to byte 0
        int i = (mStyle & 3) | ((mFace & (1 << 5)) >> 3);
        // For example, bold italic monospace gives 3 | (32 >> 3 = 4), which is slot 7.
        byte style = sFakeStyle[i];
        paint.setTypeface(sTypeface[i]);
        paint.setTextSize(sTextSize[mSize >> 3]);
        paint.setFakeBoldText((style & 1) != 0);
        // Missing italic is simulated with a 0.25 skew, and missing bold with fake-bold text.
        paint.setTextSkewX((style & 2) == 0 ? 0.0f : 0.25f);

        // TODO implement STYLE_UNDERLINED

        paint.setStrokeWidth(0.0f);
        return paint;
    }

    public int stringWidth(String str)
    {
        return substringWidth(str, 0, str.length());
    }

    public int substringWidth(String str, int offset, int len)
    {
        synchronized (sPaint)
        {
            return Math.round(setupPaint().measureText(str, offset, len));
        }
    }

    /**
     * This is declared last because static initializers run in source order; the constructor needs
     * sPaint and the typeface tables, which would still be null if this line came earlier.
     */
    private static Font sDefaultFont = new Font(0, 0, 0);
}
