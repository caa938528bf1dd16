import java.util.Vector;

/**
 * A trend curve with the tag it shows.
 */
public class CurveEntry {
    public ActionValue value;
    public TrendCurve curve;
    public Vector points = new Vector<>();

    public void update() {
    }
}
