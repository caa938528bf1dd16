import java.io.DataInputStream;
import java.io.IOException;

/**
 * Decides whether an action runs: always (modeNone), when its condition holds (modeSingle), or
 * when its condition or else its second condition holds (modeElse).
 */
public class ActionChain {
    public static final String modeNone = "NONE";
    public static final String modeSingle = "SINGLE";
    public static final String modeElse = "ELSE";

    public String mode = modeNone;
    public ActionCondition condition = new ActionCondition();
    public ActionCondition elseCondition = new ActionCondition();

    /**
     * Either condition holding is enough; a condition without an action never holds.
     */
    public boolean isSatisfied() {
        return condition.holds() || elseCondition.holds();
    }

    /**
     * Stream order: mode, then a sub-action unless NONE, then a second one only for ELSE. NONE
     * leaves both conditions untouched.
     */
    public void loadFrom(DataInputStream dis) throws IOException {
        mode = dis.readUTF();
        if (mode.equals(modeNone)) return;
        condition.type = ActionCondition.actionType;
        condition.action = new SubAction();
        condition.action.loadFrom(dis);
        if (mode.equals(modeElse)) {
            elseCondition.type = ActionCondition.actionType;
            elseCondition.action = new SubAction();
            elseCondition.action.loadFrom(dis);
        }
    }
}
