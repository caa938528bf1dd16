/**
 * A painter that runs its actions on mouse events.
 */
public abstract class EPainter extends MPainter {

    /**
     * The point is not used; any click runs the mouse-down actions.
     */
    public void handleClick(int x, int y) {
        runActions(RuntimeMouseAction.mouseDownEvent);
    }

    /**
     * Runs the actions of the event in their order, up to an END PLC ACTIONS LIST.
     */
    public void runActions(String eventName) {
        for (int i = 0; i < actionTable.rows.size(); i++) {
            RuntimeMouseAction action = (RuntimeMouseAction) actionTable.rows.elementAt(i);
            // The end marker stops the scan for every event; later rows never run.
            if (action.actionName.equals(RuntimeMouseAction.endPlcActionsList)) break;
            if (action.eventName.equals(eventName)) action.doTheAction2(this);
        }
    }
}
