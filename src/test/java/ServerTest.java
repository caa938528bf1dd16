/*
 * Tests what the applet takes from the server: the service flags and versions of the server info,
 * the PPO entries and the reading of a PPO under its tag name, and the redraw after a value
 * changes. setUp starts the applet before each test, so every test sees a loaded project.
 */
import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

public class ServerTest {
    @Rule
    public final HmiFixture hmi = new HmiFixture();

    @Before
    public void setUp() {
        hmi.startAndWait();
    }

    @Test
    public void serverInfoFillsTheServiceFlagsAndVersions() {
        assertEquals("IMaster web server stand-in", hmi.applet.lsSrvName);
        assertTrue(hmi.applet.lsSrvActive && hmi.applet.cgiActive && hmi.applet.trdAlrActive && hmi.applet.fileOpActive);
        assertFalse(hmi.applet.ilrActive || hmi.applet.ilr2Active || hmi.applet.basicScriptActive || hmi.applet.zelsActive);
        assertEquals(1.0f, hmi.applet.cgiVersion, 0);
        assertEquals(0f, hmi.applet.ilrVersion, 0);
        assertTrue(hmi.applet.logLines.contains("LSSrvInfo_TRDALRActiv = true"));
    }

    @Test
    public void ppoFileFillsTheEntriesAndThePpoIsReadUnderItsTagName() {
        // The entry is keyed by its PPO name, while legacyName holds the server tag that the value
        // is read under.
        PpoEntry level = (PpoEntry) AppState.ppoEntries.get("TankLevel");
        assertEquals("Level", level.legacyName);
        assertEquals("0", level.minValue);
        assertEquals("100", level.maxValue);
        assertEquals("m3", level.unit);
        assertTrue(level.isWritable());
        assertEquals(1, AppState.writablePpoCount);
        // The label joins its text row and the PPO value with a blank: "Tank level:" and 42 give
        // "Tank level: 42".
        assertEquals("Tank level: 42", hmi.painter("Tank level").getConfig().getStyle().getText());
    }

    @Test
    public void aValueChangedOnTheServerIsDrawnAtTheNextPeriod() {
        hmi.server.tags.put("Level", "55");
        HmiFixture.waitFor(() -> hmi.painter("Tank level").getConfig().getStyle().getText().equals("Tank level: 55"));
        // Each image is taken only after the label shows the new value, so the pixel check below
        // compares two settled drawings.
        BufferedImage before = drawn();
        hmi.server.tags.put("Level", "7");
        HmiFixture.waitFor(() -> hmi.painter("Tank level").getConfig().getStyle().getText().equals("Tank level: 7"));
        BufferedImage after = drawn();
        boolean differs = false;
        // The test expects the Tank level label to lie in the region x 10 to 309, y 50 to 79.
        for (int x = 10; x < 310; x++) for (int y = 50; y < 80; y++) differs |= before.getRGB(x, y) != after.getRGB(x, y);
        assertTrue(differs);
    }

    /**
     * Paints the whole applet into a new 640 by 400 image, with no screen needed.
     */
    private BufferedImage drawn() {
        BufferedImage image = new BufferedImage(640, 400, BufferedImage.TYPE_INT_RGB);
        hmi.applet.paint(image.getGraphics());
        return image;
    }
}
