/*
 * Holds one character with position, anchor, font and color, replaying them onto a Graphics on
 * draw.
 */
package sevn.android.api.lcdui;

public class MyChar extends My {

    char str;
    int x, y, anchor, color;
    Font font;

    public MyChar(char str, int x, int y, int anchor, Font font, int color) {
        super();
        this.str = str;
        this.x = x;
        this.y = y;
        this.anchor = anchor;
        this.font = font;
        this.color = color;
    }

    @Override
    public void draw(Graphics g) {
        // Leaves g's font and color changed afterwards.
        g.setFont(font);
        g.setColor(color);
        g.drawChar(str, x, y, anchor);
    }

}
