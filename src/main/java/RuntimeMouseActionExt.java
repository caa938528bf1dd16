/**
 * An action class named by a CALL EXTERN CLASS ACTION; it needs a public constructor without
 * arguments.
 */
public interface RuntimeMouseActionExt {
    /**
     * Gets the destination value to write into and the action's infos.
     */
    void execute(ActionValue destination, ActionInfoList infos);
}
