/*
 * Tests the trend and alarm objects of the Trends view. These are MON curves that sample their tag
 * each period, MOFT and ROFST groups whose history loads on a command, and an offline alarm list.
 * setUp opens the view through its button and waits until it is shown, so each test finds the
 * groups already registered in AppState.
 */
import static org.junit.Assert.*;

import java.util.Vector;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

public class TrendsTest {
    @Rule
    public final HmiFixture hmi = new HmiFixture();

    @Before
    public void setUp() {
        hmi.startAndWait();
        hmi.click("Trends");
        HmiFixture.waitFor(() -> hmi.applet.getCurrentPicture().getSourceFile().getName().equals("Trends.teq"));
    }

    /**
     * Each group maps to a Vector of curve entries, and the tests use the curve of the first
     * entry.
     */
    private static TrendCurve curve(java.util.Properties groups, String group) {
        return ((CurveEntry) ((Vector) groups.get(group)).elementAt(0)).curve;
    }

    /**
     * Each point is a double array of x then y; this returns the y of the newest point.
     */
    private static double last(TrendCurve curve) {
        return ((double[]) curve.points.lastElement())[1];
    }

    // the run thread writes "0" into a MOFT or alarm list command that it finds idle, so a click
    // that comes while it does so is lost: the button is clicked again while the command is back
    // at "0" and its work is not done
    private void command(String button, String variable, BooleanSupplier done) {
        hmi.click(button);
        HmiFixture.waitFor(() -> {
            boolean idle = AppState.tagStore.getValue(variable).equals("0");
            boolean finished = done.getAsBoolean();
            if (idle && !finished) hmi.click(button);
            return idle && finished;
        });
    }

    @Test
    public void aMonCurveGetsAPointOfItsTagEachPeriod() {
        TrendCurve live = curve(AppState.monCurves, "Live");
        // Two points first show that sampling runs. After that, a new server value must become the
        // newest point.
        HmiFixture.waitFor(() -> live.points.size() >= 2);
        hmi.server.tags.put("Level", "77");
        HmiFixture.waitFor(() -> last(live) == 77);
    }

    @Test
    public void aMoftCurveLoadsItsHistoryOnStartAndEmptiesOnStop() {
        TrendCurve history = curve(AppState.moftCurves, "History");
        // Loading must fill the curve with 48 points, and the clear command must empty it again.
        command("Load history", "HistoryCmd", () -> history.points.size() == 48);
        command("Clear history", "HistoryCmd", () -> history.points.isEmpty());
    }

    @Test
    public void rofstGroupsLoadTheDayBeforeXmaxOrCyclically() {
        LoadTracker days = (LoadTracker) AppState.rofstGroups.get(AppState.rofstGroupPrefix + "Days");
        // DaysEnd gets its value after start, and the test reads it as the xmax at which each
        // loaded day must end.
        HmiFixture.waitFor(() -> !AppState.tagStore.getValue("DaysEnd").isEmpty());
        long xMax = Long.parseLong(AppState.tagStore.getValue("DaysEnd"));
        hmi.click("Load days");
        HmiFixture.waitFor(() -> days.mode == 2);
        // With mode at 2, every curve of the Days group must hold 24 points, the last exactly at
        // xMax.
        for (Object c : days.curves) {
            Vector points = ((TrendCurve) c).points;
            assertEquals(24, points.size());
            assertEquals(xMax, ((double[]) points.lastElement())[0], 0);
        }
        LoadTracker cycle = (LoadTracker) AppState.rofstGroups.get(AppState.rofstGroupPrefix + "Cycle");
        hmi.click("Load cycle");
        // The cycle group must reach 48 points and its loadState must be back at 0.
        HmiFixture.waitFor(() -> ((TrendCurve) cycle.curves.elementAt(0)).points.size() == 48 && cycle.loadState == 0);
    }

    @Test
    public void anOfflineAlarmListLoadsTheAlarmFileOnStartAndEmptiesOnStop() {
        AlarmList alarms = (AlarmList) AppState.offlineAlarmLists.get("Alarms");
        // Four rows after loading; each row joins a time and a text with two blanks.
        command("Load alarms", "AlarmCmd", () -> alarms.rows.size() == 4);
        assertEquals("2026-11-30 09:30:00  Pump overload", alarms.rows.elementAt(1));
        command("Clear alarms", "AlarmCmd", () -> alarms.rows.isEmpty());
    }
}
