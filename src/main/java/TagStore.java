import java.util.Hashtable;

/**
 * The current values by name: containers, variables, tags and PPOs.
 */
public class TagStore {
    private Hashtable<String, String> values = new Hashtable<>();

    public void setValue(String key, String value) {
        // Overwrites any earlier value of the key.
        values.put(key, value);
    }

    // adds the key only when it is not there yet
    public void addValue(String key, String value) {
        // Hashtable takes no null key or value, so neither may be null here or in setValue.
        values.putIfAbsent(key, value);
    }

    public boolean contains(String key) {
        return values.containsKey(key);
    }

    public String getValue(String key) {
        String value = values.get(key);
        // A missing key reads as an empty text; contains tells the two apart.
        return (value == null) ? "" : value;
    }
}
