import java.awt.Graphics;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Vector;

/**
 * A trend curve of a view: the points (time in ms, value) of its tag.
 *
 * <p>
 * The history of a tag is the web server's trend file TAG.trd, a line "time in ms;value" per
 * point. loadState: 0 idle, 1 history to load, 4 history to empty, 5 history loaded.
 */
public class TrendCurve extends MPainter {
    public ActionValue value = new ActionValue();
    public ActionValue actions = new ActionValue();
    public GraphTypes definition = new GraphTypes();
    public int loadState = 0;
    public boolean active = true;
    public Vector points = new Vector<>();
    public long nextReadDate = -1;  // the time of the last loaded point
    public int lastIndex = -1;
    public int yMin = 0;
    public int yMax = 100;

    // a curve with the trend service of the server can load its history
    public boolean prepareLoad() {
        // Depends only on the server's trend service, not on this curve.
        return AppState.master.trdAlrActive;
    }

    /**
     * Loads or empties the history as loadState asks, then shows the given points.
     */
    public void updatePoints(Vector newPoints, ActionValue value) {
        if (loadState == 1) {
            // The given vector is emptied first, so only the file's points remain.
            newPoints.removeAllElements();
            // A lower bound of -1 takes every point with a time of 0 or more.
            readPoints(-1, Long.MAX_VALUE, newPoints);
            // 5, so the next update doesn't load the history again.
            loadState = 5;
        } else if (loadState == 4) {
            newPoints.removeAllElements();
            loadState = 0;
        }
        // The curve keeps the caller's vector itself, not a copy.
        points = newPoints;
    }

    public void refresh() {
        active = value.name.length() > 0;
    }

    // the day that ends at the given time
    public long[] rangeBefore(long dayDate) {
        // 86400000 ms is 24 hours: an end of 86400000 gives 0 to 86400000.
        return new long[] {dayDate - 86400000L, dayDate};
    }

    public void load(LoadTracker group, long[] range) {
        readPoints(range[0], range[1], points);
    }

    // the points after the last loaded one
    public void loadNext(LoadTracker group) {
        // -1 before any read, which takes the whole file.
        readPoints(nextReadDate, Long.MAX_VALUE, points);
    }

    // adds the points of the trend file with from < time <= to
    private void readPoints(long from, long to, Vector into) {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(AppState.openFile(PpoEntry.tagNameOf(value.name) + ".trd"), "UTF-8"))) {
            for (String line; (line = in.readLine()) != null; ) {
                int sep = line.indexOf(';');
                // Lines without ';' are skipped.
                if (sep < 0) continue;
                long time = Long.parseLong(line.substring(0, sep).trim());
                // Start excluded, end included, so ranges that meet never repeat a point.
                if (time <= from || time > to) continue;
                into.addElement(new double[] {time, Double.parseDouble(line.substring(sep + 1).trim())});
                // The time of the last point added, the latest only when the file is in time
                // order.
                nextReadDate = time;
            }
        } catch (Exception e) {
            // A bad number stops the reading; points added before it are kept.
            System.out.println("! TrendCurve can't read the trend of " + value.name + " " + e);
        }
    }

    @Override
    public void draw(Graphics g) {
        DrawStyle style = getConfig().getStyle();
        int x = style.getX(), y = style.getY(), w = style.getWidth(), h = style.getHeight();
        drawButton(g, x, y, w, h, true, true, style.getTextColor(), style.getFillColor(), null, DrawMode.standard, "", DrawStyle.left);
        // A snapshot, so replacing the vector meanwhile doesn't change this drawing.
        Object[] shown = points.toArray();
        g.drawString(value.name + " (" + shown.length + ")", x + 3, y + 13);
        if (shown.length < 2) return;
        double t0 = ((double[]) shown[0])[0], t1 = ((double[]) shown[shown.length - 1])[0];
        int[] xs = new int[shown.length], ys = new int[shown.length];
        for (int i = 0; i < shown.length; i++) {
            double[] p = (double[]) shown[i];
            // max(1, ...) keeps the divisor above zero when all points have one time.
            xs[i] = x + (int) ((p[0] - t0) * (w - 1) / Math.max(1, t1 - t0));
            // Screen y grows down, yMin on the bottom row: range 0 to 100, h 101, value 25 gives y
            // + 75.
            ys[i] = y + h - 1 - (int) ((p[1] - yMin) * (h - 1) / Math.max(1, yMax - yMin));
        }
        g.drawPolyline(xs, ys, shown.length);
    }
}
