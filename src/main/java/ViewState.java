/**
 * The state of a view's curve display.
 */
public class ViewState {
    /**
     * The fields start empty, false and null until the view sets them.
     */
    public String text = "";
    public boolean hasFirstCurve, hasSecondCurve;
    public TrendCurve firstCurve, secondCurve;
}
