/*
 * Holds the mutable drawing attributes of one painter, defaulting to a 12-point plain Arial font,
 * black text on light grey, filled, bordered and centred, at 0,0 with zero size. getText joins the
 * current texts of the owner's label rows, so the shown text follows the tag store rather than
 * being kept here.
 */
import java.awt.Color;
import java.awt.Font;

/**
 * Font, colours, place and size of a painter; its text is made of its owner's label rows.
 */
public class DrawStyle {
    /**
     * The alignment values; center is the default.
     */
    public static final int left = 0;
    public static final int center = 1;
    public static final int right = 2;

    /**
     * Package-private and set by ButtonConfig.setOwner; while it is null, getText gives an empty
     * text.
     */
    IButtonP owner;
    private Font font = new Font("Arial", Font.PLAIN, 12);
    private boolean filled = true;
    private boolean bordered = true;
    private int x, y, width, height;
    private Color textColor = Color.black;
    private Color fillColor = Color.lightGray;
    private int alignment = center;

    public void setFont(Font font) { this.font = font; }
    public void setFilled(boolean filled) { this.filled = filled; }
    public void setBordered(boolean bordered) { this.bordered = bordered; }
    public void setX(int x) { this.x = x; }
    public void setY(int y) { this.y = y; }
    public void setWidth(int width) { this.width = width; }
    public void setHeight(int height) { this.height = height; }
    public void setTextColor(Color textColor) { this.textColor = textColor; }
    public void setFillColor(Color fillColor) { this.fillColor = fillColor; }
    public void setAlignment(int alignment) { this.alignment = alignment; }

    public Font getFont() { return font; }
    public boolean isFilled() { return filled; }
    public boolean isBordered() { return bordered; }
    public int getX() { return x; }
    public int getY() { return y; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public Color getTextColor() { return textColor; }
    public Color getFillColor() { return fillColor; }
    public int getAlignment() { return alignment; }

    // the current texts of the owner's label rows
    public String getText() {
        String text = "";
        if (owner == null) return text;
        for (int i = 0; i < owner.labelTable.rows.size(); i++) {
            String part = ((WarningRow) owner.labelTable.rows.elementAt(i)).value.getText();
            // Empty parts are skipped and the rest joined by single spaces: rows "A", "" and "B"
            // give "A B".
            if (part.length() > 0) text = (text.length() > 0) ? text + " " + part : part;
        }
        return text;
    }
}
