import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.imageio.ImageIO;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

/**
 * Stand-in for the screen editor (the program that draws the views, which is not part of this project).
 *
 * <p>
 * Writes the sample project's views in the binary layout that TeqPicture reads.
 * Usage: java ScreenEditor.java PROJECT_FOLDER
 */
public class ScreenEditor {
    static final int button = 1, list = 2;
    static final int mouseDown = 0;
    static final int writeSourceToDestination = 2, fieldDownload = 5, doBeep = 11, increment = 14, add = 16, remove = 17, removeLine = 18;
    static final int toggle = 19, operationResult = 21, writeLocalFile = 22, appendLocalFile = 23, getLocalFileName = 24, externClass = 27;
    static final int orgX = 32, orgY = 33, orgW = 34, orgH = 35;

    /**
     * A painter: its kind, place and size, label rows {type, name} and its actions.
     */
    private final List<ByteArrayOutputStream> streams = new ArrayList<>();

    ScreenEditor painter(int kind, int x, int y, int w, int h, String[][] rows, byte[]... actions) throws IOException {
        DataOutputStream out = place(kind, x, y, w, h, actions.length > 0 || kind == list);
        out.writeByte(rows.length);
        for (String[] row : rows) value(out, row[0], row[1]);
        out.writeByte(actions.length);
        for (byte[] action : actions) out.write(action);
        return this;
    }

    /**
     * A trend curve of a MON, MOFT or ROFST group: its tag, the group's command and xmax values
     * {type, name}, the ROFST mode and the value range.
     */
    ScreenEditor trend(int x, int y, int w, int h, String groupKind, String group, String[] tag, String[] command, String[] xMax, int mode, int yMax) throws IOException {
        DataOutputStream out = place(3, x, y, w, h, true);
        out.writeByte(0);
        out.writeByte(0);
        out.writeUTF(groupKind);
        out.writeUTF(group);
        value(out, tag[0], tag[1]);
        value(out, command[0], command[1]);
        value(out, xMax[0], xMax[1]);
        out.writeByte(mode);
        out.writeInt(0);
        out.writeInt(yMax);
        return this;
    }

    ScreenEditor alarmList(int x, int y, int w, int h, String name, String[] command, String file) throws IOException {
        DataOutputStream out = place(4, x, y, w, h, true);
        out.writeByte(0);
        out.writeByte(0);
        out.writeUTF(name);
        value(out, command[0], command[1]);
        out.writeUTF(file);
        return this;
    }

    // a new object: kind, place, size and drawing style
    private DataOutputStream place(int kind, int x, int y, int w, int h, boolean filled) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        streams.add(bytes);
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(kind);
        out.writeInt(x);
        out.writeInt(y);
        out.writeInt(w);
        out.writeInt(h);
        out.writeBoolean(filled);
        out.writeBoolean(filled);
        out.writeInt(0x000000);
        out.writeInt(kind == button || kind == list ? 0xC0C0C0 : 0xFFFFFF);
        out.writeByte(filled && kind != 4 ? 1 : 0);
        out.writeByte(kind == 4 ? 11 : 14);
        return out;
    }

    static void value(DataOutputStream out, String type, String name) throws IOException {
        out.writeUTF(type);
        out.writeUTF(name);
    }

    /**
     * An action without condition: event, action code, destination, source and operands
     * {type, name}.
     */
    static byte[] action(int event, int code, String destType, String destName, String srcType, String srcName, String[]... infos) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(0);
        out.writeByte(event);
        out.writeByte(code);
        value(out, destType, destName);
        value(out, srcType, srcName);
        out.writeByte(infos.length);
        for (String[] info : infos) value(out, info[0], info[1]);
        return bytes.toByteArray();
    }

    /**
     * The action that runs only when left op right holds (kind 1), or else when left2 op2 right2
     * holds (kind 2, chain mode ELSE).
     */
    static byte[] when(byte[] action, String[] left, String op, String[] right, String[]... orElse) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(orElse.length == 0 ? 1 : 2);
        out.write(action, 1, action.length - 1);
        if (orElse.length > 0) out.writeUTF("ELSE");
        value(out, left[0], left[1]);
        out.writeUTF(op);
        value(out, right[0], right[1]);
        if (orElse.length > 0) {
            value(out, orElse[0][0], orElse[0][1]);
            out.writeUTF(orElse[1][0]);
            value(out, orElse[2][0], orElse[2][1]);
        }
        return bytes.toByteArray();
    }

    static String[] row(String type, String name) {
        return new String[] {type, name};
    }

    static String[][] rows(String[]... rows) {
        return rows;
    }

    byte[] bytes(int width, int height, int background) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeShort(102);
        out.writeInt(width);
        out.writeInt(height);
        out.writeInt(background);
        out.writeInt(streams.size());
        for (ByteArrayOutputStream object : streams) object.writeTo(out);
        return bytes.toByteArray();
    }

    void write(File file, int width, int height, int background) throws IOException {
        Files.write(file.toPath(), bytes(width, height, background));
    }

    static byte[] jump(String teqName) throws IOException {
        return action(mouseDown, writeSourceToDestination, "TEQ FILE", "", "TEXT", teqName);
    }

    public static void main(String[] args) throws IOException {
        File folder = new File(args[0]);
        new ScreenEditor()
            .painter(button, 10, 10, 300, 30, rows(row("TEXT", "Main view")))
            .painter(button, 10, 50, 300, 30, rows(row("TEXT", "Tank level:"), row("PPO", "TankLevel")))
            .painter(button, 10, 90, 140, 30, rows(row("TEXT", "Pump on")), action(mouseDown, writeSourceToDestination, "TAG", "Pump", "TEXT", "1"))
            .painter(button, 170, 90, 140, 30, rows(row("TEXT", "Pump off")), action(mouseDown, writeSourceToDestination, "TAG", "Pump", "TEXT", "0"))
            .painter(button, 10, 130, 300, 30, rows(row("TEXT", "Pump:"), row("TAG", "Pump")))
            .painter(button, 10, 170, 140, 30, rows(row("TEXT", "Second view")), jump("Second.teq"))
            .painter(button, 170, 170, 140, 30, rows(row("TEXT", "Missing view")), jump("Missing.teq"))
            .painter(button, 170, 250, 140, 30, rows(row("TEXT", "Actions")), jump("Actions.teq"))
            .painter(button, 170, 290, 140, 30, rows(row("TEXT", "Trends")), jump("Trends.teq"))
            .painter(button, 10, 210, 140, 30, rows(row("TEXT", "Help page")), action(mouseDown, writeSourceToDestination, "URL", "_blank", "TEXT", "help.html"))
            .painter(list, 170, 210, 140, 30, rows(row("TAG", "Mode"), row("TEXT", "Auto"), row("TEXT", "Manual"), row("TEXT", "Off")))
            .painter(button, 10, 250, 140, 30, rows(row("TEXT", "Leave HMI")), action(mouseDown, writeSourceToDestination, "URL", "_self", "TEXT", "help.html"))
            .write(new File(folder, "Main.teq"), 640, 400, 0xFFFFFF);
        new ScreenEditor()
            .painter(button, 10, 10, 300, 30, rows(row("TEXT", "Second view")))
            .painter(button, 10, 50, 300, 30, rows(row("TEXT", "Counter:"), row("TAG", "Counter")))
            .painter(button, 10, 90, 140, 30, rows(row("TEXT", "Main view")), jump("Main.teq"))
            .painter(button, 10, 130, 400, 30, rows(row("TEXT", "Date and time:"), row("CONTAINER", "DateTimeCO")))
            .painter(button, 10, 170, 400, 30, rows(row("TEXT", "Blink:"), row("CONTAINER", "BlinkCO"), row("TEXT", "counter:"), row("CONTAINER", "AutoIncrementCO")))
            .painter(button, 10, 210, 400, 30, rows(row("TEXT", "Seconds without a click:"), row("CONTAINER", "InactivitySecondsCO")))
            .painter(button, 10, 250, 600, 30, rows(row("TEXT", "Host:"), row("CONTAINER", "LocalHostNameCO"), row("CONTAINER", "LocalHostAddressCO")))
            .write(new File(folder, "Second.teq"), 640, 400, 0xE0FFE0);
        String[] operators = {"+", "-", "*", "/", "%", "MULT", "DIV", "ADD", "SUB", "AND", "OR", "XOR", "NOT", "LSL", "LSR", "ASR",
            "STRLEN", "GETCHAR2STR", "GETCHAR2INT", "SIN", "COS", "ASIN", "ACOS", "UTS2TXT", "TXT2UTS"};
        String[][] operatorRows = new String[operators.length + 1][];
        operatorRows[0] = row("VARIABLE", "Operator");
        for (int i = 0; i < operators.length; i++) operatorRows[i + 1] = row("TEXT", operators[i]);
        String[] a = row("VARIABLE", "OperandA"), b = row("VARIABLE", "OperandB");
        new ScreenEditor()
            .painter(button, 10, 10, 140, 25, rows(row("TEXT", "A+1")), action(mouseDown, increment, "VARIABLE", "OperandA", "TEXT", "1"))
            .painter(button, 160, 10, 140, 25, rows(row("TEXT", "A+0.5")), action(mouseDown, increment, "VARIABLE", "OperandA", "TEXT", "0.5"))
            .painter(button, 310, 10, 140, 25, rows(row("TEXT", "B+1")), action(mouseDown, increment, "VARIABLE", "OperandB", "TEXT", "1"))
            .painter(list, 460, 10, 170, 25, operatorRows)
            .painter(button, 10, 40, 140, 25, rows(row("TEXT", "Calculate")), action(mouseDown, operationResult, "VARIABLE", "Result", "VARIABLE", "Operator", a, b))
            .painter(button, 160, 40, 470, 25, rows(row("TEXT", "A:"), a, row("TEXT", "B:"), b, row("TEXT", "Result:"), row("VARIABLE", "Result")))
            .painter(button, 10, 70, 140, 25, rows(row("TEXT", "Add x")), action(mouseDown, add, "VARIABLE", "Text", "TEXT", "x"))
            .painter(button, 160, 70, 140, 25, rows(row("TEXT", "Remove x")), action(mouseDown, remove, "VARIABLE", "Text", "TEXT", "x"))
            .painter(button, 310, 70, 320, 25, rows(row("TEXT", "Text:"), row("VARIABLE", "Text")))
            .painter(button, 10, 100, 140, 25, rows(row("TEXT", "Add line")), action(mouseDown, add, "LIST", "Lines", "TEXT", "line\\n"))
            .painter(button, 160, 100, 140, 25, rows(row("TEXT", "Remove line 0")), action(mouseDown, removeLine, "LIST", "Lines", "TEXT", "0"))
            .painter(button, 310, 100, 320, 25, rows(row("TEXT", "Lines:"), row("LIST", "Lines")))
            .painter(button, 10, 130, 140, 25, rows(row("TEXT", "Toggle pump")), action(mouseDown, toggle, "NONE", "", "TAG", "Pump"))
            .painter(button, 160, 130, 140, 25, rows(row("TEXT", "Pump on if low")),
                when(action(mouseDown, writeSourceToDestination, "TAG", "Pump", "TEXT", "1"), row("PPO", "TankLevel"), "<", row("TEXT", "50")))
            .painter(button, 310, 130, 140, 25, rows(row("TEXT", "Alarm check")),
                when(action(mouseDown, writeSourceToDestination, "VARIABLE", "Alarm", "TEXT", "1"), row("PPO", "TankLevel"), ">", row("TEXT", "90"),
                    row("TAG", "Pump"), row("=", ""), row("TEXT", "0")))
            .painter(button, 460, 130, 170, 25, rows(row("TEXT", "Pump:"), row("TAG", "Pump"), row("TEXT", "Alarm:"), row("VARIABLE", "Alarm")))
            .painter(button, 10, 160, 140, 25, rows(row("TEXT", "Choose file")), action(mouseDown, getLocalFileName, "VARIABLE", "FilePath", "NONE", ""))
            .painter(button, 160, 160, 140, 25, rows(row("TEXT", "Write file")), action(mouseDown, writeLocalFile, "VARIABLE", "FilePath", "TEXT", "HMI line\n"))
            .painter(button, 310, 160, 140, 25, rows(row("TEXT", "Append file")), action(mouseDown, appendLocalFile, "VARIABLE", "FilePath", "TEXT", "HMI line\n"))
            .painter(button, 460, 160, 170, 25, rows(row("TEXT", "Upload file")), action(mouseDown, fieldDownload, "NONE", "", "NONE", ""))
            .painter(button, 10, 190, 620, 25, rows(row("TEXT", "File:"), row("VARIABLE", "FilePath"), row("TEXT", "write:"),
                row("VARIABLE", "WriteLocalFileStatus"), row("TEXT", "append:"), row("VARIABLE", "AppendLocalFileStatus")))
            .painter(button, 10, 220, 140, 25, rows(row("TEXT", "Beep")), action(mouseDown, doBeep, "NONE", "", "NONE", ""))
            .painter(button, 160, 220, 140, 25, rows(row("TEXT", "Where am I")), action(mouseDown, orgX, "VARIABLE", "OrgX", "NONE", ""),
                action(mouseDown, orgY, "VARIABLE", "OrgY", "NONE", ""), action(mouseDown, orgW, "VARIABLE", "OrgW", "NONE", ""),
                action(mouseDown, orgH, "VARIABLE", "OrgH", "NONE", ""))
            .painter(button, 310, 220, 320, 25, rows(row("VARIABLE", "OrgX"), row("VARIABLE", "OrgY"), row("VARIABLE", "OrgW"), row("VARIABLE", "OrgH")))
            .painter(button, 10, 250, 140, 25, rows(row("TEXT", "Extern action")),
                action(mouseDown, externClass, "VARIABLE", "ExternResult", "TEXT", "ExampleAction", row("TEXT", "Level is"), row("PPO", "TankLevel")))
            .painter(button, 160, 250, 470, 25, rows(row("VARIABLE", "ExternResult")))
            .painter(button, 10, 280, 140, 25, rows(row("TEXT", "Reset counter")), action(mouseDown, writeSourceToDestination, "CGI", "", "TEXT", "cgi?Counter=0"))
            .painter(button, 160, 280, 140, 25, rows(row("TEXT", "Alarm sound")), action(mouseDown, writeSourceToDestination, "URL", "_blank", "TEXT", "alarm.au"))
            .painter(button, 310, 280, 140, 25, rows(row("TEXT", "Main view")), jump("Main.teq"))
            .painter(button, 460, 280, 170, 25, rows(row("TEXT", "View nr 1 (old pages)")), jump("1"))
            .write(new File(folder, "Actions.teq"), 640, 400, 0xFFFFE0);
        String[] none = row("NONE", ""), level = row("TAG", "Level");
        new ScreenEditor()
            .trend(10, 10, 200, 100, "MON", "Live", row("PPO", "TankLevel"), none, none, 0, 100)
            .trend(220, 10, 200, 100, "MOFT", "History", level, row("VARIABLE", "HistoryCmd"), none, 0, 100)
            .trend(430, 10, 200, 100, "ROFST", "Cycle", level, row("VARIABLE", "CycleCmd"), none, 3, 100)
            .trend(10, 120, 200, 100, "ROFST", "Days", level, row("VARIABLE", "DaysCmd"), row("VARIABLE", "DaysEnd"), 1, 100)
            .trend(220, 120, 200, 100, "ROFST", "Days", row("TAG", "Pump"), row("VARIABLE", "DaysCmd"), row("VARIABLE", "DaysEnd"), 1, 1)
            .alarmList(430, 120, 200, 100, "Alarms", row("VARIABLE", "AlarmCmd"), "alarms.txt")
            .painter(button, 10, 230, 140, 25, rows(row("TEXT", "Load history")), action(mouseDown, writeSourceToDestination, "VARIABLE", "HistoryCmd", "TEXT", "STARTLOADINGDATAS"))
            .painter(button, 160, 230, 140, 25, rows(row("TEXT", "Clear history")), action(mouseDown, writeSourceToDestination, "VARIABLE", "HistoryCmd", "TEXT", "STOPLOADINGDATAS"))
            .painter(button, 310, 230, 140, 25, rows(row("TEXT", "Load days")), action(mouseDown, writeSourceToDestination, "VARIABLE", "DaysCmd", "TEXT", "STARTLOADINGDATAS"))
            .painter(button, 460, 230, 170, 25, rows(row("TEXT", "Load cycle")), action(mouseDown, writeSourceToDestination, "VARIABLE", "CycleCmd", "TEXT", "STARTLOADINGDATAS"))
            .painter(button, 10, 260, 140, 25, rows(row("TEXT", "Load alarms")), action(mouseDown, writeSourceToDestination, "VARIABLE", "AlarmCmd", "TEXT", "STARTLOADDATAS"))
            .painter(button, 160, 260, 140, 25, rows(row("TEXT", "Clear alarms")), action(mouseDown, writeSourceToDestination, "VARIABLE", "AlarmCmd", "TEXT", "STOPLOADINGDATAS"))
            .painter(button, 310, 260, 140, 25, rows(row("TEXT", "Main view")), jump("Main.teq"))
            .painter(button, 460, 260, 170, 25, rows(row("TEXT", "Days end:"), row("VARIABLE", "DaysEnd")))
            .painter(button, 10, 290, 620, 25, rows(row("TEXT", "History:"), row("VARIABLE", "HistoryCmd"), row("TEXT", "Days:"), row("VARIABLE", "DaysCmd"),
                row("TEXT", "Cycle:"), row("VARIABLE", "CycleCmd"), row("TEXT", "Alarms:"), row("VARIABLE", "AlarmCmd")))
            .write(new File(folder, "Trends.teq"), 640, 400, 0xF0F0FF);
        // the message box view is only in the project's zip archive
        byte[] board = new ScreenEditor()
            .painter(button, 10, 10, 300, 30, rows(row("TEXT", "Messages")))
            .painter(button, 10, 50, 600, 220, rows(row("CONTAINER", "MessageBoxCO")))
            .painter(button, 10, 280, 140, 30, rows(row("TEXT", "Back")), action(mouseDown, writeSourceToDestination, "TEQ FILE", "", "CONTAINER", "LastPage"))
            .bytes(640, 400, 0xFFE0E0);
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(folder, "Plant.zip")))) {
            zip.putNextEntry(new ZipEntry("BOARD.TEQ"));
            zip.write(board);
        }
        new ScreenEditor()
            .painter(button, 0, 0, 100, 20, rows(row("TEXT", "init container")))
            .write(new File(folder, "INITCO.itq"), 640, 400, 0xFFFFFF);
        BufferedImage logo = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics g = logo.getGraphics();
        g.setColor(Color.blue);
        g.fillOval(0, 0, 64, 64);
        ImageIO.write(logo, "png", new File(folder, "logo.png"));
        // a short tone for the URL action that plays a sound
        byte[] tone = new byte[4000];
        for (int i = 0; i < tone.length; i++) tone[i] = (byte) (Math.sin(i * 2 * Math.PI * 440 / 8000) * 100);
        AudioFormat format = new AudioFormat(8000, 8, 1, true, false);
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(tone), format, tone.length), AudioFileFormat.Type.AU, new File(folder, "alarm.au"));
    }
}
