import java.awt.Graphics;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Date;
import java.util.Vector;

/**
 * An offline alarm list of a view: the rows of the web server's alarm file, a line
 * "time;text" each, the time in AppState.timeFormat. loadState: 0 idle, 1 to load, 4 to empty,
 * 5 loaded.
 */
public class AlarmList extends MPainter {
    public ActionValue actions;
    public String source;  // the alarm file, null when the list has none
    public int loadState = 0;
    public Vector rows = new Vector<>();

    /**
     * Loads or empties the rows as loadState asks; only the alarms from..to are loaded, a null
     * bound is open. Returns the number of lists still loading.
     */
    public int load(Date from, Date to) {
        // Only states 4 and 1 do anything, and both drop the old rows first. Always returns 0.
        if (loadState == 4) {
            rows.removeAllElements();
            loadState = 0;
        } else if (loadState == 1) {
            rows.removeAllElements();
            try (BufferedReader in = new BufferedReader(new InputStreamReader(AppState.openFile(source), "UTF-8"))) {
                for (String line; (line = in.readLine()) != null; ) {
                    int sep = line.indexOf(';');
                    if (sep < 0) continue;
                    // A time that fails to parse ends the read: rows read so far stay and the
                    // state still becomes 5.
                    Date time = AppState.parseTimestamp(line.substring(0, sep), true, AppState.timeFormat, 0);
                    // Bounds are inclusive: an alarm exactly at from or to is kept.
                    if ((from == null || !time.before(from)) && (to == null || !time.after(to))) rows.addElement(line.substring(0, sep) + "  " + line.substring(sep + 1));
                }
            } catch (Exception e) {
                System.out.println("! AlarmList can't read " + source + " " + e);
            }
            // Set even after a read error, so a failed file is not read again until the state is 1
            // again.
            loadState = 5;
        }
        return 0;
    }

    @Override
    public void draw(Graphics g) {
        DrawStyle style = getConfig().getStyle();
        drawButton(g, style.getX(), style.getY(), style.getWidth(), style.getHeight(), true, true, style.getTextColor(), style.getFillColor(), null, DrawMode.standard, "", DrawStyle.left);
        Graphics inside = g.create(style.getX(), style.getY(), style.getWidth(), style.getHeight());
        Object[] shown = rows.toArray();
        // Lines are 14 pixels apart with baselines 14, 28, ...; a row shows only if its baseline
        // is above the height, so height 50 shows three.
        for (int i = 0; i < shown.length && (i + 1) * 14 < style.getHeight(); i++) inside.drawString((String) shown[i], 3, (i + 1) * 14);
        inside.dispose();
    }
}
