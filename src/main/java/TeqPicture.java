import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.Rectangle;
import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.util.Vector;

/**
 * One view, read from its teq file.
 *
 * <p>
 * The file holds: short version, int width, int height, int background rgb, int object count,
 * then per object: byte kind (1 button or label, 2 drop-down list, 3 trend curve, 4 alarm
 * list), int x, y, width, height, boolean filled, boolean bordered, int text rgb, int fill rgb,
 * byte alignment, byte font size, byte label row count and the rows (ActionValue), byte action
 * count and the actions (RuntimeMouseAction).
 * A trend curve goes on with: UTF group kind (MON, MOFT or ROFST), UTF group name, its tag, the
 * group's command value and xmax value (ActionValue), byte ROFST mode, int y min, int y max.
 * An alarm list goes on with: UTF name, its command value (ActionValue), UTF alarm file.
 */
public class TeqPicture {
    public Vector painters = new Vector<>();
    private IMaster owner;
    private File sourceFile;
    private Panel layout = new Panel();
    private Rectangle viewArea;
    boolean attached = false;

    public TeqPicture(IMaster owner, String teqFileName) throws Exception {
        this.owner = owner;
        sourceFile = new File(teqFileName);
        // The stream is closed once the view is read, also when reading fails.
        try (DataInputStream dis = new DataInputStream(new BufferedInputStream(AppState.openFile(teqFileName)))) {
            // Every view that is read overwrites the one shared version.
            AppState.version = dis.readShort();
            // The view's size comes from the file; its origin is always 0, 0.
            viewArea = new Rectangle(0, 0, dis.readInt(), dis.readInt());
            layout.setBackground(new Color(dis.readInt()));
            int count = dis.readInt();
            // Painters stay in file order: later ones draw over earlier ones and take clicks
            // first.
            for (int i = 0; i < count; i++) painters.addElement(loadPainter(dis));
        }
    }

    private MPainter loadPainter(DataInputStream dis) throws Exception {
        byte kind = dis.readByte();
        // Kind 1 and any unknown kind make a button or label.
        MPainter painter = (kind == 2) ? new DropDownListP() : (kind == 3) ? new TrendCurve() : (kind == 4) ? new AlarmList() : new IButtonP();
        DrawStyle style = painter.getConfig().getStyle();
        style.setX(dis.readInt());
        style.setY(dis.readInt());
        style.setWidth(dis.readInt());
        style.setHeight(dis.readInt());
        style.setFilled(dis.readBoolean());
        style.setBordered(dis.readBoolean());
        style.setTextColor(new Color(dis.readInt()));
        style.setFillColor(new Color(dis.readInt()));
        style.setAlignment(dis.readByte());
        // Size scales with both factors and is truncated: 10 at zoom 1.5 and size factor 1 gives
        // 15.
        style.setFont(new Font("Arial", Font.PLAIN, (int) (dis.readByte() * AppState.zoomFactor * AppState.drawingsSizeFactor)));
        // Counts are one signed byte, so at most 127 rows or actions.
        int rows = dis.readByte();
        for (int i = 0; i < rows; i++) {
            WarningRow row = new WarningRow(WarningRow.firstLineKind);
            row.value.loadFrom(dis);
            ((IButtonP) painter).labelTable.rows.addElement(row);
        }
        int actions = dis.readByte();
        for (int i = 0; i < actions; i++) {
            RuntimeMouseAction action = new RuntimeMouseAction();
            action.loadFrom(dis);
            painter.actionTable.rows.addElement(action);
        }
        // The extra fields of a curve or alarm list follow the actions, so they are read last.
        if (kind == 3) registerCurve((TrendCurve) painter, dis);
        if (kind == 4) registerAlarmList((AlarmList) painter, dis);
        return painter;
    }

    private void registerCurve(TrendCurve curve, DataInputStream dis) throws Exception {
        String groupKind = dis.readUTF();
        String group = dis.readUTF();
        // Every field is read even when it goes unused, so the stream stays at the next object.
        curve.value.loadFrom(dis);
        curve.actions.loadFrom(dis);
        // Read for each curve, but only the first curve of a ROFST group keeps it.
        ActionValue xMax = new ActionValue();
        xMax.loadFrom(dis);
        int mode = dis.readByte();
        curve.yMin = dis.readInt();
        curve.yMax = dis.readInt();
        if (groupKind.equals("ROFST")) {
            // Curves of the same group name share one tracker, keyed with the prefix.
            LoadTracker tracker = (LoadTracker) AppState.rofstGroups.get(AppState.rofstGroupPrefix + group);
            // The first curve read sets the group's actions, xmax and mode; later curves only
            // join.
            if (tracker == null) {
                tracker = new LoadTracker();
                tracker.actions = curve.actions;
                // A command value without a name counts as no actions.
                tracker.hasActions = curve.actions.name.length() > 0;
                tracker.xMaxEntry = xMax;
                tracker.mode = mode;
                AppState.rofstGroups.put(AppState.rofstGroupPrefix + group, tracker);
            }
            tracker.curves.addElement(curve);
        } else {
            CurveEntry entry = new CurveEntry();
            entry.value = curve.value;
            entry.curve = curve;
            // Any kind other than MON or ROFST goes to the MOFT curves.
            java.util.Properties groups = groupKind.equals("MON") ? AppState.monCurves : AppState.moftCurves;
            // The group's list is made when its first curve is read.
            if (!groups.containsKey(group)) groups.put(group, new Vector<>());
            ((Vector) groups.get(group)).addElement(entry);
        }
    }

    private void registerAlarmList(AlarmList list, DataInputStream dis) throws Exception {
        String name = dis.readUTF();
        list.actions = new ActionValue();
        list.actions.loadFrom(dis);
        String file = dis.readUTF();
        // An empty file name is stored as null.
        list.source = (file.length() > 0) ? file : null;
        // A later list of the same name replaces the earlier one.
        AppState.offlineAlarmLists.put(name, list);
    }

    public Component getLayout() {
        return layout;
    }

    public File getSourceFile() {
        return sourceFile;
    }

    public Rectangle getViewArea() {
        return viewArea;
    }

    // an attached view takes the mouse events
    public void attach() {
        attached = true;
    }

    public void detach() {
        attached = false;
    }

    public void draw(Graphics g) {
        // Nothing is drawn until the runtime is active.
        if (!AppState.runtimeActive) return;
        for (int i = 0; i < painters.size(); i++) ((Painter) painters.elementAt(i)).draw(g);
    }

    public void mouseDown(int x, int y) {
        EPainter painter = painterAt(x, y);
        if (painter == null) return;
        // Repaints after every hit, since a click may change the values shown.
        painter.handleClick(x, y);
        owner.repaint();
    }

    public void mouseUp(int x, int y) {
        EPainter painter = painterAt(x, y);
        if (painter == null) return;
        // Runs on the painter under the release point, which may not be the one pressed.
        painter.runActions(RuntimeMouseAction.mouseUpEvent);
        owner.repaint();
    }

    // the top most painter under the pointer that takes clicks
    private EPainter painterAt(int x, int y) {
        // A detached view takes no clicks.
        if (!attached) return null;
        // From the end, so the painter drawn on top wins.
        for (int i = painters.size() - 1; i >= 0; i--) {
            MPainter painter = (MPainter) painters.elementAt(i);
            if ((painter instanceof EPainter) && painter.getConfig().contains(x, y)) return (EPainter) painter;
        }
        return null;
    }
}
