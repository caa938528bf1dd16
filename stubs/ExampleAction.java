/**
 * Example of an extern action class, as a project adds to the applet's jar and names in a view's
 * CALL EXTERN CLASS ACTION: writes the texts of its operands, joined by blanks, into the
 * destination.
 */
public class ExampleAction implements RuntimeMouseActionExt {
    public void execute(ActionValue destination, ActionInfoList infos) {
        String text = "";
        for (ActionValue info : infos) text = text.isEmpty() ? info.getText() : text + " " + info.getText();
        destination.setText(text);
    }
}
