package sevn.android.api.lcdui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.Log;

import com.obvator.thor2.GameActivity;

import java.io.IOException;
import java.io.InputStream;

/**
 * The Class Image, backed by an Android {@link Bitmap}.
 */
public class Image {

    /** The Bitmap instance for canvas to eat in the future. */
    public final Bitmap mBitmap;

    /**
     * Instantiates a new image.
     *
     * @param bitmap the {@link Bitmap} instance
     */
    private Image(final Bitmap bitmap) {
        // Wraps the bitmap as given; no copy is made.
        mBitmap = bitmap;
    }

    /**
     * Creates a new mutable <code>Image</code> object of the specified width and height, filled with white.
     *
     * @param width the width of the image, which must be greater than zero
     * @param height the height of the image, which must be greater than zero
     * @return the requested image
     * @throws IllegalArgumentException if <code>width</code> or <code>height</code> is zero or less
     */
    public static Image createImage(final int width, final int height) {
        // RGB_565 has no alpha channel, so the image is opaque. Bitmap.createBitmap returns a
        // mutable bitmap, which getGraphics requires, and rejects sizes of zero or less.
        Bitmap newBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        newBitmap.eraseColor(0xFFFFFFFF);
        return new Image(newBitmap);
    }

    /**
     * Creates a new <code>Image</code> object from an <code>InputStream</code>. The <code>InputStream</code> should
     * be positioned at the start of the desired idata.
     *
     * @param stream containing idata in one of the supported image formats.
     * @return the requested image
     */
    public static Image createImage(final InputStream stream) {
        // decodeStream returns null for data it cannot decode, so the Image then holds a null
        // bitmap. The stream is left open for the caller.
        return new Image(BitmapFactory.decodeStream(stream));
    }

    /**
     * Creates a new <code>Image</code> object from the asset whose name is specified by <code>name</code>.
     * All "/" characters are removed from the name before the asset is opened.
     *
     * @param name name of the image resource
     * @return the created image
     * @throws NullPointerException if <code>name</code> is <code>null</code>
     * @throws java.io.IOException if the requested resource does not exist
     */
    public static Image createImage(final String name) throws java.io.IOException {
        // Every slash is removed, not just a leading one. Example: "/img/a.png" opens asset
        // "imga.png".
        String newName = name.replace("/", "");
        InputStream in = GameActivity.getInstance().getResources().getAssets().open(newName);
        Bitmap bitmap = BitmapFactory.decodeStream(in);
        in.close();
        return new Image(bitmap);
    }

    /**
     * Creates a new <code>Image</code> object sharing the bitmap of the specified source image.
     *
     * @param source the specified source image
     * @return the new image, referencing the same bitmap as the source
     * @throws NullPointerException if <code>image</code> is <code>null</code>
     */
    public static Image createImage(final Image source) {
        // Both images share one bitmap, so drawing on either shows in both.
        return new Image(source.mBitmap);
    }

    /**
     * Creates a new <code>Image</code> object that contains a copy of the area of the
     * <code>image</code> specified by the <code>x</code> and <code>y</code> parameters and the
     * <code>width</code> and <code>height</code> parameters. The <code>transform</code> parameter is ignored.
     *
     * @param image
     *            The source image to be copied.
     * @param x
     *            The x coordinate of the upper left corner.
     * @param y
     *            The y coordinate of the upper left corner.
     * @param width
     *            The width of the area to be copied.
     * @param height
     *            The height of the area to be copied.
     * @param transform
     *            The desired transformation, unused.
     * @return the requested image
     * @throws NullPointerException
     *             if <code>image</code> is <code>null</code>
     * @throws IllegalArgumentException
     *             if <code>x</code>,<code>y</code>,<code>width</code>, and <code>height</code> specify an area
     *             that extends
     *             outside the boundaries of the source image
     */
    public static Image createImage(final Image image, final int x, final int y, final int width, final int height,
            final int transform) {
        // transform is never applied. With a null matrix the filter flag has no effect, and
        // Bitmap.createBitmap throws IllegalArgumentException for an area outside the source.
        return new Image(Bitmap.createBitmap(image.mBitmap, x, y, width, height, null, false));
    }

    /**
     * Creates a new immutable <code>Image</code> object from an array of bytes.
     *
     * @param imageData the array of image data in a supported image format
     * @param imageOffset the offset of the start of the data in the array
     * @param imageLength the length of the data in the array
     * @return the created image
     */
    public static Image createImage(final byte[] imageData, final int imageOffset, final int imageLength) {
        // Decodes imageLength bytes starting at imageOffset, and returns null on undecodable data.
        return new Image(BitmapFactory.decodeByteArray(imageData, imageOffset, imageLength));
    }

    /**
     * Creates a new <code>Image</code> from an array of bytes, decoding it as RGB_565 when <code>is565</code> is set.
     */
    public static Image createImage(final byte[] imageData, final int imageOffset, final int imageLength,
            final boolean is565) {
        Image im;
        if (!is565) {
            im = Image.createImage(imageData, imageOffset, imageLength);
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The preferred config is a request; the decoder may pick another, which is why the
            // chosen config is logged below.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inDither = false;
            Bitmap bitmap = BitmapFactory.decodeByteArray(imageData, imageOffset, imageLength, options);
            // On undecodable data the bitmap is null and this line throws NullPointerException.
            android.graphics.Bitmap.Config config = bitmap.getConfig();
            int rowBytes = bitmap.getRowBytes();
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            Log.i("!!!", "config: " + config);
            Log.i("!!!", "rowBytes: " + rowBytes);
            Log.i("!!!", "width: " + width);
            Log.i("!!!", "height: " + height);
            im = new Image(bitmap);
        }
        return im;
    }

    /**
     * Creates a new <code>Image</code> object from the specified ARGB integers.
     *
     * @param rgb the array of ARGB pixel data
     * @param width the width of the image
     * @param height the height of the image
     * @param processAlpha <code>true</code> if <code>rgb</code> has an alpha channel, <code>false</code> if
     *            all pixels are fully opaque.
     * @return the created image
     * @throws NullPointerException if <code>rgb</code> is <code>null</code>
     * @throws IllegalArgumentException if the length of <code>rgb</code> is less than
     *             <em>width</em> times <em>height</em>, if either <code>width</code> or <code>height</code> is
     *             less than or equal to zero
     */
    public static Image createRGBImage(final int[] rgb, final int width, final int height, final boolean processAlpha) {
        // Colours are read as ARGB; with RGB_565 the alpha is dropped. rgb must hold at least
        // width*height values.
        return new Image(Bitmap.createBitmap(rgb, width, height,
                processAlpha ? android.graphics.Bitmap.Config.ARGB_8888 : android.graphics.Bitmap.Config.RGB_565));
    }

    /**
     * Gets techinique Bitmap object.
     *
     * @return the current Bitmap
     */
    public Bitmap getBitmap() {
        return mBitmap;
    }

    /**
     * Returns a <code>Graphics</code> object that can be used to render onto this image. The image is filled with
     * white before the <code>Graphics</code> object is returned.
     *
     * @return the Graphics of the mutable Image
     * @throws IllegalStateException if this is an immutable Image.
     */
    public Graphics getGraphics() {
        // Only mutable bitmaps can back a Canvas, such as those made by createImage(width,
        // height).
        if (!mBitmap.isMutable()) {
            throw new IllegalStateException();
        }
        // Every call wipes earlier drawing, so keep the returned Graphics rather than fetching a
        // new one each frame.
        mBitmap.eraseColor(0xFFFFFFFF);
        // The new Graphics has a full-bitmap clip and no translation.
        return new Graphics(new Canvas(mBitmap));
    }

    /**
     * Gets the height of this image.
     *
     * @return the height of the image
     */
    public int getHeight() {
        return mBitmap.getHeight();
    }

    /**
     * Copies ARGB pixel data of a region of this image into the given array, using Bitmap.getPixels.
     *
     * @param rgbData the array to receive the Bitmap the method puts ARGB pixels data
     * @param offset the offset into the data array
     * @param scanlength scan length of the pixels data array
     * @param x the X coordinate of the first pixel to be converted
     * @param y the Y coordinate of the first pixel to be converted
     * @param width width width of the region
     * @param height the height of the region
     * @throws ArrayIndexOutOfBoundsException if data array is too small to store ARGB pixels data
     */
    public void getRGB(final int[] rgbData, final int offset, final int scanlength, final int x, final int y,
            final int width, final int height) {
        // Values come back as ARGB, with opaque alpha for RGB_565 bitmaps.
        mBitmap.getPixels(rgbData, offset, scanlength, x, y, width, height);
    }

    /**
     * Gets the width of this image.
     *
     * @return the width of the image
     */
    public int getWidth() {
        return mBitmap.getWidth();
    }

    /**
     * Tests if this image is mutable.
     *
     * @return <code>true</code> if this image is mutable; <code>false</code> otherwise
     */
    public boolean isMutable() {
        return mBitmap.isMutable();
    }
}
