/**
 * How a painter is drawn.
 */
public class DrawMode {
    /**
     * The only mode shown; painters pass it to drawButton.
     */
    public static final int standard = 0;
}
