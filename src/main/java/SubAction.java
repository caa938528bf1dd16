/*
 * Reads a comparison from a stream as left value, operator text and right value, in that order,
 * and evaluates it. isTrue trims both texts and compares them as BigDecimal when both parse. If
 * either does not parse, it falls back to String.compareTo, so the same code handles numbers and
 * texts.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.math.BigDecimal;

/**
 * A comparison of two values: numbers when both are numbers, else texts.
 */
public class SubAction {
    public ActionValue left = new ActionValue();
    public String operator = "=";
    public ActionValue right = new ActionValue();

    public void loadFrom(DataInputStream dis) throws IOException {
        left.loadFrom(dis);
        operator = dis.readUTF();
        right.loadFrom(dis);
    }

    public boolean isTrue() {
        String a = left.getText().trim();
        String b = right.getText().trim();
        int c;
        try {
            // BigDecimal.compareTo ignores scale, so "2.0" = "2" holds. Comparing "abc" with "5"
            // throws, so the texts are compared instead: "10" < "9" as texts but not as numbers.
            c = new BigDecimal(a).compareTo(new BigDecimal(b));
        } catch (NumberFormatException e) {
            c = a.compareTo(b);
        }
        if (operator.equals("=")) return c == 0;
        if (operator.equals("!=")) return c != 0;
        if (operator.equals("<")) return c < 0;
        if (operator.equals(">")) return c > 0;
        if (operator.equals("<=")) return c <= 0;
        // An operator outside these six makes every comparison false.
        return operator.equals(">=") && c >= 0;
    }
}
