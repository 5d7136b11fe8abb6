package sevn.android.api.lcdui;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// 画到一张位图上，看像素
@RunWith(RobolectricTestRunner.class)
public class GraphicsTest {
	static final int RED = 0xFFFF0000, GREEN = 0xFF00FF00, BLUE = 0xFF0000FF, WHITE = 0xFFFFFFFF;
	static final int TOP_LEFT = Graphics.TOP | Graphics.LEFT;
	/**
	 * JUnit builds a new instance per test, so each test gets a blank, fully transparent bitmap
	 * whose pixels read 0.
	 */
	final Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
	final Graphics g = new Graphics(new Canvas(bitmap));

	// 2×2：红 绿 / 蓝 白
	static Image square() {
		return Image.createRGBImage(new int[] { RED, GREEN, BLUE, WHITE }, 2, 2, true);
	}

	@Test
	public void regionsAreDrawnAloneAndMirroredInPlace() {
		g.drawRegion(square(), 1, 0, 1, 1, Graphics.TRANS_NONE, 5, 5, TOP_LEFT);
		// Only source pixel (1,0) is drawn. Its neighbours stay transparent.
		assertEquals(GREEN, bitmap.getPixel(5, 5));
		assertEquals(0, bitmap.getPixel(4, 5));
		assertEquals(0, bitmap.getPixel(5, 6));

		g.drawRegion1(square(), 0, 0, 2, 2, Graphics.TRANS_MIRROR, 10, 10, TOP_LEFT);
		// Mirroring swaps the columns, so the top row red, green becomes green, red.
		assertEquals(GREEN, bitmap.getPixel(10, 10));
		assertEquals(RED, bitmap.getPixel(11, 10));
		// 先镜像再转 180 度：上下翻过来
		g.drawRegion1(square(), 0, 0, 2, 2, Graphics.TRANS_MIRROR_ROT180, 20, 20, TOP_LEFT);
		assertEquals(BLUE, bitmap.getPixel(20, 20));
		assertEquals(GREEN, bitmap.getPixel(21, 21));
	}

	@Test
	public void setClipAfterTranslateMovesTheCanvasOnce() {
		g.translate(5, 5);
		g.setClip(0, 0, 10, 10);
		g.setColor(0xFF0000);
		g.fillRect(0, 0, 1, 1);
		// A translation applied twice would put this pixel at 10,10 instead of 5,5.
		assertEquals(RED, bitmap.getPixel(5, 5));
		assertEquals(0, bitmap.getPixel(10, 10));
	}

	@Test
	public void fillArcFillsAfterALineAndDrawArcOutlinesAfterAFill() {
		// MIDP colours carry no alpha, yet the pixel reads opaque red.
		g.setColor(0xFF0000);
		g.drawLine(30, 30, 35, 30);
		g.fillArc(0, 0, 20, 20, 0, 360);
		// 10,5 lies inside the circle of radius 10 centred at 10,10.
		assertEquals(RED, bitmap.getPixel(10, 5));

		g.setColor(0x0000FF);
		g.fillRect(30, 35, 2, 2);
		g.drawArc(0, 0, 20, 20, 0, 360);
		// drawArc only outlines, so the inner pixel keeps the fill.
		assertEquals(RED, bitmap.getPixel(10, 5));
	}

	@Test
	public void aGraphicsMadeWithoutACanvasDrawsOnceItIsGivenOne() {
		Graphics later = new Graphics();
		later.setCanvas(new Canvas(bitmap));
		later.setColor(0x00FF00);
		later.fillRect(1, 1, 1, 1);
		assertEquals(GREEN, bitmap.getPixel(1, 1));
	}
}
