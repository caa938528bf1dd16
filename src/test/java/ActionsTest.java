import static org.junit.Assert.*;

import java.awt.FileDialog;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicBoolean;
import org.junit.Rule;
import org.junit.Test;

public class ActionsTest {
    @Rule
    public final HmiFixture hmi = new HmiFixture();
    private TagStore store;

    /**
     * The store is taken after start so it is this run's store. Clicks reach only an attached
     * view, so the wait needs both the file name and attachment.
     */
    private void showActions() {
        hmi.startAndWait();
        store = AppState.tagStore;
        hmi.click("Actions");
        HmiFixture.waitFor(() -> shown().equals("Actions.teq") && hmi.attached());
    }

    private String shown() {
        // Only the file name is compared, so a view loaded from a path such as teq/Second.teq
        // still reads as Second.teq.
        return hmi.applet.getCurrentPicture().getSourceFile().getName();
    }

    // name, value, ...: set on the server, then read back by the applet
    private void set(String... pairs) {
        // All pairs are written first, then polled until every one is read back, so the next click
        // sees all of them at once.
        for (int i = 0; i < pairs.length; i += 2) hmi.server.tags.put(pairs[i], pairs[i + 1]);
        HmiFixture.waitFor(() -> {
            for (int i = 0; i < pairs.length; i += 2) if (!store.getValue(pairs[i]).equals(pairs[i + 1])) return false;
            return true;
        });
    }

    // clicks the button whose file dialog chooses this file: a hide that comes before the dialog
    // runs its modal loop is lost, so the file is chosen and the dialog hidden again, showing or
    // not, until the click returns
    private void clickChoosing(String text, File file) throws Exception {
        // Set once the click has returned; it ends the chooser loop.
        AtomicBoolean returned = new AtomicBoolean();
        Thread chooser = new Thread(() -> {
            while (!returned.get()) {
                for (Window w : Window.getWindows()) {
                    if (w instanceof FileDialog) {
                        ((FileDialog) w).setDirectory(file.getParent());
                        ((FileDialog) w).setFile(file.getName());
                        w.setVisible(false);
                    }
                }
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        chooser.start();
        try {
            // The click runs through invokeAndWait and blocks while the modal dialog is up, which
            // is why the dialog is answered from another thread.
            hmi.click(text);
        } finally {
            // Set in finally so the chooser stops even if the click throws; join keeps it from
            // outliving the test.
            returned.set(true);
            chooser.join();
        }
    }

    @Test
    public void anActionRunsOnlyWhenItsConditionHolds() {
        showActions();
        set("Pump", "0");
        hmi.click("Pump on if low");
        // With Pump at 0, the click writes 1 to the server. Once Level is 60, the same click
        // leaves Pump at 0.
        assertEquals("1", hmi.server.tags.get("Pump"));
        set("Level", "60", "Pump", "0");
        hmi.click("Pump on if low");
        assertEquals("0", store.getValue("Pump"));
        hmi.click("Alarm check");
        assertEquals("1", store.getValue("Alarm"));
        set("Alarm", "0", "Pump", "1");
        hmi.click("Alarm check");
        assertEquals("0", store.getValue("Alarm"));
        set("Level", "95");
        hmi.click("Alarm check");
        assertEquals("1", store.getValue("Alarm"));
    }

    @Test
    public void writeSourceToDestinationJumpsToViewsCallsCgiAndPlaysSounds() {
        // Overrides the fixture's TEQ1Name so that view nr 1 is loaded from a subfolder path.
        hmi.params.put("TEQ1Name", "teq/Second.teq");
        hmi.startAndWait();
        hmi.click("Second view");
        HmiFixture.waitFor(() -> shown().equals("Second.teq"));
        hmi.click("Main view");
        HmiFixture.waitFor(() -> shown().equals("Main.teq"));
        hmi.click("Actions");
        HmiFixture.waitFor(() -> shown().equals("Actions.teq"));
        // The view jump is tried with htmlVersion 1, then htmlVersion 4 is restored for the
        // following clicks.
        hmi.applet.htmlVersion = 1;
        hmi.click("View nr 1");
        HmiFixture.waitFor(() -> shown().equals("Second.teq"));
        hmi.applet.htmlVersion = 4;
        hmi.click("Main view");
        hmi.click("Actions");
        HmiFixture.waitFor(() -> shown().equals("Actions.teq"));
        hmi.click("Reset counter");
        assertEquals("0", hmi.server.tags.get("Counter"));
        hmi.click("Alarm sound");
        // The fixture records the clip's URL instead of playing it; the file name resolves against
        // the document base.
        assertEquals(hmi.getDocumentBase() + "alarm.au", hmi.playedClips.get(0).toString());
    }

    @Test
    public void incrementAddRemoveRemoveLineAndToggle() {
        showActions();
        set("OperandA", "5", "Text", "abxabx");
        // Traced: 5 + 1 = 6, then 6 + 0.5 = 6.5. Remove x drops every x ("abxabx" to "abab"), and
        // Add x appends one.
        hmi.click("A+1");
        assertEquals("6", store.getValue("OperandA"));
        hmi.click("A+0.5");
        assertEquals("6.5", store.getValue("OperandA"));
        hmi.click("Remove x");
        assertEquals("abab", store.getValue("Text"));
        hmi.click("Add x");
        assertEquals("ababx", store.getValue("Text"));
        store.setValue("Lines", "#!kept\\nfirst\\nsecond");
        hmi.click("Remove line 0");
        assertEquals("#!kept\\nsecond\\n", store.getValue("Lines"));
        set("Pump", "0");
        hmi.click("Toggle pump");
        assertEquals("1", hmi.server.tags.get("Pump"));
        hmi.click("Toggle pump");
        assertEquals("0", hmi.server.tags.get("Pump"));
    }

    @Test
    public void operationResultsOfEveryOperator() {
        showActions();
        // Each case holds operator, A, B and the expected Result. "unchanged" means Result keeps
        // its preset text, as for 1 / 0 or ACOS 2. null means it is not checked. Example: LSR -8
        // by 28 takes 0xFFFFFFF8 >>> 28 = 15. NOT 0 is -1, DIV 7 2 gives 3, while / gives
        // 3.5000000000.
        String[][] cases = {
            {"+", "2.5", "1.25", "3.75"}, {"-", "5", "7", "-2"}, {"*", "1.5", "4", "6.0"}, {"/", "7", "2", "3.5000000000"}, {"/", "1", "0", "unchanged"},
            {"%", "7", "3", "1"}, {"MULT", "3", "4", "12"}, {"DIV", "7", "2", "3"}, {"ADD", "2", "3", "5"}, {"SUB", "2", "3", "-1"},
            {"AND", "6", "3", "2"}, {"OR", "6", "3", "7"}, {"XOR", "6", "3", "5"}, {"NOT", "0", "", "-1"}, {"LSL", "1", "3", "8"},
            {"LSR", "-8", "28", "15"}, {"ASR", "-8", "1", "-4"}, {"STRLEN", "abcd", "", "4"}, {"GETCHAR2STR", "abc", "1", "b"},
            {"GETCHAR2INT", "abc", "1", "98"}, {"SIN", "0", "", "0.0"}, {"COS", "0", "", "1.0"}, {"ASIN", "1", "", "1.5707963267948966"},
            {"ACOS", "2", "", "unchanged"}, {"TXT2UTS", "2026-01-02 03:04:05", "0", null}};
        for (String[] c : cases) {
            set("Operator", c[0], "OperandA", c[1], "OperandB", c[2], "Result", "unchanged");
            hmi.click("Calculate");
            if (c[3] != null) assertEquals(c[0], c[3], store.getValue("Result"));
        }
        // The TXT2UTS seconds are fed into UTS2TXT, so the round trip must give back the same
        // text.
        String seconds = store.getValue("Result");
        set("Operator", "UTS2TXT", "OperandA", seconds, "OperandB", "0");
        hmi.click("Calculate");
        assertEquals("2026-01-02 03:04:05", store.getValue("Result"));
    }

    @Test
    public void localFilesAreWrittenAndAppendedWithTheirStatus() throws Exception {
        showActions();
        File file = new File(hmi.project, "local.txt");
        clickChoosing("Choose file", file);
        // The chosen file's path lands in FilePath, which the write and append actions use.
        assertEquals(file.getPath(), store.getValue("FilePath"));
        hmi.click("Write file");
        hmi.click("Append file");
        // One write followed by one append leaves the line twice. Each action's status variable
        // reads 1 on success.
        assertEquals("HMI line\nHMI line\n", new String(Files.readAllBytes(file.toPath())));
        assertEquals("1", store.getValue(AppState.writeVarName));
        assertEquals("1", store.getValue(AppState.appendVarName));
        set("FilePath", new File(hmi.project, "no/such/folder.txt").getPath());
        hmi.click("Write file");
        assertEquals("-1", store.getValue(AppState.writeVarName));
    }

    @Test
    public void fieldDownloadPostsTheChosenFileToTheServer() throws Exception {
        showActions();
        File local = Files.createTempFile("recipe", ".txt").toFile();
        Files.write(local.toPath(), "speed=3\n".getBytes());
        clickChoosing("Upload file", local);
        assertEquals("speed=3\n", new String(Files.readAllBytes(new File(hmi.project, local.getName()).toPath())));
    }

    @Test
    public void painterOriginAndExternClassAction() {
        showActions();
        hmi.click("Beep");
        hmi.click("Where am I");
        // The painter found by its leading "160" shows x, y, width and height as its text.
        assertEquals("160 220 140 25", hmi.painter("160").getConfig().getStyle().getText());
        hmi.click("Extern action");
        // The external class action runs and writes its text into the store.
        assertEquals("Level is 42", store.getValue("ExternResult"));
    }
}
