/*
 * Abstract drawing item whose subclasses render themselves onto a given Graphics.
 */
package sevn.android.api.lcdui;

public abstract class My {

    abstract public void draw(Graphics g);
}
