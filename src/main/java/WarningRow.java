/**
 * A label row of a button: its kind and the value it shows.
 */
public class WarningRow {
    public static final int headerKind = 0;
    public static final int firstLineKind = 1;
    public static final int secondLineKind = 2;
    public static final int closeKind = 3;

    public int kind;
    public ActionValue value = new ActionValue();

    /**
     * The kind should be one of the four constants above; nothing checks it.
     */
    public WarningRow(int kind) {
        this.kind = kind;
    }
}
