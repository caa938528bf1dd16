/**
 * One condition of an action chain.
 */
public class ActionCondition {
    public static final String actionType = "ACTION";

    public String type = "";
    public SubAction action = null;

    /**
     * False while no action is set, whatever the type.
     */
    public boolean holds() {
        return (action != null) && action.isTrue();
    }
}
