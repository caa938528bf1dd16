/*
 * Tests the applet's start: the project load with its log lines, the report of a missing
 * ProjectName, and a stop and restart of the run thread.
 */
import static org.junit.Assert.*;

import org.junit.Rule;
import org.junit.Test;

public class StartTest {
    @Rule
    public final HmiFixture hmi = new HmiFixture();

    @Test
    public void initLoadsTheProjectWithProgressLines() throws Exception {
        hmi.startAndWait();
        assertEquals(200, hmi.applet.period);
        assertTrue(hmi.applet.logLines.contains("Loading teq : Trends.teq"));
        // the run thread ends the init after the view is shown
        HmiFixture.waitFor(() -> hmi.applet.logLines.contains("IMaster Init end*****"));
        assertEquals("Main.teq", hmi.applet.getCurrentPicture().getSourceFile().getName());
    }

    @Test
    public void missingProjectNameIsReportedAndNothingLoads() throws Exception {
        // Without ProjectName nothing may load: no slots, no server name, an inactive runtime and
        // a warning naming the parameter.
        hmi.params.remove("ProjectName");
        // start is used rather than startAndWait; the test waits for the second init try instead.
        hmi.start();
        // the run loop tries the init again and again: a second try means the first one ended
        HmiFixture.waitFor(() -> java.util.Collections.frequency(hmi.applet.logLines, "Init start") >= 2);
        assertTrue(hmi.applet.warningMessages.contains(AppState.missingParameterMessage + "ProjectName ]"));
        assertFalse(AppState.runtimeActive);
        assertEquals(0, hmi.applet.teqSlots.size());
        assertEquals("", hmi.applet.lsSrvName);
    }

    @Test
    public void stopEndsTheRunThreadAndStartRunsAgain() throws Exception {
        hmi.startAndWait();
        hmi.applet.stop();
        HmiFixture.waitFor(() -> !HmiFixture.runThreadAlive());
        // The value changes while the thread is stopped, so seeing 61 drawn proves that the
        // restarted thread reads the server again.
        hmi.server.tags.put("Level", "61");
        hmi.applet.start();
        HmiFixture.waitFor(() -> hmi.painter("Tank level").getConfig().getStyle().getText().equals("Tank level: 61"));
        assertTrue(HmiFixture.runThreadAlive());
    }
}
