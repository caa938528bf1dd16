import java.awt.Graphics;
import java.awt.List;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * A drop-down list: its first label row is the value it shows, the other rows are its items. A
 * click opens the items below it; the chosen item is written into the value.
 */
public class DropDownListP extends IButtonP {
    private List list = null;

    /**
     * Row 0 must exist; a list without label rows throws here.
     */
    private ActionValue value() {
        return ((WarningRow) labelTable.rows.elementAt(0)).value;
    }

    @Override
    public void draw(Graphics g) {
        DrawStyle style = getConfig().getStyle();
        g.setFont(style.getFont());
        drawButton(g, style.getX(), style.getY(), style.getWidth(), style.getHeight(), style.isFilled(), style.isBordered(),
                style.getTextColor(), style.getFillColor(), null, DrawMode.standard, value().getText() + " \u25bc", style.getAlignment());
    }

    @Override
    public void handleClick(int x, int y) {
        super.handleClick(x, y);
        // While a list is open, further clicks only run the actions.
        if (list != null) return;
        DrawStyle style = getConfig().getStyle();
        // At most 8 rows visible; with no items AWT falls back to four rows.
        List opened = new List(Math.min(labelTable.rows.size() - 1, 8));
        list = opened;
        // Item texts are read once, when the list opens.
        for (int i = 1; i < labelTable.rows.size(); i++) opened.add(((WarningRow) labelTable.rows.elementAt(i)).value.getText());
        opened.setFont(style.getFont());
        opened.addItemListener(e -> {
            value().setText(opened.getSelectedItem());
            close(opened);
        });
        opened.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                close(opened);
            }
        });
        AppState.dropDownLists.put(opened, this);
        AppState.applet.add(opened);
        // Opens just below the box; at 12 points, 8 rows are 8*18+4 = 148 pixels high.
        opened.setBounds(style.getX(), style.getY() + style.getHeight(), style.getWidth(), opened.getRows() * (style.getFont().getSize() + 6) + 4);
        // an open list owns the focus: a click elsewhere takes it away and closes the list
        opened.requestFocus();
    }

    private void close(List opened) {
        // A choice fires both listeners; the second close finds list changed and does nothing.
        if (list != opened) return;
        AppState.dropDownLists.remove(list);
        AppState.applet.remove(list);
        list = null;
        AppState.applet.repaint();
    }
}
