import java.awt.Cursor;

/**
 * The applet's window while its pages are shown.
 */
public class ScreenManager {

    // names the window after the WindowName parameter
    public static void prepare() {
        // An empty WindowName leaves the title as it is; without a frame nothing changes.
        if ((AppState.appFrame != null) && (AppState.windowName.length() > 0)) AppState.appFrame.setTitle(AppState.windowName);
    }

    // gives the window its default cursor back before another page is shown
    public static void release() {
        // Does nothing when the applet has no frame.
        if (AppState.appFrame != null) AppState.appFrame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }
}
