/**
 * Text of a list value.
 */
public class FileViewerP {

    // stored lines are separated by the two characters \n
    public static String normalize(String text) {
        // Only the two-character sequence is replaced; real line breaks already in the text stay.
        return text.replace("\\n", "\n");
    }
}
