import java.io.DataInputStream;
import java.io.IOException;

/**
 * A source, destination or operand of an action: a literal text, or the name of a value in the
 * tag store.
 */
public class ActionValue {
    public static final String typeNone = "NONE";
    public static final String typeEmpty = "EMPTY";
    public static final String typeText = "TEXT";
    public static final String typeSourceText = "SOURCE TEXT";
    public static final String typeVariable = "VARIABLE";
    public static final String typeTag = "TAG";
    public static final String typePpo = "PPO";
    public static final String typeList = "LIST";
    public static final String typeContainer = "CONTAINER";
    public static final String typeTeqFile = "TEQ FILE";
    public static final String typeCGI = "CGI";
    public static final String typeURL = "URL";

    public String type = typeNone;
    public String name = "";
    public String role = "";

    // tags, variables and PPOs are also kept by the web server
    boolean onServer() {
        return type.equals(typeTag) || type.equals(typeVariable) || type.equals(typePpo);
    }

    /**
     * Named values: their text lives in the tag store, not in name.
     */
    boolean inStore() {
        return onServer() || type.equals(typeContainer) || type.equals(typeList);
    }

    /**
     * The current value: read from the tag store for named values, else the literal text.
     */
    public String getText() {
        if (inStore()) return AppState.tagStore.getValue(PpoEntry.tagNameOf(name));
        return name;
    }

    /**
     * Literal values keep the text as their name. Stored ones go to the tag store, and server-kept
     * ones are also sent to the data server when one exists.
     */
    public void setText(String text) {
        if (!inStore()) {
            name = text;
            return;
        }
        AppState.tagStore.setValue(PpoEntry.tagNameOf(name), text);
        if (onServer() && AppState.dataServer != null) AppState.dataServer.write(name, text);
    }

    public void copyTo(ActionValue target) {
        target.type = type;
        target.name = name;
        target.role = role;
    }

    /**
     * Reads type then name; role is not in the stream and keeps its value.
     */
    public void loadFrom(DataInputStream dis) throws IOException {
        type = dis.readUTF();
        name = dis.readUTF();
    }
}
