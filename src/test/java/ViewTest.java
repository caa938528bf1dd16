/*
 * Tests view loading in multi and single mode and a click that runs an object's action.
 */
import static org.junit.Assert.*;

import org.junit.Rule;
import org.junit.Test;

public class ViewTest {
    @Rule
    public final HmiFixture hmi = new HmiFixture();

    @Test
    public void multiModeLoadsTheIndexedViewsAndTheContainer() throws Exception {
        hmi.params.put("MainTEQName", "Second.teq");
        hmi.startAndWait();
        // Six slots, with the init container in the last one, number 5. The name lookup finds
        // board without its extension.
        assertEquals(6, hmi.applet.teqSlots.size());
        assertEquals(2, AppState.pictureNrForName("board"));
        assertEquals(5, AppState.pictureNrForName("INITCO.itq"));
        assertEquals("Second.teq", hmi.applet.getCurrentPicture().getSourceFile().getName());
    }

    @Test
    public void singleModeLoadsOneViewAndTheContainer() throws Exception {
        hmi.params.put("FirstFileIndex", "1");
        hmi.params.remove("LastFileIndex");
        hmi.startAndWait();
        // With only FirstFileIndex set, one view loads and the container takes slot 1.
        assertEquals(2, hmi.applet.teqSlots.size());
        assertEquals(1, AppState.pictureNrForName("INITCO.itq"));
        assertEquals("Main.teq", hmi.applet.getCurrentPicture().getSourceFile().getName());
    }

    @Test
    public void aClickRunsTheObjectsActionForItsEvent() throws Exception {
        hmi.startAndWait();
        hmi.click("Pump on");
        // The click writes 1 to the server tag Pump, and the label reading that tag shows it with
        // no wait.
        assertEquals("1", hmi.server.tags.get("Pump"));
        assertEquals("Pump: 1", hmi.painter("Pump:").getConfig().getStyle().getText());
        hmi.click("Second view");
        HmiFixture.waitFor(() -> hmi.applet.getCurrentPicture().getSourceFile().getName().equals("Second.teq"));
    }
}
