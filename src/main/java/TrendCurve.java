import java.awt.Graphics;
import java.util.Vector;

/**
 * A trend curve of a view.
 */
public class TrendCurve extends MPainter {
    public ActionValue actions = new ActionValue();
    public GraphTypes definition = new GraphTypes();
    public int loadState = 0;
    public boolean active = true;
    public Vector points = new Vector<>();
    public long nextReadDate = -1;
    public int lastIndex = -1;

    public boolean prepareLoad() {
        return false;
    }

    public void updatePoints(Vector newPoints, ActionValue value) {
    }

    public void refresh() {
    }

    public long[] rangeBefore(long dayDate) {
        return new long[] {dayDate - 86400000L, dayDate};
    }

    public void load(LoadTracker group, long[] range) {
    }

    public void loadNext(LoadTracker group) {
    }

    @Override
    public void draw(Graphics g) {
    }
}
