/**
 * A group of tags with its text value.
 */
public class TagGroup {
    /**
     * An empty text until a value is given to the group.
     */
    public String value = "";
}
