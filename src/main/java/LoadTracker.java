import java.util.Vector;

/**
 * The history loading of a ROFST group of trend curves. mode: 1 multi-day, 2 loaded, 3 and up
 * cyclic; loadState: 0 idle, 1 start requested, 2 loading, 3 stopped.
 */
public class LoadTracker {
    public boolean hasActions = false;
    public ActionValue actions = new ActionValue();
    public ActionValue xMaxEntry = new ActionValue();  // the end of the days to load, in ms
    public int loadState = 0;
    public int turn = 0;
    public int mode = 1;
    public int cyclicIndex = -1;
    /**
     * Curves of one group, added as each view file is read; the first curve's settings are kept.
     */
    public Vector curves = new Vector<>();
}
