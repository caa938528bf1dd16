import java.util.Vector;

/**
 * A trend curve of a MON or MOFT group with the tag it shows.
 */
public class CurveEntry {
    public static final int maxLivePoints = 200;

    public ActionValue value;
    public TrendCurve curve;
    public Vector points = new Vector<>();

    // a MON curve gets the current value of its tag as a new point
    public void update() {
        try {
            // Points are {time ms, value}, at most 200, the oldest dropped first. A non-numeric
            // value adds no point, yet the curve is still updated.
            points.addElement(new double[] {AppState.currentTime(), Double.parseDouble(value.getText().trim())});
            if (points.size() > maxLivePoints) points.removeElementAt(0);
        } catch (NumberFormatException e) {
            // no value yet
        }
        curve.updatePoints(points, value);
    }
}
