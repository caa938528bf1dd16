import java.util.Vector;

/**
 * The history loading of a ROFST group of trend curves.
 */
public class LoadTracker {
    public boolean hasActions = false;
    public ActionValue actions = new ActionValue();
    public ActionValue xMaxEntry = new ActionValue();
    public int loadState = 0;
    public int turn = 0;
    public int mode = 1;
    public int cyclicIndex = -1;
    public Vector curves = new Vector<>();
}
