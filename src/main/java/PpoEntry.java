/**
 * A PPO definition of the init PPO file: its value is kept on the web server under its tag name.
 */
public class PpoEntry extends ActionValue implements Cloneable {
    // a line of the file: PPO(name;tag name;min;max;format;unit;write address)
    public static final String commentPrefix = "#";
    public static final String linePrefix = "PPO(";
    public static final String lineSuffix = ")";
    /**
     * Fields come in the order shown above, split by this separator.
     */
    public static final String fieldSeparator = ";";

    public String legacyName = "";  // the name the runtime knows the value by: its tag name
    public String minValue = "";
    public String maxValue = "";
    public String format = "";
    public String unit = "";
    public String writeAddress = "";
    public boolean obsolete = false;

    /**
     * The server tag of a name: a PPO's tag name, or the name itself.
     */
    public static String tagNameOf(String name) {
        PpoEntry entry = (AppState.ppoEntries == null) ? null : (PpoEntry) AppState.ppoEntries.get(name);
        // A name with no PPO, no PPO table yet, or an empty tag name is its own tag.
        return (entry == null || entry.legacyName.length() == 0) ? name : entry.legacyName;
    }

    public void setTagName(String tagName) {
        legacyName = tagName;
    }

    public void setWriteAddress(String address) {
        writeAddress = address;
    }

    public boolean isWritable() {
        // An empty write address makes the PPO read only.
        return writeAddress.length() > 0;
    }

    public void setObsolete(boolean obsolete) {
        this.obsolete = obsolete;
    }

    public PpoEntry copy() {
        try {
            // A field-by-field copy; the String fields can be shared, as Strings don't change.
            return (PpoEntry) clone();
        } catch (CloneNotSupportedException e) {
            // Can't be reached while the class implements Cloneable.
            throw new IllegalStateException(e);
        }
    }
}
