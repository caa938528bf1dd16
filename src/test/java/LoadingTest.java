/*
 * Tests how a project loads. They cover view files found in a zip archive whatever the case of the
 * name, and page parameters overridden from CSV files whose byte order mark sets the charset. They
 * also cover a preload image list and the loading mode that keeps only the shown view. Each test
 * changes hmi.params before it calls startAndWait.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.Vector;
import org.junit.Rule;
import org.junit.Test;

public class LoadingTest {
    @Rule
    public final HmiFixture hmi = new HmiFixture();

    /**
     * Each element of teqSlots is itself a Vector whose first element is that slot's picture. A
     * null there means the view in slot nr is not loaded, as the keep-nothing test expects.
     */
    private Object slotPicture(int nr) {
        return ((Vector) hmi.applet.teqSlots.elementAt(nr)).elementAt(0);
    }

    @Test
    public void viewsAreTakenFromTheZipArchiveWhateverTheCaseOfTheirNames() {
        hmi.startAndWait();
        // The file is absent from the project folder, and the archive holds it only under a
        // lower-case entry name. Slot 2 can therefore only come from the archive, so the match on
        // the entry name ignores case while the source file name stays mixed-case.
        assertFalse(new File(hmi.project, "Board.teq").exists());
        assertTrue(((ZipArchive) AppState.zipArchives.get(0)).entryNames.contains("board.teq"));
        assertEquals("Board.teq", ((TeqPicture) slotPicture(2)).getSourceFile().getName());
    }

    /**
     * Writes the mark, then the text encoded in the given charset, so a reader must take the
     * charset from the mark. For example, a 2-byte mark and a 10-byte body give a 12-byte file
     * whose body starts at offset 2.
     */
    private void csv(String name, String charset, byte[] mark, String text) throws Exception {
        byte[] body = text.getBytes(Charset.forName(charset));
        byte[] all = new byte[mark.length + body.length];
        System.arraycopy(mark, 0, all, 0, mark.length);
        System.arraycopy(body, 0, all, mark.length, body.length);
        Files.write(new File(hmi.project, name).toPath(), all);
    }

    @Test
    public void csvFilesOverrideThePageParametersInTheCharsetOfTheirByteOrderMark() throws Exception {
        csv("static.csv", "UTF-16BE", new byte[] {(byte) 0xFE, (byte) 0xFF}, "Parameter,Value\nTEQ1Name,Second.teq\nMainTEQName,Board.teq\n");
        // The second file uses semicolons and sets MainTEQName again. The assertions expect its
        // value, so the tags file wins over static.csv.
        csv("tags.csv", "UTF-16LE", new byte[] {(byte) 0xFF, (byte) 0xFE}, "Parameter;Value\nMainTEQName;Second.teq\n");
        // With TEQ1Name gone from the parameters, the value checked below can only come from
        // static.csv.
        hmi.params.remove("TEQ1Name");
        hmi.params.put("StaticHTMLTagsFileName", "static.csv");
        hmi.params.put("IMASTERHTMLTAGSFILENAME", "tags.csv");
        hmi.startAndWait();
        assertEquals("Second.teq", hmi.applet.getParameter("TEQ1Name"));
        assertEquals("Second.teq", hmi.applet.getCurrentPicture().getSourceFile().getName());
    }

    @Test
    public void theImagesOfThePreloadListAreLoaded() {
        hmi.params.put("PreloadImageListFileName", "preload.txt");
        hmi.startAndWait();
        assertEquals(1, hmi.applet.preloadImages.size());
        assertTrue(AppState.preloadedImages.get("logo.png") instanceof java.awt.Image);
    }

    @Test
    public void inTheKeepNothingModeViewsLoadWhenShownAndTheOthersAreReleased() {
        hmi.params.put("SpiderHTMLVersion", "7");
        hmi.params.put("LoadingMode", IMaster.loadModeKeepNothing);
        hmi.startAndWait();
        // Slot 1 is empty right after start. The click must load it, then slot 0 must be released
        // while slot 2 stays loaded.
        assertNull(slotPicture(1));
        hmi.click("Second view");
        HmiFixture.waitFor(() -> slotPicture(1) != null && hmi.applet.getCurrentPicture() == slotPicture(1));
        assertNull(slotPicture(0));
        assertNotNull(slotPicture(2));
    }
}
