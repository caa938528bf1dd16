/**
 * An offline alarm list of a view.
 */
public class AlarmList {
    public ActionValue actions;
    public Object source;
    public int loadState = 0;

    public int load(Object from, Object to) {
        return 0;
    }
}
