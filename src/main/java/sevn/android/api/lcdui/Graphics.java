package sevn.android.api.lcdui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.Stack;

/**
 * The Class Graphics, drawing onto an Android {@link Canvas}.
 */
public class Graphics {

    /** w/h record screen width. */
    public static int w, h;

    /** The Constant TRANS_NONE. */
    public final static int TRANS_NONE = 0;

    /** The Constant TRANS_ROT90. */
    public final static int TRANS_ROT90 = 5;

    /** The Constant TRANS_ROT180. */
    public final static int TRANS_ROT180 = 3;

    /** The Constant TRANS_ROT270. */
    public final static int TRANS_ROT270 = 6;

    /** The Constant TRANS_MIRROR. */
    public final static int TRANS_MIRROR = 2;

    /** The Constant TRANS_MIRROR_ROT90. */
    public final static int TRANS_MIRROR_ROT90 = 7;

    /** The Constant TRANS_MIRROR_ROT180. */
    public final static int TRANS_MIRROR_ROT180 = 1;

    /** The Constant TRANS_MIRROR_ROT270. */
    public final static int TRANS_MIRROR_ROT270 = 4;

    /** The Constant SOLID. */
    public final static int SOLID = 0;

    /** The Constant DOTTED. */
    public final static int DOTTED = 1;

    /** The Constant HCENTER. */
    public final static int HCENTER = 1;

    /** The Constant VCENTER. */
    public final static int VCENTER = 2;

    /** The Constant LEFT. */
    public final static int LEFT = 4;

    /** The Constant RIGHT. */
    public final static int RIGHT = 8;

    /** The Constant TOP. */
    public final static int TOP = 16;

    /** The Constant BOTTOM. */
    public final static int BOTTOM = 32;

    /** The Constant BASELINE. */
    public final static int BASELINE = 64;

    /**
     * Not read anywhere in this class; every transform builds its own Matrix.
     */
    static Matrix m = new Matrix();

    /**
     * Paint modes passed to {@link Graphics#setupPaint(int)}.
     */
    private static final class Mode {
        /** The Constant FILL. */
        public static final int FILL = 0x00;

        /** The Constant STROKE. */
        public static final int STROKE = 0x01;

        /** The Constant TEXT. */
        public static final int TEXT = 0x02;

        /**
         * Private so Mode is never instantiated; it only holds int constants, and the arguments
         * are ignored.
         */
        private Mode(String s, int i) {
        }
    }

    /** The default graphics stack for the clip. */
    public static Stack mClipStack = new Stack();

    /** The temporary character array. */
    private char mTempChars[];

    /** The temporary rect. */
    private RectF mTempRect;

    /** The temporary path. */
    private Path mTempPath;

    /** The default cavas. */
    public Canvas mCanvas;

    /** The clip x axis in the canvas. */
    private int mClipX;

    /** The clip y axis in the canvas. */
    private int mClipY;

    /** The clip width. */
    private int mClipWidth;

    /** The clip height. */
    private int mClipHeight;

    /** The default paint. */
    public Paint mPaint;

    /** The translation x axis in the canvas. */
    private int mTranslateX;

    /** The translation y axis in the canvas. */
    private int mTranslateY;

    /** The default font. */
    private Font mFont;

    /** The current rgb color. */
    private int mRGB;

    /** The stroke style. */
    private byte mStrokeStyle;

    /**
     * Instantiates a new graphics without a canvas.
     */
    public Graphics() {
    }

    /**
     * Instantiates a new graphics with Android's Canvas.
     *
     * @param canvas the Android's Canvas
     */
    public Graphics(Canvas canvas) {
        // Clip origin stays 0,0, so the initial clip covers the whole canvas.
        mCanvas = canvas;
        mClipWidth = canvas.getWidth();
        mClipHeight = canvas.getHeight();

        mPaint = new Paint();
        // setupPaint overrides anti-aliasing on every draw, so this only lasts until the first
        // draw call.
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(1);
        // With a 1-pixel stroke, SQUARE caps extend each end by half a pixel, so a line also
        // covers its end pixel.
        mPaint.setStrokeCap(Paint.Cap.SQUARE);
        // By default the font is set to bold and large face.
        mFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
        // One-element buffer that drawChar refills on every call, so one Graphics should be driven
        // from one thread at a time.
        mTempChars = new char[1];
        mTempRect = new RectF();
        mTempPath = new Path();
    }

    /**
     * Adjust text x axis with its anchor alignment.
     *
     * @param x the x axis of the original text
     * @param textWidth the text width
     * @param anchor the alignment
     * @return the new x axis of the text
     */
    private static int adjustTextX(final int x, final int textWidth, final int anchor) {
        // HCENTER is tested first, so it wins when both HCENTER and RIGHT are set. Example: x=100,
        // width 41, HCENTER gives 100 - 20 = 80.
        int r = x;
        if ((anchor & Graphics.HCENTER) != 0) {
            r = x - (textWidth >> 1);
        } else if ((anchor & Graphics.RIGHT) != 0) {
            r = x - textWidth;
        }
        return r;
    }

    /**
     * Adjust text y axis with its anchor alignment.
     *
     * @param y the y axis of the original text
     * @param font the text font
     * @param anchor the alignment
     * @return the new y axis of the text
     */
    private static int adjustTextY(final int y, final Font font, final int anchor) {
        // Converts an anchored y into the baseline y that Canvas.drawText expects. BOTTOM wins
        // over VCENTER. Example: y=50, height 20, baseline 16, BOTTOM gives 50 - 20 + 16 = 46.
        int r = y;
        if ((anchor & Graphics.BASELINE) == 0) {
            if ((anchor & Graphics.BOTTOM) != 0) {
                r = y - font.getHeight();
            } else if ((anchor & Graphics.VCENTER) != 0) {
                r = y - (font.getHeight() >> 1);
            }
        }
        return r + font.getBaselinePosition();
    }

    /**
     * Pops the {@link Graphics}'s state.
     *
     * @param g the current {@link Graphics}
     */
    public static void clipPop(final Graphics g) {
        // Needs a matching clipPush first, or Stack.pop throws EmptyStackException. The stack is
        // static, so all Graphics instances share it and pushes and pops must pair across all of
        // them.
        int[] rect = (int[]) mClipStack.pop();
        // Goes through setClip, so the saved rectangle replaces the current clip rather than
        // intersecting it.
        g.setClip(rect[0], rect[1], rect[2], rect[3]);
    }

    /**
     * Pushes the {@link Graphics}'s state.
     *
     * @param g the current {@link Graphics}
     */
    public static void clipPush(final Graphics g) {
        // Saves the tracked clip fields, not a value read back from the canvas.
        mClipStack.push(new int[] { g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight() });
    }

    /**
     * Does copy area. Not implemented; does nothing.
     *
     * @param srcX the source x axis
     * @param srcY the source y axis
     * @param w the copy width
     * @param h the copy height
     * @param deltaX the delta x axis
     * @param deltaY the delta y axis
     * @param anchor the anchor
     */
    private void doCopyArea(final int srcX, final int srcY, final int w, final int h, final int deltaX, final int deltaY, final int anchor) {
    }

    /**
     * Draws a {@link Bitmap} with native draw method.
     *
     * @param bitmap the image to be drawn.
     * @param x the x axis
     * @param y the y axis
     * @param anchor the anchor of the image
     */
    private void drawImage(final Bitmap bitmap, int x, int y, final int anchor) {
        // Unlike adjustTextX, RIGHT is tested after HCENTER and BOTTOM after VCENTER, so those two
        // win when both are set. Example: a 64x32 bitmap at (100,200) with HCENTER|BOTTOM lands at
        // (68,168).
        int tx = 0;
        int ty = 0;

        if ((anchor & Graphics.HCENTER) > 0) {
            tx = bitmap.getWidth() >> 1;
        }

        if ((anchor & Graphics.RIGHT) > 0) {
            tx = bitmap.getWidth();
        }

        if ((anchor & Graphics.VCENTER) > 0) {
            ty = bitmap.getHeight() >> 1;
        }

        if ((anchor & Graphics.BOTTOM) > 0) {
            ty = bitmap.getHeight();
        }

        x -= tx;
        y -= ty;
        // Draws with mPaint as the last call left it, so the current alpha and anti-alias setting
        // also apply to the bitmap.
        mCanvas.drawBitmap(bitmap, x, y, mPaint);
    }

    /**
     * Setup the {@link Paint} for the given drawing mode.
     *
     * @param mode one of the {@link Mode} constants
     * @return the modified paint
     */
    private Paint setupPaint(final int mode) {
        // mPaint is shared and mutated in place: only text is anti-aliased, STROKE outlines, and
        // both FILL and TEXT fill.
        final Paint paint = mPaint;
        paint.setAntiAlias(mode == Mode.TEXT);
        paint.setStyle((mode == Mode.STROKE) ? Paint.Style.STROKE : Paint.Style.FILL);
        return paint;
    }

    /**
     * Intersects the current canvas clip with the specified rectangle.
     *
     * @param x the x axis
     * @param y the y axis
     * @param width the clip width
     * @param height the clip height
     */
    public void clipRect(final int x, final int y, int width, int height) {
        // The OR is negative exactly when either size is negative, since the sign bit survives the
        // OR; that collapses to an empty clip.
        if ((width | height) < 0) {
            width = height = 0;
        }
        // Intersects with the existing canvas clip in translated coordinates, unlike setClip,
        // which replaces it.
        mCanvas.clipRect(x, y, x + width, y + height);
        // getClipBounds reports in the canvas's local, translated coordinates, so the tracked
        // fields stay in the same space as drawing calls.
        Rect clip = mCanvas.getClipBounds();
        mClipX = clip.left;
        mClipY = clip.top;
        mClipWidth = clip.width();
        mClipHeight = clip.height();
    }

    /**
     * Copies the rectangle from current <code>Graphics</code> to another position. Not implemented; does nothing.
     *
     * @param srcX the x-coordinate of the upper-left corner of the region to be copied
     * @param srcY the y-coordinate of the upper-left corner of the region to be copied
     * @param w the width of the region to be copied
     * @param h the height of the region to be copied
     * @param destX the x-coordinate of the destination point
     * @param destY the y-coordinate of the destination point
     * @param anchor the anchor point for positioning of the region
     */
    public void copyArea(final int srcX, final int srcY, final int w, final int h, final int destX, final int destY, final int anchor) {
        // doCopyArea has an empty body, so nothing is copied.
        doCopyArea(srcX, srcY, w, h, destX, destY, anchor);
    }

    /**
     * Draws the outline of a circular or elliptical arc wedge covering the specified rectangle in the current
     * color. The arc begins at <code>startAngle</code> and extends for <code>arcAngle</code> degrees, as interpreted by
     * {@link Canvas#drawArc}; the center of the rectangle is included.
     *
     * @param x the x-coordinate of the upper-left corner of the arc to be drawn
     * @param y the y-coordinate of the upper-left corner of the arc to be drawn
     * @param width the width of the arc to be drawn
     * @param height the height of the arc to be drawn
     * @param startAngle the beginning angle
     * @param arcAngle the angular extent of the arc, relative to the start angle
     */
    public void drawArc(final int x, final int y, final int width, final int height, final int startAngle,
            final int arcAngle) {
        // useCenter is true, so the outline includes the two radii to the centre (a wedge).
        // Android angles are degrees, clockwise from 3 o'clock.
        final RectF rect = new RectF(x, y, x + width, y + height);
        mCanvas.drawArc(rect, startAngle, arcAngle, true, setupPaint(Mode.STROKE));

    }

    /**
     * Draws the specified character using the current font and color.
     *
     * @param c the <code>Character</code> to be drawn
     * @param x the <em>x</em> coordinate of the anchor point
     * @param y the <em>y</em> coordinate of the anchor point
     * @param anchor the anchor point for positioning the text
     */
    public void drawChar(final char c, final int x, final int y, final int anchor) {
        // Reuses the shared one-char buffer instead of allocating per character.
        mTempChars[0] = c;
        drawChars(mTempChars, 0, 1, x, y, anchor);
    }

    /**
     * Draws the specified characters using the current font and color.
     *
     * @param characters the <code>Character</code> to be drawn
     * @param offset the offset into the array of characters of the first character to draw
     * @param length the number of characters to draw
     * @param x the <em>x</em> coordinate of the anchor point
     * @param y the <em>y</em> coordinate of the anchor point
     * @param anchor the anchor point for positioning the text
     * @throws NullPointerException if <code>character</code> is <code>null</code>
     */
    public void drawChars(char[] characters, int offset, int length, int x, int y, int anchor) {
        // Text is measured only when the horizontal anchor needs the width.
        if ((anchor & (Graphics.HCENTER | Graphics.RIGHT)) != 0) {
            x = Graphics.adjustTextX(x, mFont.charsWidth(characters, offset, length), anchor);
        }
        // y is always converted, because drawText takes a baseline.
        y = Graphics.adjustTextY(y, mFont, anchor);
        mCanvas.drawText(characters, offset, length, x, y, setupPaint(Mode.TEXT));
    }

    /**
     * Draws the specified image by using the anchor point. The image can be drawn in different positions
     * relative to the anchor point by passing the appropriate position constants.
     *
     * @param image the specified image to be drawn
     * @param x the <em>x</em> coordinate of the anchor point
     * @param y the <em>y</em> coordinate of the anchor point
     * @param anchor the anchor point for positioning the image
     * @throws NullPointerException if <code>image</code> is <code>null</code>
     */
    public void drawImage(final Image image, final int x, final int y, final int anchor) {
        drawImage(image.mBitmap, x, y, anchor);
    }

    /**
     * Draws a line segment from point <code>(x1, y1)</code> to <code>(x2, y2)</code> in this graphics context's
     * coordinate system.
     *
     * @param x1 the <em>x</em> coordinate of the start point
     * @param y1 the <em>y</em> coordinate of the start point
     * @param x2 the <em>x</em> coordinate of the end point
     * @param y2 the <em>y</em> coordinate of the end point
     */
    public void drawLine(int x1, int y1, int x2, int y2) {
        // The paint is set up before the swap so the swap works only on coordinates.
        Paint paint = setupPaint(Mode.STROKE);
        // Both endpoints are swapped together, so the segment is unchanged; only the direction
        // becomes top to bottom.
        if (y1 > y2) {
            int t = y1;
            y1 = y2;
            y2 = t;
            t = x1;
            x1 = x2;
            x2 = t;
        }
        // The half-pixel offset centres the 1-pixel stroke on the pixel grid, so the line covers
        // whole pixels instead of blending across two.
        mCanvas.drawLine(x1 + 0.5f, y1 + 0.5f, x2 + 0.5f, y2 + 0.5f, paint);
    }

    /**
     * Renders a series of RGB+transparency values in a specified region. The values are stored in rgbData,
     * starting at offset, with a scan length of scanlength separating each row.
     *
     * @param rgbData an array of RGB values in the format 0x00RRGGBB; must not be <code>null</code>
     * @param offset the index into rgbData of the first element to read
     * @param scanlength the relative index in rgbData of pixel <em>(0, 1)</em>
     * @param x the horizontal location in this <code>Graphics</code>'s coordinate space at which to begin
     *            rendering
     * @param y the vertical location in this <code>Graphics</code>'s coordinate space at which to begin
     *            rendering
     * @param width the width in pixels to be rendered
     * @param height the height in pixels to be rendered
     * @param processAlpha <code>true</code> if rgbData has an alpha channel, otherwise <code>false</code>
     */
    public void drawRGB(int[] rgbData, int offset, int scanlength, int x, int y, int width, int height,
            boolean processAlpha) {
        // A new Bitmap on every call. Without processAlpha, RGB_565 drops alpha and keeps only
        // 5-6-5 bits per channel.
        Bitmap bitmap = Bitmap
                .createBitmap(width, height,
                        processAlpha ? android.graphics.Bitmap.Config.ARGB_8888 : android.graphics.Bitmap.Config.RGB_565);
        // Reads width*height values from offset with rows scanlength apart, and throws if rgbData
        // is too short.
        bitmap.setPixels(rgbData, offset, scanlength, 0, 0, width, height);
        mCanvas.drawBitmap(bitmap, x, y, mPaint);
    }

    /**
     * Draws the outline of the specified rectangle using the current color. If either width or height is less
     * than zero, nothing is drawn.
     *
     * @param x the x-coordinate of the rectangle to be drawn
     * @param y the y-coordinate of the rectangle to be drawn
     * @param width the width of the rectangle to be drawn
     * @param height the height of the rectangle to be drawn
     */
    public void drawRect(final int x, final int y, final int width, final int height) {
        // Either size negative draws nothing, using the same sign-bit test as clipRect.
        if ((width | height) < 0) {
            return;
        }
        // Both sizes zero draws a stroked 1x1 rectangle at (x, y).
        if ((width | height) == 0) {
            mCanvas.drawRect(x, y, x + 1, y + 1, setupPaint(Mode.STROKE));
        } else if (width == 0) {
            // A zero width or height falls back to a line.
            drawLine(x, y, x, y + height);
        } else if (height == 0) {
            drawLine(x, y, x + width, y);
        } else {
            // With the half-pixel offset the outline spans width+1 by height+1 pixels. Example:
            // width 10 covers columns x to x+10.
            mCanvas.drawRect(x + 0.5f, y + 0.5f, x + width + 0.5f, y + height + 0.5f, setupPaint(Mode.STROKE));
        }
    }

    /**
     * Draws the specified region of the image <code>src</code> using the <code>transform</code> specified and
     * positions it at ( <code>x_dest</code>, <code>y_dest</code>) in this <code>Graphics</code> context. The
     * source region is defined by <code>x_src</code> and <code>y_src</code> as its upper left coordinate
     * (relative to the upper left corner of the source image) and by <code>width</code> and <code>height</code>
     * as the size of the region. The destination position for the image is specified with the anchor point.
     * Nothing is drawn if the region exceeds the right or bottom bounds of the source image.
     *
     * @param src the source image
     * @param x_src the x-coordinates of the source region to be copied
     * @param y_src the y-coordinates of the source region to be copied
     * @param width the width of the region
     * @param height the height of the region
     * @param transform the transform to be applied
     * @param x_dest the destination x-coordinate
     * @param y_dest the destination y-coordinate
     * @param anchor the anchor for positioning the source region on the canvas
     * @throws NullPointerException if <code>src</code> is <code>null</code>.
     */
    public void drawRegion(final Image src, final int x_src, final int y_src, final int width, final int height,
            final int transform, final int x_dest, final int y_dest, final int anchor) {
        // times = 10 means a scale of exactly 1.0.
        drawRegion(src, x_src, y_src, width, height, transform, x_dest, y_dest, anchor, 10);
    }

    /**
     * Same as the nine-argument variant, additionally scaled by <code>times / 10</code>.
     */
    public void drawRegion(final Image src, final int x_src, final int y_src, final int width, final int height,
            final int transform, final int x_dest, final int y_dest, final int anchor, final int times) {
        // Regions past the right or bottom edge of the source are silently skipped.
        if (width <= src.getWidth() - x_src && height <= src.getHeight() - y_src) {
            Bitmap transformed = null;
            // times is in tenths. Example: 15 gives 1.5.
            float scale = 1.0f * times / 10;
            int ty = y_dest;
            int tx = x_dest;
            Matrix matrix = null;
            // Anchoring uses the unscaled width and height. VCENTER wins over BOTTOM and RIGHT
            // over HCENTER.
            if ((anchor & Graphics.VCENTER) != 0) {
                ty -= height / 2;
            } else {
                if ((anchor & Graphics.BOTTOM) != 0) {
                    ty -= height;
                }
            }
            if ((anchor & Graphics.RIGHT) != 0) {
                tx -= width;
            } else {
                if ((anchor & Graphics.HCENTER) != 0) {
                    tx -= width / 2;
                }
            }

            // Rotations pivot on the region centre. A transform value not listed leaves matrix
            // null and is drawn untransformed.
            switch (transform) {
                case Graphics.TRANS_ROT90:
                    matrix = new Matrix();
                    Matrix mirrorY = new Matrix();
                    mirrorY.setValues(this.mirrorY);
                    matrix.setRotate(90, width >> 1, height >> 1);
                    break;
                case Graphics.TRANS_ROT180:
                    matrix = new Matrix();
                    mirrorY = new Matrix();
                    mirrorY.setValues(this.mirrorY);
                    matrix.setRotate(180, width >> 1, height >> 1);
                    break;
                case Graphics.TRANS_ROT270:
                    matrix = new Matrix();
                    mirrorY = new Matrix();
                    mirrorY.setValues(this.mirrorY);
                    matrix.setRotate(270, width >> 1, height >> 1);
                    break;
                case Graphics.TRANS_MIRROR:
                    matrix = new Matrix();
                    mirrorY = new Matrix();
                    mirrorY.setValues(this.mirrorY);
                    matrix.postConcat(mirrorY);
                    break;
                case Graphics.TRANS_MIRROR_ROT90:
                    matrix = new Matrix();
                    mirrorY = new Matrix();
                    mirrorY.setValues(this.mirrorY);
                    matrix.setRotate(270, width >> 1, height >> 1);
                    matrix.postConcat(mirrorY);
                    break;
                case Graphics.TRANS_MIRROR_ROT180:
                    matrix = new Matrix();
                    mirrorY = new Matrix();
                    mirrorY.setValues(this.mirrorY);
                    matrix.setRotate(180, width >> 1, height >> 1);
                    matrix.postConcat(mirrorY);
                    break;
                case Graphics.TRANS_MIRROR_ROT270:
                    matrix = new Matrix();
                    mirrorY = new Matrix();
                    mirrorY.setValues(this.mirrorY);
                    matrix.setRotate(90, width >> 1, height >> 1);
                    matrix.postConcat(mirrorY);
                    break;
                default:
                    break;
            }

            // Fast path: with no transform and no scaling the source rectangle is drawn directly,
            // with no intermediate bitmap.
            if (transform == 0 && scale == 1.0) {
                mCanvas.drawBitmap(src.mBitmap, new Rect(x_src, y_src, x_src + width, y_src + height),
                        new Rect(tx, ty, tx + width, ty + height), mPaint);
            } else {
                if (scale != 1.0) {
                    if (matrix == null) {
                        matrix = new Matrix();
                    }
                    // postScale applies after any rotation or mirror already in the matrix.
                    matrix.postScale(scale, scale);
                    // setClip replaces the clip and stays in effect after this call. Example:
                    // scale 1.5, clip width 240 gives (int)(120) >> 1 = 60, so the clip starts 60
                    // px left of tx.
                    setClip(tx - ((int) (mClipWidth * (scale - 1.0f)) >> 1),
                            ty - ((int) (mClipHeight * (scale - 1.0f)) >> 1), (int) (width * scale),
                            (int) (height * scale));
                }
                // createBitmap sizes the result to the transformed bounds and drops translation,
                // so pivots and the mirror's sign flip do not shift the output. filter=true
                // smooths scaled pixels.
                transformed = Bitmap.createBitmap(src.mBitmap, x_src, y_src, width, height, matrix, true);
                // Re-centres the scaled bitmap on the unscaled box. Example: width 40 at 1.5 gives
                // (int)20 >> 1 = 10 px left of tx.
                mCanvas.drawBitmap(transformed, tx - ((int) (width * (scale - 1.0f)) >> 1),
                        ty - ((int) (height * (scale - 1.0f)) >> 1), mPaint);
            }
        }
    }

    /**
     * Row-major 3x3 values for Matrix.setValues that map x to -x; the resulting offset is dropped
     * by createBitmap.
     */
    float[] mirrorY = new float[] {
            -1.0f, 0, 0, 0, 1.0f, 0, 0, 0, 1.0f
    };

    /**
     * Copies the region out first, then draws it through a matrix directly, so here translations
     * do affect the output.
     */
    public void drawRegion1(final Image src, final int x_src, final int y_src, final int width, final int height,
            final int transform, final int x_dest, final int y_dest, final int anchor) {
        int ty = y_dest;
        int tx = x_dest;
        if ((anchor & Graphics.VCENTER) != 0) {
            ty -= height / 2;
        } else if ((anchor & Graphics.BOTTOM) != 0) {
            ty -= height;
        }

        if ((anchor & Graphics.RIGHT) != 0) {
            tx -= width;
        } else if ((anchor & Graphics.HCENTER) != 0) {
            tx -= width / 2;
        }

        Bitmap bitmapObject = Bitmap.createBitmap(src.getBitmap(), x_src, y_src, width, height);
        Matrix mat = new Matrix();
        Matrix mirrorY = new Matrix();
        // Mirrors within the region: x maps to width - x, so pixels stay within 0..width.
        mirrorY.setValues(new float[] {
                -1.0f, 0, width, 0, 1.0f, 0, 0, 0, 1.0f
        });
        // Pivots use integer halves (width 41 gives 20). A non-square region rotated 90 lands
        // off-box: 40x20 about (20,10) covers x 10..30 and y -10..30 relative to tx,ty. Mirrored
        // cases mirror first, then rotate.
        switch (transform) {
            case Graphics.TRANS_ROT90:
                mat.setRotate(90, width / 2, height / 2);
                break;
            case Graphics.TRANS_ROT180:
                mat.setRotate(180, width / 2, height / 2);
                break;
            case Graphics.TRANS_ROT270:
                mat.setRotate(270, width / 2, height / 2);
                break;
            case Graphics.TRANS_MIRROR:
                mat.postConcat(mirrorY);
                break;
            case Graphics.TRANS_MIRROR_ROT90:
                mat.postConcat(mirrorY);
                mat.postRotate(90, width / 2, height / 2);
                break;
            case Graphics.TRANS_MIRROR_ROT180:
                mat.postConcat(mirrorY);
                mat.postRotate(180, width / 2, height / 2);
                break;
            case Graphics.TRANS_MIRROR_ROT270:
                mat.postConcat(mirrorY);
                mat.postRotate(270, width / 2, height / 2);
                break;
        }
        // Translation is applied last so it acts in destination coordinates, after the rotation.
        mat.postTranslate(tx, ty);
        mCanvas.drawBitmap(bitmapObject, mat, mPaint);
    }

    /**
     * Draws the outline of the specified rounded corner rectangle using the current color. The rectangle begins at
     * <em>(x, y)</em> and has the given width and height; its four corners are rounded with the specified arc
     * width and height.
     *
     * @param x the x-coordinate of the rectangle to be drawn
     * @param y the y-coordinate of the rectangle to be drawn
     * @param width the width of the rectangle to be drawn
     * @param height the height of the rectangle to be drawn
     * @param arcWidth the horizontal diameter of the arc at the four corners
     * @param arcHeight the vertical diameter of the arc at the four corners
     */
    public void drawRoundRect(final int x, final int y, final int width, final int height, final int arcWidth,
            final int arcHeight) {
        // Reuses the shared mTempRect. Arc sizes are diameters and Android takes radii, so
        // arcWidth 12 becomes radius 6.
        RectF rect = mTempRect;
        // Same half-pixel offset as drawRect, so the outline covers whole pixels.
        rect.set(x + 0.5f, y + 0.5f, x + width + 0.5f, y + height + 0.5f);
        mCanvas.drawRoundRect(rect, arcWidth * 0.5f, arcHeight * 0.5f, setupPaint(Mode.STROKE));
    }

    /**
     * Draws the specified <code>String</code> using the current font and color. The <em>x,y</em> position is the position
     * of the anchor point. See anchor points.
     *
     * @param str the <code>String</code> to be drawn
     * @param x the <em>x</em> coordinate of the anchor point
     * @param y the <em>y</em> coordinate of the anchor point
     * @param anchor the anchor point for positioning the text
     * @throws NullPointerException if str is <code>null</code>
     */
    public void drawString(final String str, final int x, final int y, final int anchor) {
        // Throws NullPointerException on a null str before any drawing.
        drawSubstring(str, 0, str.length(), x, y, anchor);
    }

    /**
     * Draws the specified <code>String</code> using the current font and color. The <em>x,y</em> position is the position
     * of the anchor point. See anchor points.
     *
     * @param str the <code>String</code> to be drawn
     * @param offset the offset into the string of the first character to draw
     * @param len the number of characters to draw
     * @param x the <em>x</em> coordinate of the anchor point
     * @param y the <em>y</em> coordinate of the anchor point
     * @param anchor the anchor point for positioning the text
     * @throws NullPointerException if <code>str</code> is <code>null</code>.
     */
    public void drawSubstring(final String str, final int offset, final int len, int x, int y, final int anchor) {
        // Measures the substring only for HCENTER or RIGHT anchors.
        if ((anchor & (Graphics.HCENTER | Graphics.RIGHT)) != 0) {
            x = Graphics.adjustTextX(x, mFont.substringWidth(str, offset, len), anchor);
        }
        y = Graphics.adjustTextY(y, mFont, anchor);
        mCanvas.drawText(str, offset, len, x, y, setupPaint(Mode.TEXT));
    }

    /**
     * Uses the bitmap anchor rules, where RIGHT wins over HCENTER and BOTTOM over VCENTER.
     */
    public void drawgif(final Bitmap bitmap, final int x, final int y, final int anchor) {
        drawImage(bitmap, x, y, anchor);
    }

    /**
     * Fills a circular or elliptical arc wedge covering the specified rectangle with the current color. The arc
     * begins at <code>startAngle</code> and extends for <code>arcAngle</code> degrees, as interpreted by
     * {@link Canvas#drawArc}; the center of the rectangle is included.
     *
     * @param x the x-coordinate of the upper-left corner of the arc to be filled
     * @param y the y-coordinate of the upper-left corner of the arc to be filled
     * @param width the width of the arc to be filled
     * @param height the height of the arc to be filled
     * @param startAngle the beginning angle
     * @param arcAngle the angular extent of the arc, relative to the start angle
     */
    public void fillArc(final int x, final int y, final int width, final int height, final int startAngle,
            final int arcAngle) {
        // Fills have no half-pixel offset, so the wedge covers exactly width by height.
        final RectF rect = new RectF(x, y, x + width, y + height);
        mCanvas.drawArc(rect, startAngle, arcAngle, true, setupPaint(Mode.FILL));
    }

    /**
     * Fills the specified rectangle with the current color.
     *
     * @param x the x-coordinate of the rectangle to be filled
     * @param y the y-coordinate of the rectangle to be filled
     * @param width the width of the rectangle to be filled
     * @param height the height of the rectangle to be filled
     */
    public void fillRect(final int x, final int y, final int width, final int height) {
        // No offset, so exactly width by height pixels are filled.
        mCanvas.drawRect(x, y, x + width, y + height, setupPaint(Mode.FILL));
    }

    /**
     * Fills the specified rounded corner rectangle with the current color. The four corners of the rectangle are
     * rounded with the specified arc width and height.
     *
     * @param x the x-coordinate of the rectangle to be filled
     * @param y the y-coordinate of the rectangle to be filled
     * @param width the width of the rectangle to be filled
     * @param height the height of the rectangle to be filled
     * @param arcWidth the horizontal diameter of the arc at the four corners
     * @param arcHeight the vertical diameter of the arc at the four corners
     */
    public void fillRoundRect(final int x, final int y, final int width, final int height, final int arcWidth,
            final int arcHeight) {
        // Shares mTempRect with drawRoundRect, with no half-pixel offset.
        RectF rect = mTempRect;
        rect.set(x, y, x + width, y + height);
        mCanvas.drawRoundRect(rect, arcWidth * 0.5f, arcHeight * 0.5f, setupPaint(Mode.FILL));
    }

    /**
     * Fills the specified triangle with the current color.
     *
     * @param x1 the x-coordinate of the first point of the triangle to be filled
     * @param y1 the y-coordinate of the first point of the triangle to be filled
     * @param x2 the x-coordinate of the second point of the triangle to be filled
     * @param y2 the y-coordinate of the second point of the triangle to be filled
     * @param x3 the x-coordinate of the third point of the triangle to be filled
     * @param y3 the y-coordinate of the third point of the triangle to be filled
     */
    public void fillTriangle(final int x1, final int y1, final int x2, final int y2, final int x3, final int y3) {
        // The path is reused, so reset() must clear the previous triangle first.
        Path path = mTempPath;
        path.reset();
        path.moveTo(x1, y1);
        path.lineTo(x2, y2);
        // The path is left open; FILL style closes it implicitly.
        path.lineTo(x3, y3);
        mCanvas.drawPath(path, setupPaint(Mode.FILL));
    }

    /**
     * Gets the blue component of the color, in the range 0-255.
     *
     * @return the blue component of the color
     */
    public int getBlueComponent() {
        return mRGB & 0xFF;
    }

    /**
     * Gets the height of the current clipping area.
     *
     * @return the height of the clipping rectangle
     */
    public int getClipHeight() {
        return mClipHeight;
    }

    /**
     * Gets the width of the current clipping area.
     *
     * @return the width of the clipping rectangle
     */
    public int getClipWidth() {
        return mClipWidth;
    }

    /**
     * Gets the <em>x</em> origin of the current clipping area.
     *
     * @return the <em>x</em> origin of the clipping rectangle
     */
    public int getClipX() {
        return mClipX;
    }

    /**
     * Gets the <em>y</em> origin of the current clipping area.
     *
     * @return the <em>y</em> origin of the clipping rectangle
     */
    public int getClipY() {
        return mClipY;
    }

    /**
     * Gets the current color.
     *
     * @return the current color value in format 0x00RRGGBB
     */
    public int getColor() {
        return mRGB;
    }

    /**
     * Gets the current display color.
     *
     * @return the current <code>Graphics</code> object's display color
     */
    public int getDisplayColor() {
        // Returns the same value as getColor, with no mapping to a device palette.
        return mRGB;
    }

    /**
     * Gets the current font.
     *
     * @return the current <code>Font</code>
     */
    public Font getFont() {
        return mFont;
    }

    /**
     * Gets the grayscale component of the color.
     *
     * @return grayscale value of the color, in the range 0-255
     */
    public int getGrayScale() {
        // Weighted luminance in 16.16 fixed point
        return getRedComponent() * 19661 + getGreenComponent() * 38666 + getBlueComponent() * 7209 >> 16;
    }

    /**
     * Gets the green component of the color, in the range 0-255.
     *
     * @return the green component of the color
     */
    public int getGreenComponent() {
        return (mRGB >> 8) & 0xFF;
    }

    /**
     * Gets the red component of the color, in the range 0-255.
     *
     * @return the red component of the color
     */
    public int getRedComponent() {
        // No mask is needed: both setColor methods keep mRGB within 24 bits, so this stays in
        // 0..255.
        return (mRGB >> 16);
    }

    /**
     * Gets the current stroke style.
     *
     * @return the stroke style, either <code>SOLID</code> or <code>DOTTED</code>
     */
    public int getStrokeStyle() {
        return mStrokeStyle;
    }

    /**
     * Gets the absolute x coordinate of the translated origin of this
     * <code>Graphics</code> Object.
     *
     * @return the absolute x coordinate of the current graphics translated origin.
     */
    public int getTranslateX() {
        return mTranslateX;
    }

    /**
     * Gets the absolute y coordinate of the translated origin of this
     * <code>Graphics</code> Object.
     *
     * @return the absolute y coordinate of the current graphics translated origin.
     */
    public int getTranslateY() {
        return mTranslateY;
    }

    /**
     * Sets the paint color from an ARGB value.
     *
     * @param argb the argb
     */
    public void setARGBColor(int argb) {
        // Bypasses mRGB, so getColor and the component getters still report the last setColor
        // value.
        mPaint.setColor(argb);
    }

    /**
     * Sets the alpha for the <code>Graphics</code> object.
     *
     * @param alpha the alpha value in the range of 0..255.
     */
    public void setAlpha(int alpha) {
        // Any later setColor forces alpha back to 0xFF.
        mPaint.setAlpha(alpha);
    }

    /**
     * Set the canvas.
     *
     * @param canvas the new canvas
     */
    public void setCanvas(final Canvas canvas) {
        // Clip origin and translation keep their previous values; only the clip size is reset to
        // the new canvas.
        mCanvas = canvas;
        mClipWidth = canvas.getWidth();
        mClipHeight = canvas.getHeight();
        // Covers a Graphics built with the no-argument constructor.
        if (mPaint == null) {
            mPaint = new Paint();
        }
        mPaint.setStrokeWidth(1);
        mPaint.setStrokeCap(Paint.Cap.SQUARE);
    }

    /**
     * Sets the current clip to the specified rectangle, restoring the previously saved canvas state first and
     * re-applying the current translation.
     *
     * @param x the <em>x</em> coordinate of the clip rectangle
     * @param y the <em>y</em> coordinate of the clip rectangle
     * @param width the width of the clip rectangle
     * @param height the height of the clip rectangle
     */
    public void setClip(final int x, final int y, int width, int height) {

        // A negative size becomes an empty clip.
        if ((width | height) < 0) {
            width = height = 0;
        }

        try {
            // A save count above 1 means an earlier setClip saved a state. restore() drops that
            // clip along with the translation applied inside it, and the check avoids restoring
            // past the base level. Any save() made by other code on this canvas would be popped
            // here instead.
            if (mCanvas.getSaveCount() > 1) {
                mCanvas.restore();
            } else {
                // at the base level translate() has already moved the canvas: move it back first
                mCanvas.translate(-mTranslateX, -mTranslateY);
            }
            // Saved so the next setClip can restore back to an unclipped state.
            mCanvas.save();
            // Re-applies the total translation, so clip coordinates are in translated space.
            mCanvas.translate(mTranslateX, mTranslateY);
            mCanvas.clipRect(x, y, x + width, y + height);
            // Stored exactly as passed, not intersected with the canvas bounds.
            mClipX = x;
            mClipY = y;
            mClipWidth = width;
            mClipHeight = height;
        } catch (Exception e) {
            // Failures are only logged; if one happens before the fields are set, they keep the
            // old clip.
            e.printStackTrace();
        }
    }

    /**
     * Sets the current color, specified by a packed RGB value in which Bits 16-23 represent red, bits 8-15
     * represent green and bits 0-7 represent blue:
     * <blockquote> <code>&nbsp;&nbsp;&nbsp;int color = (red&lt;&lt;16) | (green&lt;&lt;8) | blue;</code>
     * </blockquote>
     * <p>
     * The high bits are ignored.
     *
     * @param RGB the new color value in format 0x00RRGGBB
     */
    public void setColor(int RGB) {
        // The high byte is dropped and the paint is made fully opaque, overriding setAlpha.
        // Example: 0x80FF0000 gives mRGB 0xFF0000 and paint colour 0xFFFF0000.
        mRGB = RGB & 0xFFFFFF;
        mPaint.setColor(0xFF000000 | mRGB);
    }

    /**
     * Sets the current color to the specified RGB values.
     *
     * @param red the red component of the color being set in range 0-255
     * @param green the green component of the color being set in range 0-255
     * @param blue the blue component of the color being set in range 0-255
     * @throws IllegalArgumentException if any of red, green or blue are outside of
     *             the range 0-255 inclusive.
     */
    public void setColor(final int red, final int green, final int blue) {
        // Any component of 256 or more, or negative, leaves bits after the shift. Example: 256 >>
        // 8 = 1 and -1 >> 8 = -1.
        if (((red | green | blue) >> 8) != 0) {
            throw new IllegalArgumentException();
        }
        mRGB = (red << 16) | (green << 8) | blue;
        mPaint.setColor(0xFF000000 | mRGB);
    }

    /**
     * Set the current font for rendering text. Setting a font of <code>null</code> sets the current font to
     * the default font.
     *
     * @param font the specified <code>Font</code> object
     */
    public void setFont(Font font) {
        // null falls back to the default font instead of throwing.
        if (font == null) {
            font = Font.getDefaultFont();
        }
        mFont = font;
        // The font applies its settings to the shared mPaint.
        mFont.setupPaint(mPaint);
    }

    /**
     * Sets the current grayscale to be used for rendering operations. This has the same effect as:
     * <pre>
     * setColor(value, value, value);
     * </pre>
     *
     * @param value the desired grayscale, in the range 0-255
     * @throws IllegalArgumentException if <code>value</code> is outside of the range 0-255 inclusive.
     */
    public void setGrayScale(final int value) {
        setColor(value, value, value);
    }

    /**
     * Sets the stroke style, either <code>SOLID</code> or <code>DOTTED</code>.
     *
     * @param style the desired stroke style of either <code>SOLID</code> or
     *            <code>DOTTED</code>
     * @throws IllegalArgumentException if an invalid stroke style is specified.
     */
    public void setStrokeStyle(final int style) {
        if ((style != Graphics.SOLID) && (style != Graphics.DOTTED)) {
            throw new IllegalArgumentException();
        }

        mStrokeStyle = (byte) style;
    }

    /**
     * Translate the current canvas's origin with <code>(dx, dy)</code> pixels.
     *
     * @param dx the dx
     * @param dy the dy
     */
    public void translate(int dx, int dy) {
        // A zero offset skips the canvas call.
        if ((dx | dy) != 0) {
            mTranslateX += dx;
            mTranslateY += dy;
            // The canvas moves at once. setClip later restores and re-applies mTranslateX/Y, so
            // these totals must always match what is on the canvas.
            mCanvas.translate(dx, dy);
        }
    }
}
