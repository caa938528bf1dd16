import static org.junit.Assert.*;

import java.util.Vector;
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

    private static TrendCurve curve(java.util.Properties groups, String group) {
        return ((CurveEntry) ((Vector) groups.get(group)).elementAt(0)).curve;
    }

    private static double last(TrendCurve curve) {
        return ((double[]) curve.points.lastElement())[1];
    }

    @Test
    public void aMonCurveGetsAPointOfItsTagEachPeriod() {
        TrendCurve live = curve(AppState.monCurves, "Live");
        HmiFixture.waitFor(() -> live.points.size() >= 2);
        hmi.server.tags.put("Level", "77");
        HmiFixture.waitFor(() -> last(live) == 77);
    }

    @Test
    public void aMoftCurveLoadsItsHistoryOnStartAndEmptiesOnStop() {
        TrendCurve history = curve(AppState.moftCurves, "History");
        hmi.click("Load history");
        HmiFixture.waitFor(() -> history.points.size() == 48 && AppState.tagStore.getValue("HistoryCmd").equals("0"));
        hmi.click("Clear history");
        HmiFixture.waitFor(() -> history.points.isEmpty() && AppState.tagStore.getValue("HistoryCmd").equals("0"));
    }

    @Test
    public void rofstGroupsLoadTheDayBeforeXmaxOrCyclically() {
        LoadTracker days = (LoadTracker) AppState.rofstGroups.get(AppState.rofstGroupPrefix + "Days");
        HmiFixture.waitFor(() -> !AppState.tagStore.getValue("DaysEnd").isEmpty());
        long xMax = Long.parseLong(AppState.tagStore.getValue("DaysEnd"));
        hmi.click("Load days");
        HmiFixture.waitFor(() -> days.mode == 2);
        for (Object c : days.curves) {
            Vector points = ((TrendCurve) c).points;
            assertEquals(24, points.size());
            assertEquals(xMax, ((double[]) points.lastElement())[0], 0);
        }
        LoadTracker cycle = (LoadTracker) AppState.rofstGroups.get(AppState.rofstGroupPrefix + "Cycle");
        hmi.click("Load cycle");
        HmiFixture.waitFor(() -> ((TrendCurve) cycle.curves.elementAt(0)).points.size() == 48 && cycle.loadState == 0);
    }

    @Test
    public void anOfflineAlarmListLoadsTheAlarmFileOnStartAndEmptiesOnStop() {
        AlarmList alarms = (AlarmList) AppState.offlineAlarmLists.get("Alarms");
        hmi.click("Load alarms");
        HmiFixture.waitFor(() -> alarms.rows.size() == 4 && AppState.tagStore.getValue("AlarmCmd").equals("0"));
        assertEquals("2026-11-30 09:30:00  Pump overload", alarms.rows.elementAt(1));
        hmi.click("Clear alarms");
        HmiFixture.waitFor(() -> alarms.rows.isEmpty() && AppState.tagStore.getValue("AlarmCmd").equals("0"));
    }
}
