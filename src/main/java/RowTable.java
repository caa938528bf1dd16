import java.util.Vector;

/**
 * The rows of a painter: its label rows or its actions.
 */
public class RowTable {
    /**
     * WarningRow label rows or RuntimeMouseAction actions, depending on the table.
     */
    public Vector rows = new Vector<>();
}
