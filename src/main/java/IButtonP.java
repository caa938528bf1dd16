import java.awt.Graphics;

/**
 * A button or label: a box with the texts of its label rows.
 */
public class IButtonP extends EPainter {
    public RowTable labelTable = new RowTable();

    public IButtonP() {
        // Links the configuration back to this button as its owner.
        getConfig().setOwner(this);
    }

    @Override
    public void draw(Graphics g) {
        DrawStyle style = getConfig().getStyle();
        g.setFont(style.getFont());
        // No area is passed, so only the clip the graphics already has limits the box.
        drawButton(g, style.getX(), style.getY(), style.getWidth(), style.getHeight(), style.isFilled(), style.isBordered(),
                style.getTextColor(), style.getFillColor(), null, DrawMode.standard, style.getText(), style.getAlignment());
    }
}
