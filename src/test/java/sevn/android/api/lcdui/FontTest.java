package sevn.android.api.lcdui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FontTest {
	// 斜体、下划线，和等宽字体的中号都是 MIDP 的合法参数
	@Test
	public void italicUnderlinedAndMediumMonospaceFontsAreGiven() {
		// Style flags combine by OR, and both must survive in the font.
		Font italic = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_ITALIC | Font.STYLE_UNDERLINED, Font.SIZE_SMALL);
		assertTrue(italic.isItalic() && italic.isUnderlined());
		assertEquals(Font.SIZE_MEDIUM, Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_MEDIUM).getSize());
	}
}
