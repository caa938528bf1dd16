import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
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

/**
 * Stand-in for the screen editor (the program that draws the views, which is not rebuilt here).
 *
 * <p>
 * Writes the sample project's views in the binary layout that TeqPicture reads.
 * Usage: java ScreenEditor.java PROJECT_FOLDER
 */
public class ScreenEditor {
    static final int button = 1, list = 2;
    static final int mouseDown = 0, mouseUp = 1;
    static final int writeSourceToDestination = 2;

    private final List<byte[]> objects = new ArrayList<>();

    /**
     * A painter: its kind, place and size, label rows {type, name} and its actions.
     */
    ScreenEditor painter(int kind, int x, int y, int w, int h, String[][] rows, byte[]... actions) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        boolean filled = actions.length > 0 || kind == list;
        out.writeByte(kind);
        out.writeInt(x);
        out.writeInt(y);
        out.writeInt(w);
        out.writeInt(h);
        out.writeBoolean(filled);
        out.writeBoolean(filled);
        out.writeInt(0x000000);
        out.writeInt(0xC0C0C0);
        out.writeByte(filled ? 1 : 0);
        out.writeByte(14);
        out.writeByte(rows.length);
        for (String[] row : rows) value(out, row[0], row[1]);
        out.writeByte(actions.length);
        for (byte[] action : actions) out.write(action);
        objects.add(bytes.toByteArray());
        return this;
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
        out.writeInt(objects.size());
        for (byte[] object : objects) out.write(object);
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
        // the message box view is only in the project's zip archive
        byte[] board = new ScreenEditor()
            .painter(button, 10, 10, 300, 30, rows(row("TEXT", "Messages")))
            .painter(button, 10, 50, 600, 60, rows(row("CONTAINER", "MessageBoxCO")))
            .painter(button, 10, 120, 140, 30, rows(row("TEXT", "Back")), action(mouseDown, writeSourceToDestination, "TEQ FILE", "", "CONTAINER", "LastPage"))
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
    }
}
