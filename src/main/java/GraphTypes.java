/**
 * The kind of a curve object.
 */
public class GraphTypes {
    public static final String trendType = "TREND";
    public static final String alarmListType = "ALARM LIST";

    /**
     * A new object is a trend until its type name is set.
     */
    public String typeName = trendType;
}
