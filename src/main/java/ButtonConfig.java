/**
 * The drawing style and place of a painter.
 */
public class ButtonConfig {
    private DrawStyle style = new DrawStyle();

    public void setOwner(IButtonP owner) {
        style.owner = owner;
    }

    public DrawStyle getStyle() {
        return style;
    }

    /**
     * Returns the same object as getStyle.
     */
    public DrawStyle getOrgRect() {
        return style;
    }

    public boolean contains(int x, int y) {
        // Right and bottom edges are exclusive: with x 10 and width 5, x 14 is inside and x 15 is
        // not.
        return x >= style.getX() && y >= style.getY() && x < style.getX() + style.getWidth() && y < style.getY() + style.getHeight();
    }
}
