/*
 * Keeps program-wide state in static fields: parameter and container keys, byte-mark and charset
 * pairs, and the shared tables, flags and objects that views and actions use. Its static methods
 * work on that state: initSettings starts a teq load, openFile fetches project files,
 * selectPicture switches the shown picture, and createOrderList gathers the server-side names the
 * current picture needs. Most methods use master, applet, tagStore or a table without a null
 * check, so those must be assigned before the methods run.
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.awt.Frame;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.TimeZone;
import java.util.Vector;

/**
 * Static state shared by the applet, its views and their actions.
 */
public class AppState {

    // HTML parameter keys
    public static final String preloadImageListFileKey = "PreloadImageListFileName";
    public static final String memoPpoValuesFileKey = "MemoPPOValuesFileName";
    public static final String loadMemoPpoValuesKey = "LoadMemoPPOValues";
    public static final String showPageKey = "ShowPage";
    public static final String windowNameKey = "WindowName";
    public static final String drawingsSizeFactorKey = "DrawingsSizeFactor";
    public static final String initialDrawFactorKey = "InitialDrawFactor";
    public static final String zoomFactorKey = "ZoomFactor";
    public static final String batchSizeKey = "BatchSize";
    public static final String magicStepExtentKey = "MagicStepExtent";
    public static final String lastZipFileIndexKey = "SpiderLastZipFileIndex";
    public static final String zipFileKeyPrefix = "SpiderZipFile";

    // container keys of the tag store
    public static final String infoContainerKey = "InfoCO";
    public static final int infoContainerValue = 1;
    public static final String firstClearedContainerKey = "Cleared1CO";
    public static final String secondClearedContainerKey = "Cleared2CO";
    public static final String thirdClearedContainerKey = "Cleared3CO";
    public static final String mainTeqContainerKey = "MainTEQCO";
    public static final String startTeqContainerKey = "StartTEQCO";
    public static final String debugContainerKey = "DebugCO";
    public static final String versionContainerKey = "VersionCO";
    public static final String inactivitySecondsKey = "InactivitySecondsCO";
    public static final String inactivityCounterKey = "InactivityCounterCO";
    public static final String inactivityTimeKey = "InactivityTimeCO";
    public static final String inactivityMinutesKey = "InactivityMinutesCO";
    public static final String localHostAddressKey = "LocalHostAddressCO";
    public static final String localHostNameKey = "LocalHostNameCO";
    public static final String blinkContainerKey = "BlinkCO";
    public static final String autoIncrementContainerKey = "AutoIncrementCO";
    public static final String dateTimeContainerKey = "DateTimeCO";
    public static final String defaultDateTime = "";

    public static final String missingParameterMessage = "Missing HTML parameter [ ";
    public static final String teqLoadErrorMessage = "Can't load the view:";
    public static final String viewNotFoundMessage = "View not found:";
    public static final int defaultMagicStepExtent = 10;
    public static final String defaultShowPageMode = "DEFAULT";
    public static final String defaultWindowName = "";
    public static final double defaultDrawingsSizeFactor = 1.0;
    public static final double defaultZoomFactor = 1.0;
    public static final String settingsName = "IMaster";
    public static final String preloadListSectionHeader = "[IMAGES]";
    public static final String rofstGroupPrefix = "ROFST";

    // byte order marks of the csv files and their charsets
    public static final byte threeByteBom0 = (byte) 0xEF, threeByteBom1 = (byte) 0xBB, threeByteBom2 = (byte) 0xBF;
    public static final byte twoByteBom0 = (byte) 0xFE, twoByteBom1 = (byte) 0xFF;
    public static final byte otherTwoByteBom0 = (byte) 0xFF, otherTwoByteBom1 = (byte) 0xFE;
    public static final byte fourByteBom0 = 0, fourByteBom1 = 0, fourByteBom2 = (byte) 0xFE, fourByteBom3 = (byte) 0xFF;
    public static final byte otherFourByteBom0 = (byte) 0x84, otherFourByteBom1 = 0x31, otherFourByteBom2 = (byte) 0x95, otherFourByteBom3 = 0x33;
    /**
     * Each charset name pairs with the byte-mark constants of the same prefix above: three-byte,
     * two-byte, other two-byte, four-byte and other four-byte.
     */
    public static final String threeByteBomCharset = "UTF-8";
    public static final String twoByteBomCharset = "UTF-16BE";
    public static final String otherTwoByteBomCharset = "UTF-16LE";
    public static final String fourByteBomCharset = "UTF-32BE";
    public static final String otherFourByteBomCharset = "GB18030";

    // status variables of the local file actions
    public static final String appendVarName = "AppendLocalFileStatus";
    public static final String writeVarName = "WriteLocalFileStatus";
    public static final int appendOkValue = 1;
    public static final int appendErrValue = -1;
    public static final int writeOkValue = 1;
    public static final int writeErrValue = -1;
    public static final String audioExtension = ".au";
    public static final String audioFrameName = "_audio";
    public static final String teqBasePath = "teq/";
    /**
     * Used by updateTimers and for the alarm file rows; dateFormat splits it at the space for the
     * date-only and time-only modes.
     */
    public static final String timeFormat = "yyyy-MM-dd HH:mm:ss";

    /**
     * initSettings with clear replaces this with a new empty table, so any holder of the old table
     * keeps the old entries.
     */
    public static Hashtable ppoNameMap = new Hashtable<>();
    public static int version = 0;  // file version of the teq being loaded
    /**
     * Stays -1 until setLoadingPictureNr sets a number; initSettings with clear puts it back to
     * -1.
     */
    public static int loadingPictureNr = -1;
    /**
     * The shown picture, -1 for none; only initSettings and selectPicture change it. While it is
     * -1, selectPicture skips releasing views and createOrderList returns an empty list.
     */
    private static int currentPictureNr = -1;

    /**
     * Static flags, all false until set; of these, only debug and mirrorActive are read or set by
     * the code here.
     */
    public static boolean runtimeActive, running, startDisabled, exitRequested, debug, drawTeqsAtInit, mirrorActive, lockedMode;
    public static Applet applet;
    public static IMaster master;
    public static Frame appFrame;
    public static TagStore tagStore;
    public static DataServer dataServer;
    public static IButtonP warningButton;
    public static AppletContext appletContext;
    public static URL documentBase;
    public static URL pendingDocumentUrl;
    public static String pendingDocumentTarget = "";
    public static Object selectedObject, activeProject;

    public static String appletName, projectName, warningText = "", debugHostAddress = "", randomId = "";
    public static String memoPpoValuesFileName = "", preloadImageListFileName = "", showPageMode, windowName;
    public static int warningDisplayState, selectionStart, selectionEnd, rangeStart, rangeEnd, warningCount;
    public static int writablePpoCount, lastZipFileIndex = -1, initialDrawFactor, magicStepExtent, orderListMaxSize;
    public static double drawingsSizeFactor = defaultDrawingsSizeFactor, zoomFactor = defaultZoomFactor;
    public static long lastActivityTime, lastBlinkTime, lastMonUpdateTime;

    /**
     * These tables stay null until assigned; openFile checks zipArchives for null, but loadImage
     * and resetTagGroups use preloadedImages and rofstGroups without a check.
     */
    public static Properties slotProperties, sharedProperties, preloadedImages, moftCurves, offlineAlarmLists;
    public static Properties monCurves, monCurveGroups, viewStates, tagGroups, rofstGroups, extraProperties;
    public static Hashtable sharedObjects, sharedIndex, ppoEntries, htmlTags, staticHtmlTags, dropDownLists, extraTable;
    public static Vector pendingOrders, zipArchives;

    /**
     * Starts a new settings run: clears the loader state when asked and sets the teq version.
     */
    public static void initSettings(String name, boolean clear, int teqVersion) {
        if (debug) System.out.println("AppState.initSettings " + name);
        // With clear false only the teq version changes, so a later load keeps the name map and
        // picture numbers.
        if (clear) {
            ppoNameMap = new Hashtable<>();
            currentPictureNr = -1;
            loadingPictureNr = -1;
        }
        // The version is set on every call, with or without clear.
        version = teqVersion;
    }

    public static long currentTime() {
        return System.currentTimeMillis();
    }

    public static long getPeriod() {
        return master.period;
    }

    /**
     * Adds a line to the warnings; paint() then shows the message box view.
     */
    public static void showMessage(String text, int level) {
        System.out.println("IMaster message (" + level + "): " + text);
        // warningText keeps every message, each ending in CR LF, and is never shortened here; the
        // level is only printed.
        warningText += text + "\r\n";
        warningCount++;
        // The master list is skipped while master is null, but the text and the count are still
        // kept.
        if (master != null) master.warningMessages.addElement(text);
        warningDisplayState = 2;
    }

    /**
     * Reads a file of the project: from the zip archives first, else from the web server.
     */
    public static InputStream openFile(String fileName) throws Exception {
        // Archives are searched in list order and the first one listing the name wins; entry names
        // are matched against the lower-cased file name, while readEntry gets the name as given,
        // and the whole entry is read into memory.
        if (zipArchives != null) {
            for (int i = 0; i < zipArchives.size(); i++) {
                ZipArchive zip = (ZipArchive) zipArchives.get(i);
                if (zip.entryNames.contains(fileName.toLowerCase())) return new ByteArrayInputStream(zip.readEntry(fileName));
            }
        }
        URL url = null;
        // A debug host is used only when a data server exists; the URL is then the data server's
        // protocol, two slashes, the host, a slash and the file name.
        if (dataServer != null && debugHostAddress != null && debugHostAddress.length() > 0) {
            url = new URL(dataServer.protocol + "//" + debugHostAddress + "/" + fileName);
        }
        // Otherwise the name resolves against the applet's document base, so a relative name lands
        // next to the page.
        if (url == null) url = new URL(applet.getDocumentBase(), fileName);
        // The caller owns the returned stream and must close it, as loadImage and AlarmList do
        // with try-with-resources.
        return url.openStream();
    }

    /**
     * Loads the image into preloadedImages if it is not there yet.
     */
    public static void loadImage(String name) {
        // A name already loaded is not read again; a failed load stores nothing, so the next call
        // tries again.
        if (preloadedImages.containsKey(name)) return;
        try (InputStream in = openFile(name)) {
            java.awt.Image img = javax.imageio.ImageIO.read(in);
            // ImageIO.read returns null when no reader knows the format; such a file is skipped
            // without a message.
            if (img != null) preloadedImages.put(name, img);
        } catch (Exception e) {
            System.out.println("! AppState.loadImage " + name + " " + e);
        }
    }

    public static void registerMirrorPpo(String ppoName) {
        // The name is not used; any call just turns on mirrorActive.
        mirrorActive = true;
    }

    public static void setLoadingPictureNr(int nr) {
        loadingPictureNr = nr;
    }

    /**
     * The picture number of a teq file name, compared without case and with or without ".teq";
     * -1 when unknown.
     */
    public static int pictureNrForName(String teqFileName) {
        // Both sides are trimmed, lower-cased and given ".teq" if missing, so " Main " and
        // "main.TEQ" both become "main.teq".
        String wanted = teqFileName.trim().toLowerCase();
        if (!wanted.endsWith(".teq")) wanted += ".teq";
        for (Enumeration en = master.teqNames.keys(); en.hasMoreElements(); ) {
            String name = (String) en.nextElement();
            String key = name.trim().toLowerCase();
            if (!key.endsWith(".teq")) key += ".teq";
            // teqNames maps names to number strings; a value that is not a decimal integer throws
            // NumberFormatException. If two names normalise alike, the first in enumeration order
            // wins.
            if (key.equals(wanted)) return Integer.parseInt((String) master.teqNames.get(name));
        }
        return -1;
    }

    public static int currentPictureNr() {
        return currentPictureNr;
    }

    /**
     * Shows another picture; the views that are not kept are released first.
     */
    public static void selectPicture(int pictureNr) {
        // Selecting the shown picture again does nothing, not even a view update.
        if (pictureNr == currentPictureNr) return;
        // Runs while currentPictureNr still holds the old number, and only when a picture was
        // shown before.
        if (currentPictureNr >= 0) master.deleteNotNeededObjectsBeforeSetNewPictureNr();
        currentPictureNr = pictureNr;
        master.updateView();
    }

    public static void resetContainers() {
        tagStore.setValue(firstClearedContainerKey, "");
        tagStore.setValue(secondClearedContainerKey, "");
        tagStore.setValue(thirdClearedContainerKey, "");
    }

    public static void resetTagGroups() {
        // Every element must be a LoadTracker; each is set back to state 0, turn 0 and no cyclic
        // index.
        for (Enumeration en = rofstGroups.elements(); en.hasMoreElements(); ) {
            LoadTracker group = (LoadTracker) en.nextElement();
            group.loadState = 0;
            group.turn = 0;
            group.cyclicIndex = -1;
        }
    }

    /**
     * The names of the tags, variables and PPOs that the shown view uses.
     */
    public static Properties createOrderList() {
        // Properties serves as a set here: key and value are both the name, so a name used by many
        // painters appears once.
        Properties orders = new Properties();
        // the picture of the current slot as paint() loaded it
        Vector slot = (currentPictureNr >= 0 && currentPictureNr < master.teqSlots.size()) ? (Vector) master.teqSlots.elementAt(currentPictureNr) : null;
        TeqPicture picture = (slot == null) ? null : (TeqPicture) slot.elementAt(0);
        if (picture != null) {
            for (int i = 0; i < picture.painters.size(); i++) {
                MPainter p = (MPainter) picture.painters.elementAt(i);
                // Label rows count only for IButtonP painters, while action rows are gathered for
                // every painter.
                if (p instanceof IButtonP) {
                    Vector rows = ((IButtonP) p).labelTable.rows;
                    for (int r = 0; r < rows.size(); r++) addOrder(orders, ((WarningRow) rows.elementAt(r)).value);
                }
                for (int a = 0; a < p.actionTable.rows.size(); a++) {
                    RuntimeMouseAction action = (RuntimeMouseAction) p.actionTable.rows.elementAt(a);
                    addOrder(orders, action.source);
                    addOrder(orders, action.destination);
                    // Each action adds its source, its destination and every operand; addOrder
                    // filters them.
                    for (int k = 0; k < action.actionInfos.size(); k++) addOrder(orders, action.actionInfos.get(k));
                }
            }
        }
        return orders;
    }

    private static void addOrder(Properties orders, ActionValue value) {
        // Only TAG, VARIABLE and PPO values with a non-empty name are ordered; containers, lists
        // and literal texts stay local.
        if (value != null && value.onServer() && value.name.length() > 0) orders.put(value.name, value.name);
    }

    /**
     * Keeps the date and time container current.
     */
    public static void updateTimers() {
        try {
            tagStore.setValue(dateTimeContainerKey, formatTimestamp(new Date(), !isUtcTime(), timeFormat, 0));
        } catch (Exception e) {
            System.out.println("! AppState.updateTimers " + e);
        }
    }

    /**
     * True when this machine keeps its clock in UTC.
     */
    public static boolean isUtcTime() {
        // A zone with zero raw offset but daylight saving rules counts as not UTC.
        return TimeZone.getDefault().getRawOffset() == 0 && !TimeZone.getDefault().useDaylightTime();
    }

    /**
     * Mode 1 gives the date only, mode 2 the time only, any other mode both.
     */
    public static String formatTimestamp(Date date, boolean local, String format, int mode) {
        // With timeFormat, mode 1 formats as yyyy-MM-dd and mode 2 as HH:mm:ss.
        return dateFormat(local, format, mode).format(date);
    }

    public static Date parseTimestamp(String text, boolean local, String format, int mode) throws Exception {
        // Text that does not match the format throws a ParseException; AlarmList's single catch
        // ends its reading at the first such line.
        return dateFormat(local, format, mode).parse(text);
    }

    private static SimpleDateFormat dateFormat(boolean local, String format, int mode) {
        // The format is split at its first space: mode 1 keeps the part before it, mode 2 the part
        // after it. A format without a space, or one starting with a space, is used whole in every
        // mode.
        int space = format.indexOf(' ');
        if (mode == 1 && space > 0) format = format.substring(0, space);
        if (mode == 2 && space > 0) format = format.substring(space + 1);
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        sdf.setTimeZone(local ? TimeZone.getDefault() : TimeZone.getTimeZone("UTC"));
        return sdf;
    }
}
