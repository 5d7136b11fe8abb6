/*
 * Holds a string with position, anchor, font, color and an optional clip rectangle, and replays
 * them onto a Graphics on draw.
 */
package sevn.android.api.lcdui;

import android.graphics.Rect;

import com.obvator.thor2.GameThread;

public class MyString extends My {

    String str;
    int x, y, anchor, color;
    Font font;
    /**
     * When true, clipRect must be non-null.
     */
    boolean isClip;
    Rect clipRect;

    public MyString(String str, int x, int y, int anchor, Font font, int color, Rect clipRect, boolean isClip) {
        super();
        this.str = str;
        this.x = x;
        this.y = y;
        this.anchor = anchor;
        this.font = font;
        this.color = color;
        this.isClip = isClip;
        this.clipRect = clipRect;
    }

    @Override
    public void draw(Graphics g) {
        g.setFont(font);
        g.setColor(color);
        if (isClip) {
            // Only the clip is scaled by GameThread.scaleX/scaleY, not x and y; setClip replaces
            // the clip and leaves it set afterwards.
            g.setClip((int) (clipRect.left * GameThread.scaleX), (int) (clipRect.top * GameThread.scaleY),
                    (int) ((clipRect.right - clipRect.left) * GameThread.scaleX),
                    (int) ((clipRect.bottom - clipRect.top) * GameThread.scaleY));
        }
        g.drawString(str, x, y, anchor);
    }

}
