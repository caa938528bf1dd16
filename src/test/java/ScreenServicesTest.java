/*
 * Tests the services around the views: the warning message box and its label, and the containers
 * for time, blink, counting and inactivity. They also cover mirror mode, drop-down lists and URL
 * actions. Each test starts the applet through the HmiFixture rule and reads results through
 * AppState and the fixture server's tag map. Where a change comes after the call that caused it,
 * the test polls with waitFor.
 */
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.List;
import java.awt.event.ItemEvent;
import java.awt.image.BufferedImage;
import org.junit.Rule;
import org.junit.Test;

public class ScreenServicesTest {
    @Rule
    public final HmiFixture hmi = new HmiFixture();

    /**
     * Name of the file of the picture now on screen; the tests compare it to see that a view
     * change happened.
     */
    private String shown() {
        return hmi.applet.getCurrentPicture().getSourceFile().getName();
    }

    // a view that has no file: its load gives two warnings, which show the message box view
    private void showWarningsOfAMissingView() {
        // A LastFileIndex of 5 brings slot 5 into the load, and TEQ5Name names a file the project
        // lacks.
        hmi.params.put("LastFileIndex", "5");
        hmi.params.put("TEQ5Name", "Missing.teq");
        hmi.startAndWait();
        HmiFixture.waitFor(() -> shown().equals("Board.teq"));
    }

    @Test
    public void warningsShowTheMessageBoxViewAndTheWarningButtonLeadsBackToIt() {
        showWarningsOfAMissingView();
        // The message box container lists the missing file indented by two blanks.
        assertTrue(AppState.tagStore.getValue("MessageBoxCO").contains("  Missing.teq"));
        hmi.click("Back");
        HmiFixture.waitFor(() -> shown().equals("Main.teq") && AppState.warningDisplayState == 1);
        // Clearing the container first lets the checks below prove that the click rebuilt its text
        // from the stored warnings.
        AppState.tagStore.setValue("MessageBoxCO", "");
        // The click at (5, 5) must reset the display state to 0 and empty warningMessages. It must
        // also write the error heading and the warning lines, joined by CRLF, into the container
        // before the message box view shows again.
        hmi.click(5, 5);
        assertEquals(0, AppState.warningDisplayState);
        assertTrue(hmi.applet.warningMessages.isEmpty());
        assertTrue(AppState.tagStore.getValue("MessageBoxCO").startsWith(AppState.teqLoadErrorMessage + "\r\n  Missing.teq\r\n"));
        HmiFixture.waitFor(() -> shown().equals("Board.teq"));
    }

    @Test
    public void theMessageBoxLabelDrawsEachWarningOnItsOwnLine() {
        showWarningsOfAMissingView();
        // painter finds the object whose label holds the error heading. It is drawn onto a white
        // 640 by 400 image so that pixels in its text color stand out.
        IButtonP label = hmi.painter(AppState.teqLoadErrorMessage);
        DrawStyle style = label.getConfig().getStyle();
        BufferedImage image = new BufferedImage(640, 400, BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, 640, 400);
        label.draw(g);
        // the bands of pixel rows in the box that hold some of the text
        int bands = 0;
        boolean inked = false;
        // A band starts at each row holding text-colored pixels that follows a row without any.
        // For example, inked rows 3 to 9 and 15 to 21 give two bands, one per drawn line.
        for (int y = style.getY(); y < style.getY() + style.getHeight(); y++) {
            boolean ink = false;
            for (int x = style.getX(); x < style.getX() + style.getWidth(); x++) ink |= image.getRGB(x, y) == style.getTextColor().getRGB();
            if (ink && !inked) bands++;
            inked = ink;
        }
        // Two or more bands means the heading and the warning were not drawn on one line.
        assertTrue("lines drawn: " + bands, bands >= 2);
    }

    @Test
    public void containersCountTimeBlinkAndInactivity() throws Exception {
        hmi.startAndWait();
        TagStore store = AppState.tagStore;
        // The counter must reach 2 and the blink value must change at least once, which shows both
        // containers are updated over time.
        HmiFixture.waitFor(() -> Integer.parseInt(store.getValue(AppState.autoIncrementContainerKey)) >= 2);
        String blink = store.getValue(AppState.blinkContainerKey);
        HmiFixture.waitFor(() -> !store.getValue(AppState.blinkContainerKey).equals(blink));
        // The date-time container's text must parse with the applet's own time format.
        assertNotNull(AppState.parseTimestamp(store.getValue(AppState.dateTimeContainerKey), true, AppState.timeFormat, 0));
        assertFalse(store.getValue(AppState.localHostAddressKey).isEmpty());
        // the run thread may write the seconds of the time before the click once more
        HmiFixture.waitFor(() -> Integer.parseInt(store.getValue(AppState.inactivitySecondsKey)) >= 2);
        // The click at (600, 380) counts as activity, so the inactivity seconds must drop back
        // below 2.
        hmi.click(600, 380);
        HmiFixture.waitFor(() -> Integer.parseInt(store.getValue(AppState.inactivitySecondsKey)) < 2);
    }

    @Test
    public void inMirrorModeTheViewFollowsTheMirrorPpo() {
        // The PPO MirrorView is read through the server tag ViewName, so writing that tag must
        // switch the shown view.
        hmi.params.put("BrowsingMode", "MIRROR");
        hmi.params.put("MirrorPPOName", "MirrorView");
        hmi.startAndWait();
        assertTrue(AppState.mirrorActive);
        assertEquals("Main.teq", shown());
        hmi.server.tags.put("ViewName", "Second.teq");
        HmiFixture.waitFor(() -> shown().equals("Second.teq"));
    }

    /**
     * Returns the first java.awt.List child of the applet, or null. An open drop-down list is such
     * a child, so null means none is open.
     */
    private List openList() {
        for (Component c : hmi.applet.getComponents()) if (c instanceof List) return (List) c;
        return null;
    }

    @Test
    public void aDropDownListWritesTheChosenItemAndClosesOnAClickElsewhere() {
        hmi.startAndWait();
        hmi.click("Auto");
        List list = openList();
        // dropDownLists maps each open list to the painter that opened it.
        assertSame(hmi.painter("Auto"), AppState.dropDownLists.get(list));
        list.select(1);
        // AWT's select fires no ItemEvent, so the test dispatches one itself on the event thread.
        // The chosen item must then reach the server tag Mode and the list must close.
        HmiFixture.onEventThread(() -> list.dispatchEvent(new ItemEvent(list, ItemEvent.ITEM_STATE_CHANGED, "Manual", ItemEvent.SELECTED)));
        assertEquals("Manual", hmi.server.tags.get("Mode"));
        assertNull(openList());
        // The painter now shows the written value Manual, so clicking it opens the list again.
        hmi.click("Manual");
        HmiFixture.waitFor(() -> openList().isFocusOwner());
        hmi.click(600, 380);
        // the list closes on a focus lost event, which may come after the click
        HmiFixture.waitFor(() -> openList() == null && AppState.dropDownLists.isEmpty());
    }

    @Test
    public void aUrlActionOpensItsPageThroughTheAppletContext() {
        hmi.startAndWait();
        hmi.click("Help page");
        // The fixture records each shown document as its target, a blank and the page resolved
        // against the document base. The _self action must also set exitRequested.
        HmiFixture.waitFor(() -> hmi.shownDocuments.contains("_blank " + hmi.getDocumentBase() + "help.html"));
        hmi.click("Leave HMI");
        HmiFixture.waitFor(() -> hmi.shownDocuments.contains("_self " + hmi.getDocumentBase() + "help.html"));
        assertTrue(AppState.exitRequested);
    }
}
