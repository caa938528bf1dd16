import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;

/**
 * An object drawn on a view.
 */
public abstract class Painter {

    public abstract void draw(Graphics g);

    /**
     * Draws a box with a text in it, clipped to the area when one is given.
     */
    public void drawButton(Graphics g, int x, int y, int w, int h, boolean filled, boolean bordered, Color textColor,
                           Color fillColor, Rectangle area, int mode, String text, int align) {
        // The clip is saved before the area narrows it and is set back at the end, so later
        // drawing is not cut.
        Shape clip = g.getClip();
        if (area != null) g.clipRect(area.x, area.y, area.width, area.height);
        if (filled) {
            g.setColor(fillColor);
            g.fillRect(x, y, w, h);
        }
        g.setColor(textColor);
        // One pixel less, so the border stays inside the w by h box.
        if (bordered) g.drawRect(x, y, w - 1, h - 1);
        FontMetrics fm = g.getFontMetrics();
        // a text with line breaks is drawn one line under the other from the top of the box
        boolean multiLine = (text.indexOf('\n') >= 0) || (text.indexOf('\r') >= 0);
        // \r\n is tried before a single \r or \n, so a Windows break gives one line, not an extra
        // empty one.
        String[] lines = text.split("\r\n|\r|\n");
        for (int i = 0; i < lines.length; i++) {
            int tx = x + 2;
            // Centred: a 40-pixel line in a 100-wide box starts at x + 30.
            if (align == DrawStyle.center) tx = x + (w - fm.stringWidth(lines[i])) / 2;
            else if (align == DrawStyle.right) tx = x + w - 2 - fm.stringWidth(lines[i]);
            // A single line is centred on its baseline: h 20, ascent 12, descent 4 gives y + 14.
            int ty = multiLine ? y + 2 + fm.getAscent() + i * fm.getHeight() : y + (h + fm.getAscent() - fm.getDescent()) / 2;
            g.drawString(lines[i], tx, ty);
        }
        g.setClip(clip);
    }
}
