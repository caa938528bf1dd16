/*
 * Runs an HMI runtime as an applet. init() resets the static AppState and this object's fields and
 * reads the HTML parameters, and start() launches a thread whose run() first calls
 * runInitSequence. That sequence creates the data server, opens the zip archives, applies the csv
 * parameter overrides, preloads images, reads the PPO definitions and loads the TEQ pictures into
 * teqSlots. After that, run() loops once per period: it updates timers and containers, sends tag
 * orders, polls MOFT, ROFST and offline alarm loads, and requests repaints. paint() shows the init
 * log until started and AppState.runtimeActive are both true, then draws the current picture
 * through a back buffer together with the warning button. Mouse events reset the inactivity
 * containers and go to the current picture, and after stop() clears runThread most methods do
 * nothing.
 */
import java.applet.Applet;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.List;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.URL;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * As a Runnable, its run() drives both the loading and the periodic refresh. It registers itself
 * as focus and mouse listener only after an init that was not stopped.
 */
public class IMaster extends Applet implements Runnable, FocusListener, MouseListener
{
    /**
     * Debug input components created and added by the first paint() that runs with debugFlagJapan
     * set. Later paints only make them visible again.
     */
    TextField debugField  = null;
    Choice    debugChoice = null;

    /**
     * Starts at 3. init() replaces it with the batch size parameter only when that parses to a
     * value above zero, so "0", "-5" or "x" keep the current value.
     */
    public int      batchSize  = 3;


    /**
     * Milliseconds that run() sleeps between repeated MOFT, ROFST and alarm list polls within one
     * cycle.
     */
    public static int loadSleep = 1;

    /**
     * Name of the HTML parameter that init() copies into xmlOpcAddress. The address is printed
     * when debug output is on.
     */
    public static String xmlOpcKey      = "XMLOPCWebserviceAdress";
    public String        xmlOpcAddress         = "";

    /**
     * HTML parameter that selects one of the four loading modes below. init() falls back to
     * loadModeStandard when the trimmed value matches none of them.
     */
    public static String loadingModeKey = "LoadingMode";

    /**
     * In standard mode initLoadMultiTeqs loads every slot at init. For HTML version 7 and later,
     * the other modes let it leave ordinary views unloaded. The keep-nothing and keep-teqs modes
     * also make deleteNotNeededObjectsBeforeSetNewPictureNr release slots.
     */
    public static String loadModeStandard    = "Standard Load";
    public static String loadModeKeepObjects = "Load When Needed & Keep Objects";
    public static String loadModeKeepTeqs    = "Load When Needed & Keep Teqs";
    public static String loadModeKeepNothing = "Load When Needed & Keep Nothing";


    /**
     * Thread that runs run(). stop() sets it to null from another thread, and volatile makes that
     * write visible, so run(), the init steps and the loaders see the stop at their next check.
     */
    private volatile Thread    runThread;

    Image                      offImage      = null; // used for double buffering
    Graphics                   offGraphics   = null; // used for double buffering
    /**
     * Applet size read in init(). The back buffer, the background erase and the warning button
     * limits are all based on these two values.
     */
    int                        width;
    int                        height;

    /**
     * start() sets it to 0 and run() increments it once per runtime cycle. Because it is static,
     * every instance of the class shares it.
     */
    public static           int runCount      = 0;

    /**
     * Indexed by picture number. initLoadMultiTeqs stores null for each index below
     * firstFileIndex, so the index and the number stay equal.
     */
    Vector teqSlots       = null;
    // each slot vector holds the TeqPicture (or null if not loaded), the teq file name
    // and the private properties stored inside AppState.slotProperties

    public int         period             = defaultPeriod;        // update period in milli seconds

    boolean            debugOn            = false;        // used for debug information printout

    /**
     * Range of picture numbers to load. Multi-slot loading runs only when firstFileIndex <
     * lastFileIndex, and runInitSequence raises lastFileIndex by one to make room for the init
     * container picture.
     */
    int                firstFileIndex     = 0;
    int                lastFileIndex      = 0;

    /**
     * When false, run() never calls repaint(). Only the repaintOnRefresh parameter value "off", in
     * any letter case, clears it.
     */
    boolean            repaintOnRefresh   = true;

    boolean            pendingFlag        = false;
    boolean            skipFlag           = false;

    /**
     * When true, updateView() sends a tag order. Only the OrderPerView parameter value "on" sets
     * it.
     */
    boolean            orderPerView       = false;
    private Cursor      waitCursor         = new Cursor(Cursor.WAIT_CURSOR);
    private Cursor      defaultCursor      = new Cursor(Cursor.DEFAULT_CURSOR);

    /**
     * Picture number drawn by the last runtime paint(). Starting at -1 makes the first runtime
     * paint see a view change.
     */
    private int         lastViewNr         = -1;
    /**
     * Picture that paint() draws. When the view changes, the previous picture is detached before
     * this field is replaced.
     */
    private TeqPicture  currentPicture     = null; // store the TeqPicture last drawed

    /**
     * Maps each teq file name to its picture number as a decimal string, e.g. "Pump.teq" to "3".
     * paint() searches it backwards to name a view it cannot load.
     */
    public Hashtable    teqNames           = new Hashtable<>();

    /**
     * HTML format version. A value of 2 or more enables named TEQ parameters, the init container
     * and the init PPO file. Below 4, ".teq" is appended to names that lack it, and below 7 every
     * picture is loaded at init.
     */
    public int htmlVersion     = 0;
    /**
     * Default names of the init container picture and the init PPO file, replaced by the
     * InitCoTEQName and InitPPOASCIIName parameters. An empty container name removes the extra
     * container slot.
     */
    public String       initCoTeqName      = "INITCO.itq";
    public String       initPpoName        = "INITPPO.tcr";
    /**
     * Name of the message box (board) view. While it is empty, no warning button is configured or
     * drawn and the board view redirects are skipped.
     */
    public String       messageBoxName     = "";
    public boolean      flagG               = false;


    public boolean            flagH              = false;
    public boolean            flagI              = false;
    /**
     * While true, init() does not switch on memo PPO value loading. paint() also shows a message
     * on every call once 30 periods have passed since initTime without loginDone.
     */
    public boolean            waitingForLogin    = false;
    public boolean            loggedIn           = false;

    public boolean            flagL              = false;
    public boolean            flagM              = false;
    public boolean            flagN              = false;
    public boolean            flagO              = false;
    public boolean            flagP              = false;
    public boolean            flagQ              = false;
    public boolean            flagR              = false;
    public boolean            flagS              = false;
    public boolean            flagT              = false;
    public boolean            flagU              = false;
    public boolean            flagV              = false;
    public boolean            flagW              = false;
    public boolean            flagX              = false;
    public boolean            flagY              = false;
    public boolean            flagZ              = false;

    /**
     * Stays true while the init screen is shown. The first runtime paint() then runs its one-time
     * steps, the broadcast mode check and the preloaded images, and clears it.
     */
    public boolean            needsRedraw        = true;

    /**
     * Pending warning texts. A click on the warning button joins them into the MessageBoxCO
     * container and empties the vector, and paint() keeps the warning state at 1 while any remain.
     */
    public Vector            warningMessages    = new Vector<>();

    /**
     * Static default, reset to 5000 by init(). It becomes the period when the Period parameter is
     * missing or does not parse.
     */
    public static int defaultPeriod     = 5000; // constant default update period in milli seconds

    public int      unusedCounter   = 0;

    public long               startTime          = 0;  // time for application start

    /**
     * Start time of the current run() cycle. The wait at the end of each cycle subtracts the time
     * elapsed since then from the period.
     */
    private long              lastRunTime        = 0;  // time of last run loop cycle

    /**
     * getParameter() consults AppState.htmlTags only while this name is non-empty.
     */
    public String   csvFileName     = "";       // last csv file name, empty when not used

    public boolean  loginDone       = false;

    public String   browsingMode    = "DEFAULT";  // Name of browsing mode (DEFAULT, MIRROR) given by htmlpage to applet

    /**
     * In MIRROR mode, the PPO whose text names the teq to show. runInitSequence replaces it with a
     * copy of the stored PPO entry, and requestTagUpdate adds its name to every order list.
     */
    public ActionValue                mirrorPpo       = null;     // used for Mirror browsing mode

    public String   staticCsvFileName   = "";       // csv file name for static tags

    /**
     * paint() compares it with System.currentTimeMillis() to measure how long a login has been
     * pending.
     */
    long initTime;

    public int                mouseX                      = -1;   // mouses current screen X coordinate
    public int                mouseY                      = -1;   // mouses current screen Y coordinate

    /**
     * mPainter is cleared on every mouse press and release.
     */
    public Painter   painter                    = null;
    public MPainter  mPainter                   = null;

    /**
     * Text that paint() draws and puts into the debug field and choice when the debug_japan
     * parameter is true.
     */
    String     debugText         = "\u30a1\u30f0\u30c7";   // unicode composed text for debug
    boolean    debugFlagJapan    = false;

    /**
     * Validated copy of the LoadingMode parameter. initLoadMultiTeqs and
     * deleteNotNeededObjectsBeforeSetNewPictureNr read it.
     */
    String loadingMode = loadModeStandard;

    /**
     * Attach handshake. A view change or an on-demand load sets needsViewRefresh and clears
     * viewDirty, and sendToDataServer sets viewDirty. paint() attaches the picture only when both
     * are true, so a new view is attached only after at least one tag order has gone out.
     */
    public boolean needsViewRefresh = false;
    public boolean viewDirty        = true;

    /**
     * Name that runInitSequence gives containerValue, together with the container type.
     */
    public static String plcTypeContainerName = "_NOEDIT_PLC_TYPE";
    public static String plcType         = "S7-200";

    public static String defaultBrowsing   = "DEFAULT";
    public ActionValue      containerValue   = new ActionValue();
    /**
     * Set to true near the end of runInitSequence. Until then paint() shows only the log lines and
     * requestTagUpdate returns without ordering anything.
     */
    public boolean started     = false;              // set to true when init end

    // keys of the server info tags
    public static String serverLabelKey                  = "Server:";
    /**
     * Each key is a "NAME=" prefix and its on value is that prefix followed by "1", e.g. cgiKey
     * "CGI=" gives cgiOnValue "CGI=1".
     */
    public static String lsWebServerKey                  = "LSWEBSERVER=";
    public static String lsWebServerOnValue              =  lsWebServerKey +"1";
    public static String cgiKey                          = "CGI=";
    public static String cgiOnValue                      =  cgiKey +"1";
    public static String ilrKey                          = "ILR=";
    public static String ilrOnValue                      =  ilrKey +"1";
    public static String trdAlrKey                       = "TRD_ALR=";
    public static String trdAlrOnValue                   =  trdAlrKey +"1";
    public static String basicInterpreterKey             = "SCWEBSERVICES_BASICINTERPRETER=";
    public static String basicInterpreterOnValue         = basicInterpreterKey +"1";
    public static String fileOpKey                       = "SCWEBSERVICES_FILEOP=";
    public static String fileOpOnValue                   = fileOpKey +"1";
    public static String zelsKey                         = "ZELS=";
    public static String zelsOnValue                     = zelsKey +"1";

    public static String separator                       = ","; //  separator between one tag key value set and the next in SERVER tag text value
    public static String versionPrefix                   = "V.";
    /**
     * Same pattern as the keys above: "ILR2=" gives "ILR2=1" and "ILR3=" gives "ILR3=1".
     */
    public static String ilr2Key                         =  "ILR2=";
    public static String ilr2OnValue                     =  ilr2Key +"1";
    public static String ilr3Key                         =  "ILR3=";
    public static String ilr3OnValue                     =  ilr3Key +"1";



    /**
     * Server capability fields. init() resets them and runInitSequence prints them one per log
     * line. requestServerInfo is sent only while lsSrvActive is false, and CGI is the only one
     * that starts active, with version 1.
     */
    public String                   lsSrvName                   = "";
    public boolean                  lsSrvActive                 = false;
    public float                    lsSrvVersion                = 0;

    public boolean                  cgiActive                   = true;
    public float                    cgiVersion                  = 1;


    public boolean                  ilrActive                   = false;
    public float                    ilrVersion                  = 0;

    public boolean                  ilr2Active                  = false;
    public float                    ilr2Version                 = 0;

    public boolean                  ilr3Active                  = false;
    public float                    ilr3Version                 = 0;

    public boolean                  trdAlrActive                = false;
    public float                    trdAlrVersion               = 0;

    public boolean                  basicScriptActive           = false;
    public float                    basicScriptVersion          = 0;

    public boolean                  fileOpActive                = false;
    public float                    fileOpVersion               = 0;

    public boolean                  zelsActive                  = false;
    public float                    zelsVersion                 = 0;

    /**
     * Init progress lines that paint() draws before start. init() caps the count at height/14, so
     * a 420 pixel tall applet keeps 30 lines drawn 13 pixels apart.
     */
    public java.util.Vector        logLines                    = new Vector<>();
    public int                      maxLogLines                 = 20;

    /**
     * Image names read by parseImagesPreloadListFile. runInitSequence loads each non-empty one.
     */
    public java.util.Vector        preloadImages               = new Vector<>();



    /**
     * Resets the applet state and reads the HTML parameters.
     */
    @Override
    public void init()
    {    super.init();

        // Any exception in the steps below is caught at the end and logged, so the parameters
        // after the failing step keep their defaults.
        try
        {
            System.out.println("IMaster init");


            // Static AppState fields live as long as the class, so each field is reset here before
            // any parameter is read, and nothing from an earlier init stays in place.
            started                     = false;
            AppState.runtimeActive      = false;
            AppState.appFrame           = null;
            // With a null layout, paint() positions its debug components with setBounds.
            setLayout(null);
            offGraphics                 = null;
            offImage                    = null;
            teqSlots                    = new Vector<>();
            // Interim value. Once AppletName and ProjectName are found, period is set again from
            // defaultPeriod and the Period parameter.
            period                      = 1000;
            debugOn                     = false;
            firstFileIndex              = 0;
            lastFileIndex               = 0;
            repaintOnRefresh            = true;
            pendingFlag                 = false;
            skipFlag                    = false;
            orderPerView                = false;
            lastViewNr                  = -1;
            currentPicture              = null;
            teqNames                    = new Hashtable<>();
            htmlVersion                 = 0;
            initCoTeqName               = "INITCO.itq";
            initPpoName                 = "INITPPO.tcr";

            messageBoxName              = "";

            lsSrvName                   = "";
            lsSrvActive                 = false;
            lsSrvVersion                = 0;
            cgiActive                   = true;
            cgiVersion                  = 1;

            ilrActive                   = false;
            ilrVersion                  = 0;

            ilr2Active                  = false;
            ilr2Version                 = 0;

            ilr3Active                  = false;
            ilr3Version                 = 0;

            trdAlrActive                = false;
            trdAlrVersion               = 0;

            basicScriptActive           = false;
            basicScriptVersion          = 0;

            fileOpActive                = false;
            fileOpVersion               = 0;

            zelsActive                  = false;
            zelsVersion                 = 0;


            needsRedraw                 = true;
            warningMessages             = new Vector<>();
            // The static default is reset here because the Period fallback further down reads it.
            defaultPeriod               = 5000;
            AppState.initSettings(AppState.settingsName, true , 0);
            lastRunTime                 = 0;
            csvFileName                 = "";
            loginDone                   = false;
            browsingMode                = "DEFAULT";
            mirrorPpo                   = null;
            staticCsvFileName           = "";
            mouseX                      = -1;
            mouseY                      = -1;
            painter                     = null;
            mPainter                    = null;

            debugFlagJapan              = false;
            loadingMode                 = loadModeStandard;

            needsViewRefresh            = false;
            // Stays false until sendToDataServer sends the first order, which holds back the first
            // attach in paint().
            viewDirty                   = false;

            AppState.initialDrawFactor  = 1;


            startTime                   = AppState.currentTime();

            AppState.magicStepExtent    = AppState.defaultMagicStepExtent;
            AppState.showPageMode       = AppState.defaultShowPageMode;
            AppState.windowName         = AppState.defaultWindowName;

            // Other classes reach this applet through AppState.applet and AppState.master. master
            // is set again after the parameters are parsed.
            AppState.applet             = this;

            AppState.tagStore           = new TagStore();

            AppState.slotProperties     = new Properties();
            AppState.sharedProperties   = new Properties();
            AppState.sharedObjects      = new Hashtable<>();
            AppState.sharedIndex        = new Hashtable<>();
            // getAppFrame() walks up the parents to the enclosing frame, or creates a new Frame.
            // The wait cursor stays until runInitSequence restores the default cursor in its
            // finally block.
            AppState.appFrame           = getAppFrame();
            AppState.appFrame.setCursor(waitCursor);
            AppState.warningDisplayState = 0;
            AppState.appletName         = null;
            AppState.projectName        = null;
            AppState.activeProject      = null;
            // run() loops only while this is true.
            AppState.running            = true;
            AppState.startDisabled      = false;
            AppState.exitRequested      = false;
            AppState.debug              = false;
            AppState.dataServer         = null;
            AppState.selectedObject     = null;
            // -1 marks an empty selection.
            AppState.selectionStart     = -1;
            AppState.selectionEnd       = -1;
            AppState.master             = this;
            AppState.drawTeqsAtInit     = true;
            AppState.preloadedImages    = new Properties();
            AppState.ppoEntries         = new Hashtable<>();
            AppState.htmlTags           = new Hashtable<>();
            AppState.rangeStart         = 48;
            AppState.rangeEnd           = 104;
            AppState.warningText        = "";
            AppState.warningButton      = new IButtonP();
            AppState.warningCount       = 0;
            AppState.pendingOrders      = new Vector<>();
            AppState.staticHtmlTags     = new Hashtable<>();
            AppState.mirrorActive       = false;
            AppState.moftCurves         = new Properties();
            AppState.offlineAlarmLists  = new Properties();
            AppState.lastActivityTime   = 0;
            AppState.lastBlinkTime      = 0;
            AppState.monCurves          = new Properties();
            AppState.monCurveGroups     = new Properties();
            AppState.lastMonUpdateTime  = 0;
            AppState.viewStates         = new Properties();
            AppState.tagGroups          = new Properties();
            AppState.rofstGroups        = new Properties();
            AppState.extraProperties    = new Properties();
            AppState.debugHostAddress   = "";
            AppState.writablePpoCount   = 0;
            AppState.randomId = "";
            // Session id made from the absolute value of a random int written in decimal, e.g. -42
            // gives "42".
            AppState.randomId = Integer.toString(Math.abs((new Random()).nextInt()));
            AppState.dropDownLists      = new Hashtable<>();
            AppState.zipArchives        = new java.util.Vector<>();
            AppState.lastZipFileIndex   = -1;
            AppState.extraTable         = new Hashtable<>();
            AppState.pendingDocumentUrl    = null;
            AppState.pendingDocumentTarget = "";
            AppState.appletContext      = null;
            AppState.documentBase       = null;

            AppState.lockedMode         = false;

            // Before any picture loads, this writes AppState.infoContainerValue as text into the
            // info container and empties the three cleared containers.
            if (AppState.tagStore != null)
            {
                AppState.tagStore.setValue(AppState.infoContainerKey, Integer.toString(AppState.infoContainerValue));

                AppState.tagStore.setValue(AppState.firstClearedContainerKey, "");
                AppState.tagStore.setValue(AppState.secondClearedContainerKey, "");
                AppState.tagStore.setValue(AppState.thirdClearedContainerKey, "");
            }
            AppState.memoPpoValuesFileName    = "";
            AppState.preloadImageListFileName = "";

            // These instance vectors are reused rather than replaced, so they are emptied here.
            logLines.clear();
            preloadImages.clear();

            // Only "on", in any letter case, turns debug output on. Any other value turns it off,
            // and a missing parameter leaves it off.
            String dbStr = getParameter("debug");


            if (dbStr != null)
            {
                if (dbStr.equalsIgnoreCase("on"))
                {
                    debugOn     = true;
                }
                else debugOn = false;

            }

            AppState.debug                 = debugOn;

            try
            {
                // The Boolean constructor reads "true" in any case as true and everything else,
                // including a missing parameter, as false.
                debugFlagJapan = (new Boolean(getParameter("debug_japan"))).booleanValue();
            }
            catch (Exception exc)
            {
            }

            // pc ip address used for a debugging connection
            AppState.debugHostAddress = "";
            // When this address is set and a data server exists, the parse methods fetch their
            // files from protocol//address/name instead of from the document base.
            String strEclipsePCAddressIP = getParameter("DebugEclipseIPAdressStr");
            if (strEclipsePCAddressIP != null) AppState.debugHostAddress = strEclipsePCAddressIP;


            // The value is trimmed and parsed as an integer. A value that does not parse keeps
            // htmlVersion at 0, which disables every feature that needs version 2 or later.
            String spiderHTMLVersion = getParameter("SpiderHTMLVersion");
            if (spiderHTMLVersion != null)
            {
                try
                {
                    htmlVersion = Integer.parseInt(spiderHTMLVersion.trim());
                }
                catch (Exception exc)
                {
                    ;
                } // no op nothing to do

            }

            String rStr = getParameter("repaintOnRefresh");


            // Only "off", in any case, turns off repaints. Any other value keeps the default.
            if (rStr != null  && rStr.equalsIgnoreCase("off"))
            {
                repaintOnRefresh = false;
            }



            AppState.preloadImageListFileName = "";
            // Name of the preload list file. While it is empty, parseImagesPreloadListFile returns
            // at once.
            String tmpPreloadImage = getParameter(AppState.preloadImageListFileKey);
            if (tmpPreloadImage != null)
            {
                try
                {
                    AppState.preloadImageListFileName = tmpPreloadImage;
                }
                catch (Exception exc)
                {
                    ;
                } // no op last ok value
            }

            AppState.memoPpoValuesFileName = "";
            String tmpMemoPPOValuesFileName = getParameter(AppState.memoPpoValuesFileKey);
            if (tmpMemoPPOValuesFileName != null)
            {
                try
                {
                    AppState.memoPpoValuesFileName = tmpMemoPPOValuesFileName;
                }
                catch (Exception exc)
                {
                    ;
                } // no op last ok value
            }



            // Memo PPO value loading is switched on only when no login is pending or done and the
            // parameter is "on". Otherwise the static DataServer.loadMemoPpoValues keeps whatever
            // value it had.
            if ((!waitingForLogin) && (!loggedIn))
            {
                String loadMemoPPOValuesFileStr = getParameter(AppState.loadMemoPpoValuesKey);

                if (loadMemoPPOValuesFileStr != null && loadMemoPPOValuesFileStr.equalsIgnoreCase("on")) // set the variable to parse the memo PPO values file in data server
                {
                    DataServer.loadMemoPpoValues = true;
                }
            }



            AppState.showPageMode = AppState.defaultShowPageMode;

            String showPageStr = getParameter(AppState.showPageKey);
            if (showPageStr != null)
            {
                try
                {
                    AppState.showPageMode = showPageStr;
                }
                catch (Exception exc)
                {
                    ;
                } // no op nothing to do
            }


            AppState.windowName = AppState.defaultWindowName;

            String windowNameStr = getParameter(AppState.windowNameKey);
            if (windowNameStr != null)
            {
                try
                {
                    AppState.windowName = windowNameStr;
                }
                catch (Exception exc)
                {
                    ;
                } // no op nothing to do
            }

            // The size factor keeps its default when the parameter is missing or not a number.
            // Together with the zoom factor, it scales the warning button font.
            AppState.drawingsSizeFactor = AppState.defaultDrawingsSizeFactor;

            String drawingsSizeFactorString = getParameter(AppState.drawingsSizeFactorKey);
            if (drawingsSizeFactorString != null)
            {
                try
                {
                    AppState.drawingsSizeFactor = Double.valueOf(drawingsSizeFactorString.trim()).doubleValue();
                }
                catch (Exception exc)
                {
                    ;
                } // no op nothing to do
            }


            // A missing parameter makes trim() throw, and the empty catch leaves the factor at 0.
            AppState.initialDrawFactor = 0;

            try
            {
                AppState.initialDrawFactor = Integer.parseInt(getParameter(AppState.initialDrawFactorKey).trim());
            }
            catch (Exception exc)
            {
            }

            AppState.zoomFactor = AppState.defaultZoomFactor;

            String zoomFactorStr = getParameter(AppState.zoomFactorKey);
            if (zoomFactorStr != null)
            {
                try
                {
                    AppState.zoomFactor = Double.valueOf(zoomFactorStr.trim()).doubleValue();
                }
                catch (Exception exc)
                {
                    ;
                } // no op nothing to do
            }


            // Only positive batch sizes are accepted: "5" sets 5, while "0", "-2" or "x" keep the
            // current value.
            String strBatchSize = getParameter(AppState.batchSizeKey);

            if (strBatchSize != null)
            {
                try
                {
                    int bSize = (Integer.valueOf(strBatchSize.trim())).intValue();

                    if (bSize > 0) batchSize = bSize;
                }
                catch (Exception exc)
                {
                    ;
                } // no op nothing to do

            }

            AppState.magicStepExtent = AppState.defaultMagicStepExtent;

            String magicStepExtentParameter = getParameter(AppState.magicStepExtentKey);

            if (magicStepExtentParameter != null)
            {
                try
                {
                    AppState.magicStepExtent = (Integer.valueOf(magicStepExtentParameter.trim())).intValue();
                }
                catch (Exception exc)
                {
                    ;
                } // no op nothing to do
            }

            // For HTML version 2 and later, the MainTEQName value goes into both the main and the
            // start teq containers. Below version 4, ".teq" is appended when missing, so "Start"
            // becomes "Start.teq".
            if (htmlVersion >= 2)
            {
                try
                {
                    String mainTEQName = getParameter("MainTEQName");

                    if ((htmlVersion < 4) && (!mainTEQName.toLowerCase().endsWith(".teq"))) mainTEQName += ".teq";

                    if ((mainTEQName != null) && (AppState.tagStore != null))
                    {
                        AppState.tagStore.setValue(AppState.mainTeqContainerKey, mainTEQName);
                        AppState.tagStore.setValue(AppState.startTeqContainerKey, mainTEQName);

                    }
                }
                catch (Exception exc)
                {
                    ;
                } // no op nothing to do
            }

            // name of a csv file containing the key values for HTML tags
            String strCsvName = getParameter("IMASTERHTMLTAGSFILENAME" );
            // Only the file name is kept here. runInitSequence parses the csv later, and until
            // then getParameter returns the plain HTML values.
            if (strCsvName != null)
            {
                try
                {
                    csvFileName = strCsvName;
                }
                catch (Exception exc)
                {
                    ;
                } // no op nothing to do
            }

            // name of a csv file containing the key values for HTML static tags
            String strStaticCsvName = getParameter("StaticHTMLTagsFileName");
            // In getParameter, values from this file are overridden by those of the csv named
            // above.
            if (strStaticCsvName != null)
            {
                try
                {
                    staticCsvFileName = strStaticCsvName;
                }
                catch (Exception exc)
                {
                    ;
                } // no op nothing to do
            }

            // "MIRROR" turns on mirror browsing in runInitSequence and paint(). Any other text
            // behaves like the default mode.
            String strBrowsingMode = getParameter("BrowsingMode");
            if (strBrowsingMode != null)
            {
                try
                {
                    browsingMode = strBrowsingMode;
                }
                catch (Exception exc)
                {
                    ;
                } // no op nothing to do
            }
            String strInitCoTeqName = getParameter("InitCoTEQName");
            if (strInitCoTeqName != null)
            {
                try
                {
                    initCoTeqName = strInitCoTeqName;
                }
                catch (Exception exc)
                {
                    ;
                } // no op nothing to do
            }
            String strInitPPOName = getParameter("InitPPOASCIIName");
            if (strInitPPOName != null)
            {
                try
                {
                    initPpoName = strInitPPOName;
                }
                catch (Exception exc)
                {
                    ;
                } // no op nothing to do
            }

            String xmlOpcValue = getParameter(xmlOpcKey);
            if (xmlOpcValue != null)
            {
                try
                {
                    xmlOpcAddress = xmlOpcValue;
                }
                catch (Exception exc)
                {
                    ;
                } // no op nothing to do
            }
            if (debugOn)
            {
                System.out.println("IMaster.IMasterReadHtmlTagsAndLoadHMIFilesAtInit() XMLOPCWebserviceAdress = "+xmlOpcAddress);
            }


            // The trimmed value must equal one of the four mode strings, and anything else falls
            // back to standard loading. A valid value is stored as given.
            String strLoadingMode = getParameter(loadingModeKey);
            if (strLoadingMode != null)
            {
                try
                {
                    if (!(strLoadingMode.trim().equals(loadModeKeepNothing) || strLoadingMode.trim().equals(loadModeKeepObjects) || strLoadingMode.trim().equals(loadModeKeepTeqs) || strLoadingMode.trim().equals(loadModeStandard)))
                    { // invalid
                        loadingMode = loadModeStandard;
                    }
                    else
                    {
                        loadingMode = strLoadingMode; // ok
                    }
                }
                catch (Exception exc)
                {
                    ;
                } // no op nothing to do
            }


            AppState.master = this;
            AppState.exitRequested  = false;


            AppState.appletName = null;
            // AppletName is required. Without it a message is shown and init stops here, leaving
            // AppState.appletName null, so runInitSequence returns at once.
            String appletName = getParameter("AppletName");



            if (appletName == null)
            {
                System.out.println("!!! IMaster.Init() - HTML Parameter 'AppletName'not found.");
                AppState.showMessage(AppState.missingParameterMessage + "AppletName ]", 1);
                return;	// do nothing here since appletName must be defined
            }
            try
            {
                AppState.appletName = appletName;
            }
            catch (Exception exc)
            {
                ;
            } // no op nothing to do

            AppState.projectName = null;
            // ProjectName is required too, since it forms the default teq names. For example,
            // project "Plant" gives "Plant.teq", or "Plant3.teq" for slot 3 in multi-slot mode.
            String projectName = getParameter("ProjectName");
            if (projectName == null)
            {
                System.out.println("!!! IMaster.Init() - HTML Parameter 'ProjectName' not found.");
                AppState.showMessage(AppState.missingParameterMessage + "ProjectName ]", 1);
                return;	// do nothing here since projectName must be defined
            }
            try
            {
                AppState.projectName = projectName;
            }
            catch (Exception exc)
            {
                ;
            } // no op nothing to do

            period = defaultPeriod;

            // Update period in milliseconds. A value that does not parse leaves the default taken
            // from defaultPeriod.
            String periodText = getParameter("Period");

            if (periodText != null)
            {
                try
                {
                    period = Integer.parseInt(periodText.trim());
                }
                catch (Exception exc)
                {
                            ;
                } // no op nothing to do
            }

            AppState.drawTeqsAtInit = false;
            // Only "true", in any case, turns on drawing each picture while it loads.
            String str_drawTeqsAtInit = getParameter("drawTeqsAtInit");
            if (str_drawTeqsAtInit != null)
            {
                AppState.drawTeqsAtInit = str_drawTeqsAtInit.equalsIgnoreCase("true") ? true : false;
            }

            orderPerView = false; // default init
            String optimizeOrders = getParameter("OrderPerView");

            if (optimizeOrders != null)
            {
                if (optimizeOrders.equalsIgnoreCase("on")) orderPerView = true;
            }

            // Maximum order list size, used unless the cgiOrderListMaxSize parameter parses.
            AppState.orderListMaxSize = 1000;

            String maxNbrOfOpenedOrdersString = getParameter("cgiOrderListMaxSize");
            if (maxNbrOfOpenedOrdersString != null)
            {
                try
                {
                    AppState.orderListMaxSize = Integer.parseInt(maxNbrOfOpenedOrdersString.trim());
                }
                catch (Exception exc)
                {
                    ;
                } // no op nothing to do
            }

            // get the bounderies of applet drawing area width and height
            Dimension d = getSize();
            width = d.width;
            height = d.height;


            // Allows 14 pixels per log line, e.g. 300 pixels give 21 lines.
            maxLogLines = height/14;

            firstFileIndex = 0; // default init

            // get the first picture index (which nr of picture file to open)
            String strFirstFileIndex = getParameter("FirstFileIndex");

            // A missing or non-numeric value keeps index 0.
            if (strFirstFileIndex != null)
            {
                try
                {
                    firstFileIndex = Integer.parseInt(strFirstFileIndex.trim());
                }
                catch (Exception exc)
                {
                    ;
                } // no op nothing to do
            }


            lastFileIndex = 0; // default init
            String strLastFileIndex = getParameter("LastFileIndex");

            if (strLastFileIndex != null)
            {
                try
                {
                    lastFileIndex = Integer.parseInt(strLastFileIndex.trim());
                }
                catch (Exception exc)
                {
                    ;
                } // no op nothing to do
            }

            messageBoxName = ""; // default empty init value

            // Stored as given, with or without ".teq". paint() and mouseDownProcess strip the
            // extension before comparing it with view names.
            String strMessageBox = getParameter("MessageBox");

            if (strMessageBox != null)
            {
                try
                {
                    messageBoxName = strMessageBox;
                }
                catch (Exception exc)
                {
                    ;
                } // no op nothing to do
            }

            // Prints the class name and a banner to the console.
            System.out.println("\nSpiderControl(TM) IMaster Applet name : " + this.getClass().getName());
            System.out.println("Applet version : 5.15.0206");
            System.out.println("Example Automation Ltd, 1000 Sampletown");
            System.out.println();

        }
        catch (Exception exception)
        {
            // Logs the failure and leaves the remaining fields at the values set so far.
            System.out.println("!!! IMaster.init() failed ! " + exception.toString());
        }

    }

    /**
     * Loads the HMI files and reads the remaining HTML tags; runs in the applet thread.
     * Progress lines are shown on screen until the init is done.
     */
    public void runInitSequence()
    {
        // Thread.currentThread() never returns null, so the guards below in effect test runThread.
        // stop() clears runThread to cut the init short between steps.
        Thread myThread = Thread.currentThread();
        try
        {

            String strInitStart = "Init start";
            System.out.println(strInitStart);

            // Every progress line follows the same pattern: drop the oldest lines until there is
            // room, append, sleep 1 ms and request a repaint. With maxLogLines 3 and lines a, b,
            // c, adding d leaves b, c, d.
            if ((myThread != null) && (runThread != null))
            {
                while (logLines.size() >= maxLogLines)
                {
                    logLines.remove(0);
                }
                logLines.add(strInitStart);
                Thread.sleep(1);
                repaint();
            }

                // Without these two names nothing can be loaded. Returning here leaves
                // runtimeActive false, so run() calls this method again after each period.
                if ((AppState.appletName == null) || (AppState.projectName == null))
                {
                    System.out.println("IMaster init failed since needed HTML TAG AppletName or ProjectName is null !!");
                    return;	// can't do any more
                }

                if ((myThread != null) && (runThread != null))
                {
                    // The data server is created before any file is fetched, because the file
                    // loaders use its protocol whenever a debug host address is set.
                    ScreenManager.prepare();

                    createDataServer();

                    if ((AppState.dataServer != null) && (AppState.master != null))
                    {
                        // Server info is requested only when an earlier response has not already
                        // marked the server active.
                        if (!AppState.master.lsSrvActive) AppState.dataServer.requestServerInfo();
                    }
                }

                // The server info fields are logged one line each, so their values appear on the
                // init screen.
                if (AppState.master != null)
                {
                    String strServerInfoLine = "After getLSSrvInfo : ";

                    if ((myThread != null) && (runThread != null))
                    {
                        while (logLines.size() >= maxLogLines)
                        {
                            logLines.remove(0);
                        }
                        logLines.add(strServerInfoLine);
                        Thread.sleep(1);
                        repaint();
                    }

                    strServerInfoLine = "LSSrvInfo_Name = " + AppState.master.lsSrvName;

                    if ((myThread != null) && (runThread != null))
                    {
                        while (logLines.size() >= maxLogLines)
                        {
                            logLines.remove(0);
                        }
                        logLines.add(strServerInfoLine);
                        Thread.sleep(1);
                        repaint();
                    }

                    strServerInfoLine = "LSSrvInfo_LSSrvActiv = " + AppState.master.lsSrvActive;

                    if ((myThread != null) && (runThread != null))
                    {
                        while (logLines.size() >= maxLogLines)
                        {
                            logLines.remove(0);
                        }
                        logLines.add(strServerInfoLine);
                        Thread.sleep(1);
                        repaint();
                    }

                    strServerInfoLine = "LSSrvInfo_CGIActiv = " + AppState.master.cgiActive;

                    if ((myThread != null) && (runThread != null))
                    {
                        while (logLines.size() >= maxLogLines)
                        {
                            logLines.remove(0);
                        }
                        logLines.add(strServerInfoLine);
                        Thread.sleep(1);
                        repaint();
                    }

                    strServerInfoLine = "LSSrvInfo_CGIVersion = " + AppState.master.cgiVersion;

                    if ((myThread != null) && (runThread != null))
                    {
                        while (logLines.size() >= maxLogLines)
                        {
                            logLines.remove(0);
                        }
                        logLines.add(strServerInfoLine);
                        Thread.sleep(1);
                        repaint();
                    }

                    strServerInfoLine = "LSSrvInfo_ILRActiv = " + AppState.master.ilrActive;

                    if ((myThread != null) && (runThread != null))
                    {
                        while (logLines.size() >= maxLogLines)
                        {
                            logLines.remove(0);
                        }
                        logLines.add(strServerInfoLine);
                        Thread.sleep(1);
                        repaint();
                    }

                    strServerInfoLine = "LSSrvInfo_ILRVersion = " + AppState.master.ilrVersion;

                    if ((myThread != null) && (runThread != null))
                    {
                        while (logLines.size() >= maxLogLines)
                        {
                            logLines.remove(0);
                        }
                        logLines.add(strServerInfoLine);
                        Thread.sleep(1);
                        repaint();
                    }

                    strServerInfoLine = "LSSrvInfo_ILR2Activ = " + AppState.master.ilr2Active;

                    if ((myThread != null) && (runThread != null))
                    {
                        while (logLines.size() >= maxLogLines)
                        {
                            logLines.remove(0);
                        }
                        logLines.add(strServerInfoLine);
                        Thread.sleep(1);
                        repaint();
                    }

                    strServerInfoLine = "LSSrvInfo_ILR2Version = " + AppState.master.ilr2Version;

                    if ((myThread != null) && (runThread != null))
                    {
                        while (logLines.size() >= maxLogLines)
                        {
                            logLines.remove(0);
                        }
                        logLines.add(strServerInfoLine);
                        Thread.sleep(1);
                        repaint();
                    }

                    strServerInfoLine = "LSSrvInfo_ILR3Activ = " + AppState.master.ilr3Active;

                    if ((myThread != null) && (runThread != null))
                    {
                        while (logLines.size() >= maxLogLines)
                        {
                            logLines.remove(0);
                        }
                        logLines.add(strServerInfoLine);
                        Thread.sleep(1);
                        repaint();
                    }

                    strServerInfoLine = "LSSrvInfo_ILR3Version = " + AppState.master.ilr3Version;

                    if ((myThread != null) && (runThread != null))
                    {
                        while (logLines.size() >= maxLogLines)
                        {
                            logLines.remove(0);
                        }
                        logLines.add(strServerInfoLine);
                        Thread.sleep(1);
                        repaint();
                    }

                    strServerInfoLine = "LSSrvInfo_TRDALRActiv = " + AppState.master.trdAlrActive;

                    if ((myThread != null) && (runThread != null))
                    {
                        while (logLines.size() >= maxLogLines)
                        {
                            logLines.remove(0);
                        }
                        logLines.add(strServerInfoLine);
                        Thread.sleep(1);
                        repaint();
                    }

                    strServerInfoLine = "LSSrvInfo_TRDALRVersion = " + AppState.master.trdAlrVersion;

                    if ((myThread != null) && (runThread != null))
                    {
                        while (logLines.size() >= maxLogLines)
                        {
                            logLines.remove(0);
                        }
                        logLines.add(strServerInfoLine);
                        Thread.sleep(1);
                        repaint();
                    }

                    strServerInfoLine = "LSSrvInfo_BasicScriptActiv = " + AppState.master.basicScriptActive;

                    if ((myThread != null) && (runThread != null))
                    {
                        while (logLines.size() >= maxLogLines)
                        {
                            logLines.remove(0);
                        }
                        logLines.add(strServerInfoLine);
                        Thread.sleep(1);
                        repaint();
                    }

                    strServerInfoLine = "LSSrvInfo_BasicScriptVersion = " + AppState.master.basicScriptVersion;


                    if ((myThread != null) && (runThread != null))
                    {
                        while (logLines.size() >= maxLogLines)
                        {
                            logLines.remove(0);
                        }
                        logLines.add(strServerInfoLine);
                        Thread.sleep(1);
                        repaint();
                    }

                    strServerInfoLine = "LSSrvInfo_FileOpActiv = " + AppState.master.fileOpActive;

                    if ((myThread != null) && (runThread != null))
                    {
                        while (logLines.size() >= maxLogLines)
                        {
                            logLines.remove(0);
                        }
                        logLines.add(strServerInfoLine);
                        Thread.sleep(1);
                        repaint();
                    }

                    strServerInfoLine = "LSSrvInfo_FileOpVersion = " + AppState.master.fileOpVersion;

                    if ((myThread != null) && (runThread != null))
                    {
                        while (logLines.size() >= maxLogLines)
                        {
                            logLines.remove(0);
                        }
                        logLines.add(strServerInfoLine);
                        Thread.sleep(1);
                        repaint();
                    }

                    strServerInfoLine = "LSSrvInfo_ZELSActiv = " + AppState.master.zelsActive;

                    if ((myThread != null) && (runThread != null))
                    {
                        while (logLines.size() >= maxLogLines)
                        {
                            logLines.remove(0);
                        }
                        logLines.add(strServerInfoLine);
                        Thread.sleep(1);
                        repaint();
                    }

                    strServerInfoLine = "LSSrvInfo_ZELSVersion = " + AppState.master.zelsVersion;

                    if ((myThread != null) && (runThread != null))
                    {
                        while (logLines.size() >= maxLogLines)
                        {
                            logLines.remove(0);
                        }
                        logLines.add(strServerInfoLine);
                        Thread.sleep(1);
                        repaint();
                    }

                }

                if ((myThread != null) && (runThread != null))
                {
                    // The archive list is rebuilt from the parameters on each run of this method.
                    // Indices from 0 to the last index whose name is empty or missing are skipped,
                    // and the file loaders below search the loaded archives first.
                    AppState.zipArchives.removeAllElements();

                    String strLastZipFileIndex = getParameter(AppState.lastZipFileIndexKey);
                    if (strLastZipFileIndex != null)
                    {
                        try
                        {
                            AppState.lastZipFileIndex = Integer.parseInt(strLastZipFileIndex.trim());
                            if (AppState.lastZipFileIndex>=0)
                            {
                                String strShowSpiderLastFileIndex = "SpiderLastZipFileIndex = "+AppState.lastZipFileIndex;
                                if ((myThread != null) && (runThread != null))
                                {
                                    while (logLines.size() >= maxLogLines)
                                    {
                                        logLines.remove(0);
                                    }
                                    logLines.add(strShowSpiderLastFileIndex);
                                    Thread.sleep(1);
                                    repaint();
                                }


                                // The loop also ends early as soon as stop() clears runThread.
                                for (int i=0; (i<=AppState.lastZipFileIndex) && (myThread!=null) && (runThread != null); i++)
                                {
                                    String strParamValue = AppState.zipFileKeyPrefix+Integer.toString(i);
                                    String strValue = getParameter(strParamValue);

                                    if ((strValue!=null)&&(strValue.length()>0))
                                    {
                                        String strParsing =  "parse zip "+strValue;
                                        if (myThread != null)
                                        {
                                            while (logLines.size() >= maxLogLines)
                                            {
                                                logLines.remove(0);
                                            }
                                            logLines.add(strParsing);
                                            Thread.sleep(1);
                                            repaint();
                                        }

                                        // Each archive is loaded completely here, before it is
                                        // added to the list that the file loaders search.
                                        ZipArchive za = new ZipArchive(strValue);
                                        za.load();
                                        AppState.zipArchives.add(za);
                                    }
                                }
                            }
                        }
                        catch (Exception exc)
                        {
                            System.out.println("Exception in IMaster.IMasterReadHtmlTagsAndLoadHMIFilesAtInit() will getting SpiderLastZipFileIndex HTMLTAG, "+exc.getMessage());
                        }
                    }
                }


                // read the parameters from the local CSV file if there is one and store the key and values for the redefined getParameter(key) method
                if ((csvFileName.length() > 0) && (myThread != null) && (runThread != null))
                {
                    String strParsing = "parse csv " + csvFileName;
                    System.out.println(strParsing);
                    if ((myThread != null) && (runThread != null))
                    {
                        while (logLines.size() >= maxLogLines)
                        {
                            logLines.remove(0);
                        }
                        logLines.add(strParsing);
                        Thread.sleep(1);
                        repaint();
                    }

                    parseCsvFile(csvFileName, AppState.htmlTags);
                }
                // The preload list is parsed after the archives and csv files, so it can come from
                // an archive and its parameter can be overridden by the csv.
                if ((AppState.preloadImageListFileName.length() > 0) && (myThread != null) && (runThread != null))
                {
                    String strParsing = "parse images preload list file and  " + AppState.preloadImageListFileName;
                    System.out.println(strParsing);
                    if ((myThread != null) && (runThread != null))
                    {
                        while (logLines.size() >= maxLogLines)
                        {
                            logLines.remove(0);
                        }
                        logLines.add(strParsing);
                        Thread.sleep(1);
                        repaint();
                    }
                    parseImagesPreloadListFile();

                    // The list holds only trimmed non-blank lines. The length check still keeps an
                    // empty name from reaching AppState.loadImage.
                    if ((preloadImages.size() > 0) && (myThread != null) && (runThread != null))
                    {
                        for (int i = 0; i < preloadImages.size() && (myThread!=null) && (runThread != null); i++)
                        {
                            java.lang.String imageName = (java.lang.String) preloadImages.elementAt(i);
                            if (imageName.length() > 0)
                            {
                                strParsing = "preload image " + imageName;
                                System.out.println(strParsing);


                                if (myThread != null)
                                {
                                    while (logLines.size() >= maxLogLines)
                                    {
                                        logLines.remove(0);
                                    }
                                    logLines.add(strParsing);
                                    Thread.sleep(1);
                                    repaint();
                                }

                                AppState.loadImage(imageName); // get the Image, if is not loaded yet then it is loaded now, no image displayed
                            }
                        }
                    }
                }


                // static tags csv file
                if ((staticCsvFileName.length() > 0) && (myThread != null) && (runThread != null))
                {
                    String strParsing = "parse static csv " + staticCsvFileName;
                    System.out.println(strParsing);
                    if ((myThread != null) && (runThread != null))
                    {
                        while (logLines.size() >= maxLogLines)
                        {
                            logLines.remove(0);
                        }
                        logLines.add(strParsing);
                        Thread.sleep(1);
                        repaint();
                    }

                    parseCsvFile(staticCsvFileName, AppState.staticHtmlTags);
                }
                // The MirrorPPOName parameter controls mirror mode. An empty value switches back
                // to default mode, while a missing one keeps MIRROR mode with mirrorPpo null, so
                // the mirror steps stay off.
                if ((browsingMode.equals("MIRROR")) && (myThread != null) && (runThread != null))
                {
                    String mirrorPPOStr = getParameter( "MirrorPPOName");
                  	if  (mirrorPPOStr != null)
                    {
                        if (mirrorPPOStr.length() > 0)
                        {
                            mirrorPpo = new ActionValue();
                            mirrorPpo.name = mirrorPPOStr;
                            mirrorPpo.type = ActionValue.typePpo;
                            mirrorPpo.role = "SOURCE";
                            if ((AppState.ppoEntries != null))
                            {
                                // A new PpoEntry is registered only when the name is not yet in
                                // the table.
                                if (!AppState.ppoEntries.containsKey(mirrorPpo.name)) // avoid multiple insertion
                                {
                                    PpoEntry ppoEntry = new PpoEntry();
                                    mirrorPpo.copyTo(ppoEntry);
                                    ppoEntry.legacyName = ppoEntry.name;
                                    AppState.ppoEntries.put(ppoEntry.name, ppoEntry);
                                }

                                // work on a copy of the stored PPO definition
                                if (AppState.ppoEntries.containsKey(mirrorPpo.name))
                                {
                                    // mirrorPpo becomes this copy of the stored entry after
                                    // mirrorPpo.copyTo has applied the mirror's name, type and
                                    // role to it.
                                    PpoEntry ppoEntry = ((PpoEntry) AppState.ppoEntries.get(mirrorPpo.name)).copy();
                                    mirrorPpo.copyTo(ppoEntry);
                                    mirrorPpo = ppoEntry;
                                }
                            }

                            AppState.registerMirrorPpo(mirrorPpo.name);
                        }
                        else // back to default browsing mode
                        {
                            browsingMode = "DEFAULT";
                            System.out.println("ERROR in IMaster.IMasterReadHtmlTagsAndLoadHMIFilesAtInit() will getting BrowsingMode HTMLTAG the browsing ppo name is empty so sets back to default browsing mode ");

                        }
                    }
                }

                if ((myThread != null) && (runThread != null))
                {
                    // init the static data used by the SOAP extensions code if any
                    SoapInterface.init(getParameter( "SOAPIF"));
                }


                // The init PPO file is parsed before any picture is built, so AppState.ppoEntries
                // is already filled when each TeqPicture is created.
                if ((htmlVersion >= 2) && (myThread != null) && (runThread != null) && (initPpoName.length() > 0))
                {
                    String strParsing = "parse init ppo " + initPpoName;
                    System.out.println(strParsing);
                    if (myThread != null)
                    {
                        while (logLines.size() >= maxLogLines)
                        {
                            logLines.remove(0);
                        }
                        logLines.add(strParsing);
                        Thread.sleep(1);
                        repaint();
                    }

                    parseInitPpoAsciiFile();
                }

                if ((myThread != null) && (runThread != null))
                {
                    // the declared init container is loaded as an additional last teq
                    if ((htmlVersion >= 2) && (initCoTeqName.length() > 0))
                    {
                        // Reserves the slot after the last picture for the init container. For
                        // example, FirstFileIndex 0 and LastFileIndex 4 put the container in slot
                        // 5.
                        lastFileIndex++;
                    }

                    teqSlots           = new Vector<>();
                    // Multi-slot loading also covers one picture plus the container: indices 0 and
                    // 0 become 0 and 1 after the increment above. The single path therefore runs
                    // only without a container, for HTML versions below 2, or when FirstFileIndex
                    // is not below LastFileIndex.
                    if ((firstFileIndex < lastFileIndex) && (myThread != null) && (runThread != null))
                    {
                        initLoadMultiTeqs();
                    }
                    else
                    {   //------------------------------------- begin single-teq loading ---------------------------------
                        String imasterTeqNameStr = "";
                        String unloadedTeqName = AppState.projectName + ".teq"; // default structure
                        if (htmlVersion >= 2)
                        {

                            try
                            {
                                // Builds the parameter key "TEQ0Name".
                                imasterTeqNameStr =  "TEQ"+ Integer.toString(0); // the TEQ0Name field
                                imasterTeqNameStr += "Name";
                                unloadedTeqName = getParameter(imasterTeqNameStr);

                                // A missing TEQ0Name leaves unloadedTeqName null, and the
                                // exception thrown by toLowerCase is logged by the catch below.
                                if ((htmlVersion < 4) && (!unloadedTeqName.toLowerCase().endsWith(".teq"))) unloadedTeqName += ".teq";

                                if (unloadedTeqName != null) teqNames.put(unloadedTeqName, Integer.toString(0));
                            }
                            catch (Exception exc)
                            {
                                System.out.println("!!! IMaster.IMasterReadHtmlTagsAndLoadHMIFilesAtInit() - HTML Parameter "+imasterTeqNameStr+" not found or not correct, "+exc.getMessage());
                            }

                        }
                        // Names without the extension get ".teq", e.g. "Main" becomes "Main.teq".
                        if (unloadedTeqName != null)
                        {
                            if ((!unloadedTeqName.toLowerCase().endsWith(".teq")))
                                unloadedTeqName += ".teq";	// ajust to previous default rule
                        }

                        if (AppState.debug) System.out.println("> Loading teq file: " + unloadedTeqName);

                        String strParsing = "Loading teq : " + unloadedTeqName;
                        System.out.println(strParsing);

                        if ((myThread != null) && (runThread != null))
                        {
                            while (logLines.size() >= maxLogLines)
                            {
                                logLines.remove(0);
                            }
                            logLines.add(strParsing);
                            Thread.sleep(1);
                            repaint();
                        }

                        if ((myThread != null) && (runThread != null))
                        {
                            // The back buffer is created here only when pictures are drawn at
                            // init. Otherwise paint() or a later load creates it.
                            if (AppState.drawTeqsAtInit && (offImage == null))
                            {
                                offImage = createImage(width, height);		// create back buffer when needed
                                if (offImage != null) offGraphics = offImage.getGraphics();
                            }
                            TeqPicture currentPicture = null;
                            try
                            {
                                // set the picture number used during the binary data loading
                                AppState.setLoadingPictureNr(0);
                                // A failed load leaves the picture null and shows the load error
                                // with the name. A slot is still stored, so the slot numbers stay
                                // aligned.
                                currentPicture = new TeqPicture(this, unloadedTeqName);
                            }
                            catch (Exception e)
                            {
                                System.out.println("Exception in IMaster.IMasterReadHtmlTagsAndLoadHMIFilesAtInit2() while Loading teq file: " + unloadedTeqName + ", " + e.toString());
                                AppState.showMessage(AppState.teqLoadErrorMessage, 1);
                                AppState.showMessage("  " + unloadedTeqName, 1);
                            }

                            // Drawing between attach and detach renders the picture once into the
                            // back buffer without leaving it attached.
                            if ((currentPicture != null) && (offGraphics != null) && AppState.drawTeqsAtInit)
                            {
                                offGraphics.setColor(currentPicture.getLayout().getBackground());
                                offGraphics.fillRect(0, 0, width, height);	                // erase background

                                currentPicture.attach();
                                currentPicture.draw(offGraphics);
                                currentPicture.detach();
                            }


                            // Whatever AppState.slotProperties holds at this point moves into the
                            // slot, and a fresh table takes its place, so the next picture starts
                            // empty.
                            Vector slotVector   = new Vector(); // teq slot: picture, file name and private properties
                            slotVector.addElement(currentPicture); // the picture object or null if the file can't be loaded
                            slotVector.addElement(unloadedTeqName); // the name of the loaded teq file (index 1)
                            slotVector.addElement(AppState.slotProperties); // the private properties for the slot
                            AppState.slotProperties = new Properties(); // private generated properties for each teq picture slot
                            teqSlots.addElement(slotVector);
                        }

                        //------------------------------------- container teq loading ---------------------------------
                        if ((htmlVersion >= 2) && (initCoTeqName.length() > 0) && (myThread != null) && (runThread != null))
                        {
                            // In single mode the init container takes slot 1 and is registered
                            // under "1" in teqNames.
                            String unloadedContainerTeqName = initCoTeqName;
                            if (unloadedContainerTeqName != null)
                                teqNames.put(unloadedContainerTeqName, Integer.toString(1));

                            String strContainerParsing = "Loading container teq : " + unloadedContainerTeqName;
                            System.out.println(strContainerParsing);
                            if ((myThread != null) && (runThread != null))
                            {
                                while (logLines.size() >= maxLogLines)
                                {
                                    logLines.remove(0);
                                }
                                logLines.add(strContainerParsing);
                                Thread.sleep(1);
                                repaint();
                            }

                            if ((myThread != null) && (runThread != null))
                            {
                                if (AppState.debug) System.out.println("> Loading container teq file: " + unloadedContainerTeqName);

                                // The container is drawn once even when drawTeqsAtInit is off, so
                                // the back buffer is created here in any case.
                                if (offImage == null)
                                {
                                    offImage = createImage(width, height);		// create back buffer when needed
                                    if (offImage != null) offGraphics = offImage.getGraphics();
                                }
                                TeqPicture currentPicture = null;
                                try
                                {
                                    currentPicture = new TeqPicture(this, unloadedContainerTeqName);
                                }
                                catch (Exception e)
                                {
                                    System.out.println("Exception in IMaster.IMasterReadHtmlTagsAndLoadHMIFilesAtInit() while Loading init container teq file: " + unloadedContainerTeqName + ", " + e.toString());
                                    AppState.showMessage(AppState.teqLoadErrorMessage, 1);
                                    AppState.showMessage("  " + unloadedContainerTeqName, 1);
                                }

                                if ((currentPicture != null)  && (offGraphics != null))
                                {
                                    offGraphics.setColor(currentPicture.getLayout().getBackground());
                                    offGraphics.fillRect(0, 0, width, height);	                // erase background

                                    boolean savedRuntimeActive = AppState.runtimeActive;  // read flag
                                    AppState.runtimeActive  = true;  // allow the drawing while loading
                                    currentPicture.attach();
                                    currentPicture.draw(offGraphics); // draw in back window
                                    currentPicture.detach();
                                    AppState.runtimeActive  = savedRuntimeActive; // restore old flag value
                                }

                                Vector slotVector   = new Vector(); // teq slot: picture, file name and private properties
                                slotVector.addElement(currentPicture);
                                slotVector.addElement(unloadedContainerTeqName);
                                slotVector.addElement(AppState.slotProperties);
                                AppState.slotProperties = new Properties();
                                teqSlots.addElement(slotVector);
                            }
                        }
                    }
                }

                if ((myThread != null) && (runThread != null))
                {
                    // The start view is FirstFileIndex by default, the number in the Main
                    // parameter when it parses, and for HTML version 2 and later the picture found
                    // for MainTEQName, which wins over Main.
                    int iViewNumberToDrawWhenStarted = this.firstFileIndex;

                    try
                    {
                        iViewNumberToDrawWhenStarted = Integer.parseInt(getParameter("Main").trim());
                    }
                    catch (Exception exc)
                    {
                        System.out.println("!!! IMaster.IMasterReadHtmlTagsAndLoadHMIFilesAtInit() - HTML Parameter 'Main'  not found or not correct, "+exc.getMessage());
                    }

                    if (htmlVersion >= 2)
                    {
                        try
                        {
                            String mainTEQName = getParameter("MainTEQName");

                            if ((htmlVersion < 4) && (!mainTEQName.toLowerCase().endsWith(".teq")))
                                mainTEQName += ".teq";

                            // A name with no matching picture gives a negative number and keeps
                            // the number chosen so far.
                            if ((mainTEQName != null) && (AppState.pictureNrForName(mainTEQName) >= 0))
                                iViewNumberToDrawWhenStarted = AppState.pictureNrForName(mainTEQName);

                        }
                        catch (Exception exc)
                        {
                            System.out.println("!!! IMaster.IMasterReadHtmlTagsAndLoadHMIFilesAtInit() - HTML Parameter 'Main'  not found or not correct, "+exc.getMessage());
                            AppState.showMessage(AppState.missingParameterMessage + "Main ] or not correct, "+exc.getMessage(), 1);
                        }
                    }



                    // The warning button is configured before started becomes true, so the first
                    // runtime paint can already draw it.
                    initMyWarningButton();
                    // MessageBoxCO is created empty when missing, because the warning logic in
                    // paint() and mouseDownProcess writes the pending texts into it.
                    if ((AppState.tagStore != null) && (!AppState.tagStore.contains("MessageBoxCO")))
                    {
                        AppState.tagStore.addValue("MessageBoxCO", "");
                    }

                    containerValue.type = ActionValue.typeContainer;
                    containerValue.name = plcTypeContainerName;

                    // From here on, paint() draws pictures instead of log lines and run() stops
                    // calling this method.
                    AppState.runtimeActive = true;

                    started = true;
                    // requestTagUpdate returns early unless started is true, which is why started
                    // is set before the mirror PPO is ordered.
                    try
                    {
                        // init the PPO to read in mirror mode
                        if ((browsingMode.equals("MIRROR")) && (mirrorPpo != null) && (mirrorPpo.name.length() > 0))
                        {
                            // The view named by the mirror PPO text replaces the start view when
                            // the text ends with ".teq" and names a known picture.
                            requestTagUpdate();
                            String mirroredTEQName = mirrorPpo.getText();
                            if ((mirroredTEQName.trim().length() > 0) && (mirroredTEQName.toLowerCase().endsWith(".teq")) && (AppState.pictureNrForName(mirroredTEQName) >= 0))
                                iViewNumberToDrawWhenStarted = AppState.pictureNrForName(mirroredTEQName);
                        }
                    }
                    catch (Exception exc)
                    {
                        System.out.println("!!! IMaster.IMasterReadHtmlTagsAndLoadHMIFilesAtInit() - HTML Parameter 'Main'  not found or not correct in browsing mode mirror, "+exc.getMessage());
                        AppState.showMessage(AppState.missingParameterMessage + "Main ] or not correct, "+exc.getMessage(), 1);
                    }
                    // then select the view to draw when started
                    AppState.selectPicture(iViewNumberToDrawWhenStarted);

                    AppState.drawTeqsAtInit = false;

                    if (AppState.tagStore != null)
                    {
                        // Seeds the debug flag and version containers, so pictures can read them.
                        AppState.tagStore.addValue( AppState.debugContainerKey, "1");
                        AppState.tagStore.addValue( AppState.versionContainerKey, "5.15.0206");
                    }

                    if (AppState.tagStore != null)
                    {
                        // The four inactivity containers start at "0". updateInactivityCounter and
                        // the mouse handlers keep them current.
                        AppState.tagStore.addValue(AppState.inactivitySecondsKey, "0" );
                        AppState.tagStore.addValue(AppState.inactivityCounterKey, "0" );
                        AppState.tagStore.addValue(AppState.inactivityTimeKey, "0" );
                        AppState.tagStore.addValue(AppState.inactivityMinutesKey, "0" );

                    }

                    // Inactivity is counted from the end of init.
                    AppState.lastActivityTime = AppState.currentTime();

                    if (AppState.tagStore != null)
                    {
                        // The local host lookup can throw. The outer catch then takes the
                        // exception, and the blink, auto increment and date time containers below
                        // are not added.
                        AppState.tagStore.addValue( AppState.localHostAddressKey, InetAddress.getLocalHost().getHostAddress());
                        AppState.tagStore.addValue( AppState.localHostNameKey, InetAddress.getLocalHost().getHostName());

                    }

                    // init blink status
                    if (AppState.tagStore != null)
                    {
                        // Start values for the blink and auto increment containers, which
                        // updateBlinkAndAutoIncrementedContainers advances once per period.
                        AppState.tagStore.addValue( AppState.blinkContainerKey, "0" );
                        AppState.tagStore.addValue(AppState.autoIncrementContainerKey, "0" );
                    }
                    // present date time
                    if (AppState.tagStore != null && !AppState.tagStore.contains(AppState.dateTimeContainerKey))
                      AppState.tagStore.addValue( AppState.dateTimeContainerKey, AppState.defaultDateTime);

                    AppState.lastBlinkTime = AppState.currentTime();
                }
            }
            catch (Exception thrown)
            {
                System.out.println("!!! IMaster.IMasterReadHtmlTagsAndLoadHMIFilesAtInit() failed ! " + thrown.toString());
            }
        finally
        {

            // The cursor is restored whether or not the init succeeded.
            if (AppState.appFrame != null)
            {
                AppState.appFrame.setCursor(defaultCursor);
            }

        }

        if ((myThread != null) && (runThread != null))
        {
            // Listeners are registered only after an init that was not stopped, so mouse input
            // cannot reach a half-loaded state.
            addFocusListener(this);
            addMouseListener(this);
        }


        String strInitEnd = "IMaster Init end*****";

        System.out.println(strInitEnd);
        try
        {

            // The end line is logged whatever happened before, so the init screen always shows
            // that the sequence finished.
            if (myThread != null)
            {
                while (logLines.size() >= maxLogLines)
                {
                    logLines.remove(0);
                }
                logLines.add(strInitEnd);
                Thread.sleep(1);
                repaint();
            }

        }
        catch (Exception exc)
        {}
    }




    /**
     * Init the TEQ File Slots at multi open mode.
     */
    public void initLoadMultiTeqs()
    {
        Thread myThread = Thread.currentThread();
        try
        {
            // Runs only when more than one slot is configured and the thread has not been stopped.
            if ((firstFileIndex < lastFileIndex)&&(runThread != null))
            {
                String strFileNameReadKey = "";
                // Fills a slot for every index up to and including lastFileIndex. FirstFileIndex 2
                // and LastFileIndex 4 give null, null, then slots for 2, 3 and 4.
                for (int i = 0; (i <= lastFileIndex) && (runThread != null); i++)
                {
                    if (i < firstFileIndex)
                    {
                        teqSlots.addElement(null);       // disabled teq slot which will not be loaded
                        continue;

                    }

                    TeqPicture currentPicture = null;
                    // The default name is project name, index and ".teq", e.g. "Plant" and 3 give
                    // "Plant3.teq".
                    String unloadedTeqName = AppState.projectName + i + ".teq"; // default structure for teq file names to load

                    if (htmlVersion >= 2)
                    {

                        try
                        {
                            // The last index holds the init container when one is named. Otherwise
                            // its name comes from its TEQ parameter like any other slot.
                            if (i==lastFileIndex)
                            {
                                if (initCoTeqName.length() > 0) // if defined the init container teq is the last one
                                {
                                    unloadedTeqName = initCoTeqName;
                                }
                                else
                                {
                                    strFileNameReadKey =  "TEQ"+ Integer.toString(i);
                                    strFileNameReadKey += "Name";
                                    unloadedTeqName = getParameter(strFileNameReadKey);
                                }
                            }
                            else
                            {
                                // The parameter key is "TEQ", the index and "Name", e.g.
                                // "TEQ3Name".
                                strFileNameReadKey =  "TEQ"+ Integer.toString(i);
                                strFileNameReadKey += "Name";
                                unloadedTeqName = getParameter(strFileNameReadKey);

                                if ((htmlVersion < 4) && (!unloadedTeqName.toLowerCase().endsWith(".teq"))) unloadedTeqName += ".teq";
                            }

                            if (unloadedTeqName != null) teqNames.put(unloadedTeqName, Integer.toString(i));
                        }
                        catch (Exception exc)
                        {
                            System.out.println("!!! IMaster.init() - HTML Parameter "+strFileNameReadKey+" not found or not correct, "+exc.getMessage());
                        }

                    }

                    // The container name is kept as given. Every other name that lacks ".teq" gets
                    // it appended.
                    if ((unloadedTeqName != null) && (!unloadedTeqName.toLowerCase().endsWith(".teq")) && (! unloadedTeqName.equals( initCoTeqName))  )
                            unloadedTeqName += ".teq";	// ajust to previous default rule

                    // A picture is loaded now when it is the container or the message box, in
                    // standard mode, or for HTML versions below 7. Any other slot keeps a null
                    // picture that getIPictureForPictureNr loads on first use. With version 7 and
                    // "Load When Needed & Keep Objects", every ordinary view is deferred.
                    int loadTriger = 0;
                    // container teq is always loaded
                    if ((unloadedTeqName != null) &&  (initCoTeqName.length() > 0) && (unloadedTeqName.toLowerCase().trim().equals(initCoTeqName.toLowerCase().trim())))     loadTriger = 1;
                    // messaging box teq is always loaded
                    if ((unloadedTeqName != null) && (messageBoxName.length() > 0) && (unloadedTeqName.toLowerCase().trim().equals(messageBoxName.toLowerCase().trim())))    loadTriger = 1;
                    // full loading in standard loading mode
                    if (  ((unloadedTeqName != null) && (loadingMode.length() > 0) && (loadingMode.equals(loadModeStandard))) )     loadTriger = 1;
                    // full loading for older html versions
                    if ( ((unloadedTeqName != null) && (htmlVersion < 7)) ) loadTriger = 1;


                    // A stop during the loop skips loading but still stores the slot below.
                    if ((loadTriger != 0) && (runThread != null))
                    {
                        if (offImage == null)
                        {
                            offImage = createImage(width, height); // create back buffer when needed
                            if (offImage != null) offGraphics = offImage.getGraphics();
                        }

                        try
                        {
                            if (AppState.debug) System.out.println("> initLoadMultiTeqs Loading teq file : "+unloadedTeqName);
                            String strParsing = "Loading teq : " + unloadedTeqName;

                            if (myThread != null)
                            {
                                while (logLines.size() >= maxLogLines)
                                {
                                    logLines.remove(0);
                                }
                                logLines.add(strParsing);
                                Thread.sleep(1);
                                repaint();
                            }

                            // Tells the loader which picture number the binary data being read
                            // belongs to.
                            AppState.setLoadingPictureNr(i); // set the picture number used during the binary data loading
                            currentPicture = new TeqPicture(this, unloadedTeqName);

                        }
                        catch (Exception e)
                        {
                            System.out.println("Exception in IMaster.init4() while Loading teq file: " + unloadedTeqName + ", " + e.toString());
                            AppState.showMessage(AppState.teqLoadErrorMessage, 1);
                            AppState.showMessage( "  " + unloadedTeqName , 1);
                        }
                    }

                    // Every loaded picture erases the back buffer to its background, but only the
                    // container is drawn into it below.
                    if ((currentPicture != null) && (offGraphics != null) && (runThread != null))
                    {
                        offGraphics.setColor(currentPicture.getLayout().getBackground());
                        offGraphics.fillRect(0, 0, width, height);	                // erase background

                        // The container slot is drawn once with runtimeActive forced on, then its
                        // picture is dropped. The slot keeps only its name and properties, and
                        // getCurrentPicture never returns it.
                        if ((htmlVersion >= 2) && (initCoTeqName.length()> 0)  &&  (i==lastFileIndex))
                        {
                            boolean savedRuntimeActive = AppState.runtimeActive;  // read flag
                            AppState.runtimeActive  = true;  // allow the drawing while loading

                            currentPicture.attach();
                            currentPicture.draw(offGraphics); // draw in back window
                            currentPicture.detach();

                            AppState.runtimeActive  = savedRuntimeActive; // restore old flag value

                            currentPicture = null; // the container object is not kept in the slot
                        }
                    }


                    // Every index from firstFileIndex upward gets a slot, loaded or not, so
                    // picture numbers stay aligned with slot indices.
                    Vector slotVector   = new Vector(); // teq slot: picture, file name and private properties
                    slotVector.addElement(currentPicture); // the picture object or null if the file can't be loaded
                    slotVector.addElement(unloadedTeqName); // the name of the teq file (index 1)
                    slotVector.addElement(AppState.slotProperties); // the private properties for the slot
                    AppState.slotProperties = new Properties(); // private generated properties for each teq picture slot
                    teqSlots.addElement(slotVector);
                } // end i for all teqs to load

            }

        }
        catch (Exception thrown)
        {
            System.out.println("!!! IMaster.initLoadMultiTeqs() failed ! " + thrown.toString());
        }
    }



    /**
     * Reads the list of images to preload at init start.
     *
     * <p>
     * Every line after the section header line is taken as an image file name.
     * The file is taken from the zip archives if found there, else loaded by url.
     */
    public void  parseImagesPreloadListFile()
    {
        // Reads the list into preloadImages and leaves the loading of the images to
        // runInitSequence.
        URL theSourceURL = null;
        BufferedInputStream theIStream = null;

        int found = 0;


        try
        {
            // The list is emptied first, so a missing or unreadable file leaves nothing to
            // preload.
            preloadImages.clear();

            if (AppState.preloadImageListFileName.length() <= 0) return; // so disabled here

            // Archives are searched in index order with the lower cased name, and the first
            // archive that lists it supplies the bytes, read with the name as given. A listed
            // entry that cannot be read still counts as found, so no URL load is tried.
            if ((AppState.lastZipFileIndex>=0)&&(AppState.zipArchives!= null))// zip check and zip scan block
            {
                for (int i=0; (i<=AppState.lastZipFileIndex)&&(found == 0); i++)
                {
                    ZipArchive zip =  (ZipArchive)  AppState.zipArchives.get(i);

                    if ((zip!=null) && (zip.entryNames.contains(AppState.preloadImageListFileName.toLowerCase())))
                    {
                        found = 1;
                        byte[] aFile = zip.readEntry(AppState.preloadImageListFileName);
                        if (aFile!=null)
                        {
                            if (AppState.debug) System.out.println("IMaster: unziping "+AppState.preloadImageListFileName);
                            theIStream = new BufferedInputStream(new ByteArrayInputStream(aFile));
                        }
                    }
                }
            }

            // Without a zip match, the file comes from the debug host when one is set, otherwise
            // from the document base.
            if (found == 0)// url load block
            {
                if ((AppState.dataServer != null) && (AppState.debugHostAddress!=null) && (AppState.debugHostAddress.length()>0))
                {
                    String listFileURLStr =  AppState.dataServer.protocol+"//"+AppState.debugHostAddress+"/"+AppState.preloadImageListFileName;
                    theSourceURL = new URL(listFileURLStr);
                }

                if (theSourceURL == null)  theSourceURL = new URL(this.getDocumentBase(), AppState.preloadImageListFileName);

                if (theSourceURL != null)
                {
                    System.out.println("IMaster: Loading "+AppState.preloadImageListFileName);
                    theIStream = new BufferedInputStream(theSourceURL.openStream());
                }
            }


            if (theIStream != null)
            {
                StringBuffer fileBuffer = new StringBuffer();
                String fileLine = "";
                int nextInt = 0;  // current char read from the stream

                if (AppState.debug) System.out.println("parseIMasterImagesPreloadListFile File: " + AppState.preloadImageListFileName);

                // Each byte value from 0 to 255 becomes the char with that code, so no character
                // set decoding takes place.
                while ((nextInt = theIStream.read()) >= 0)
                {
                    fileBuffer.append((char) nextInt);
                }
                if (theIStream != null) theIStream.close();

                String fileContent = new String(fileBuffer);

                if (debugOn) System.out.println("> parseIMasterImagesPreloadListFile done:\n" + fileContent);


                // Lines are split at CR, LF and form feed, and the tokenizer drops empty lines.
                StringTokenizer stEnv = new StringTokenizer(fileContent, "\n\r\f");
                try
                {
                    // Lines before the section header, and the header line itself, are skipped.
                    // After it, every non-blank line is trimmed and added: "notes", the header
                    // line, "a.gif" and " b.png " give a.gif and b.png.
                    boolean sectionHeaderFound = false;
                    while ((fileContent.length() > 0) && (stEnv.hasMoreTokens()))
                    {
                         String nextTokenStr = stEnv.nextToken();

                        if (sectionHeaderFound)
                        {
                            if (nextTokenStr.trim().length() > 0) preloadImages.addElement(nextTokenStr.trim());
                            continue;
                        }

                        if (nextTokenStr.startsWith(AppState.preloadListSectionHeader))
                        {
                            sectionHeaderFound = true;
                        }

                    }

                }
                catch (Exception exc)
                {
                    System.out.println("!!Exception in parseIMasterImagesPreloadListFile() while parsing " + fileContent + ", " + exc.getMessage());
                }

            }
        }
        catch (Exception exc)
        {
            System.out.println("!!! parseIMasterImagesPreloadListFile() failed !" + exc.toString());
        }
        finally
        {
            // The stream may already be closed after reading. Closing a closed BufferedInputStream
            // again has no effect.
            if (theIStream != null)
            {
                try
                {
                    theIStream.close();
                }
                catch (IOException exc)
                {
                    System.out.println(" ! Exception in IMaster.parseIMasterImagesPreloadListFile() while releasing ressources, " + exc.getMessage());
                }
            }
        }
    }

    /**
     * Reads the PPO definitions from the initPpoName file and stores them in AppState.ppoEntries.
     *
     * <p>
     * Each line holds the fields name, tag name, min, max, format, unit and write address
     * separated by PpoEntry.fieldSeparator.
     */
     public void  parseInitPpoAsciiFile()
     {
        // Rebuilds AppState.ppoEntries and AppState.ppoNameMap from the init PPO file, taken from
        // a zip archive or by URL.
        URL theSourceURL = null;
        BufferedInputStream  theIStream = null;
        int found = 0;

        try
        {
            // The writable counter and both PPO tables start empty. Each existing entry is flagged
            // with setObsolete(true) before the table is cleared.
            AppState.writablePpoCount = 0;
            if  (AppState.ppoEntries != null)
            {
                for (Enumeration en = AppState.ppoEntries.keys() ; en.hasMoreElements() ; )
                {
                    String  theKey = (String)en.nextElement();
                    if (theKey != null)
                    {
                        PpoEntry po = (PpoEntry) AppState.ppoEntries.get(theKey);
                        if (po!=null) po.setObsolete(true);
                    }
                }
                AppState.ppoEntries.clear();
            }
            if (AppState.ppoNameMap != null) AppState.ppoNameMap.clear();


            // The file is looked up the same way as the preload list: first archive listing the
            // lower cased name, else by URL.
            if ((AppState.lastZipFileIndex>=0)&&(AppState.zipArchives!= null))// zip check and zip scan block
            {
                for (int i=0; (i<=AppState.lastZipFileIndex)&&(found == 0); i++)
                {
                    ZipArchive zip =  (ZipArchive)  AppState.zipArchives.get(i);

                    if ((zip!=null) && (zip.entryNames.contains(initPpoName.toLowerCase())))
                    {
                        found = 1;
                        byte[] aFile = zip.readEntry(initPpoName);

                        if (aFile!=null)
                        {
                            if (AppState.debug) System.out.println("IMaster: unziping "+initPpoName);
                            theIStream = new BufferedInputStream(new ByteArrayInputStream(aFile));
                        }
                    }
                }
            }

            if (found == 0) // not found in zip so load by url request
            {
                if ((AppState.dataServer != null) && (AppState.debugHostAddress!=null) && (AppState.debugHostAddress.length()>0))
                {
                    String ppoFileURLStr =  AppState.dataServer.protocol+"//"+AppState.debugHostAddress+"/"+initPpoName;
                    theSourceURL = new URL(ppoFileURLStr);
                }

                if (theSourceURL == null)  theSourceURL = new URL(this.getDocumentBase(), initPpoName);
                if (theSourceURL != null)
                {
                    System.out.println("IMaster: Loading "+initPpoName);
                    theIStream = new BufferedInputStream(theSourceURL.openStream());
                }
            }

            if (theIStream != null)
            {
                StringBuffer fileBuffer = new StringBuffer();
                String fileLine = "";
                int nextInt = 0;

                if (AppState.debug) System.out.println("parseInitPPOAsciiFile File: " + initPpoName);

                // Reads byte by byte, so each byte becomes one char without charset decoding.
                while ((nextInt = theIStream.read()) >= 0)
                {
                    fileBuffer.append((char) nextInt);
                }
                if (theIStream != null) theIStream.close();

                String fileContent = new String(fileBuffer);

                if (debugOn) System.out.println("> IMaster.parseInitPPOAsciiFile() done:\n" + fileContent);


                StringTokenizer stEnv = new StringTokenizer(fileContent, "\n\r\f");
                try
                {
                    while ((fileContent.length() > 0) && (stEnv.hasMoreTokens()))
                    {
                        String nextTokenStr = stEnv.nextToken();

                        // Comment lines are skipped before the line prefix and suffix are removed.
                        if (nextTokenStr.startsWith(PpoEntry.commentPrefix)) continue; // skip the comments

                        // The prefix and suffix are cut by their lengths without being checked. A
                        // line shorter than both together throws, the catch after the loop takes
                        // it, and the remaining lines are not read.
                        nextTokenStr = nextTokenStr.substring(PpoEntry.linePrefix.length(), nextTokenStr.length() - PpoEntry.lineSuffix.length());


                        // Fields in order: name, tag name, min, max, format, unit, write address.
                        // A missing field is logged, and an empty min, max, format or unit keeps
                        // the PpoEntry default.
                        StringTokenizer stElement = new StringTokenizer(nextTokenStr, PpoEntry.fieldSeparator);
                        try
                        {
                            String vStr = "";
                            PpoEntry ln = new PpoEntry();  // current PPO declaration to create

                            ln.type = ActionValue.typePpo;

                            if (stElement.hasMoreTokens())
                            {
                                vStr = stElement.nextToken();
                                ln.name = vStr.trim();
                            }
                            else
                            {
                                System.out.println("!!in IMaster.parseInitPPOAsciiFile() while parsing a ppo extended def line should read the defined PPO name but no token available for that"+ nextTokenStr);
                            }

                            if (stElement.hasMoreTokens()) // tag name
                            {
                                vStr = stElement.nextToken();
                                ln.setTagName(vStr.trim());
                            }
                            else
                            {
                                System.out.println("!!in IMaster.parseInitPPOAsciiFile() while parsing a ppo extended def line should read the defined PPO runtime cross name but no token available for that"+ nextTokenStr);
                            }

                            if (stElement.hasMoreTokens()) // min value
                            {
                                vStr = stElement.nextToken();
                                if ((vStr != null) && (vStr.trim().length()>0)) ln.minValue = vStr.trim();
                            }
                            else
                            {
                                System.out.println("!!ERROR in IMaster.parseInitPPOAsciiFile() while parsing a ppo extended def line should read the defined PPO min val but no token available for that"+ nextTokenStr);
                            }

                            if (stElement.hasMoreTokens()) // max value
                            {
                                vStr = stElement.nextToken();
                                if ((vStr != null) && (vStr.trim().length()>0)) ln.maxValue = vStr.trim();
                            }
                            else
                            {
                                System.out.println("!!in IMaster.parseInitPPOAsciiFile() while parsing a ppo extended def line should read the defined PPO max val but no token available for that"+ nextTokenStr);
                            }

                            if (stElement.hasMoreTokens())
                            {
                                vStr = stElement.nextToken();// format
                                if ((vStr != null) && (vStr.trim().length()>0)) ln.format = vStr.trim();
                            }
                            else
                            {
                                System.out.println("!!in IMaster.parseInitPPOAsciiFile() while parsing a ppo extended def line should read the defined PPO format val but no token available for that"+ nextTokenStr);
                            }

                            if (stElement.hasMoreTokens()) // unit string
                            {
                                vStr = stElement.nextToken();
                                if ((vStr != null) && (vStr.trim().length()>0)) ln.unit = vStr.trim();
                            }
                            else
                            {
                              System.out.println("!!in IMaster.parseInitPPOAsciiFile() while parsing a ppo extended def line should read the defined PPO unit val but no token available for that"+ nextTokenStr);
                            }
                            // The write address is optional, and its absence is logged only in
                            // debug mode.
                            vStr = "";
                            if (stElement.hasMoreTokens()) // write address
                            {
                                vStr = stElement.nextToken();
                                if ((vStr != null) && (vStr.trim().length()>0)) ln.setWriteAddress(vStr.trim());
                            }
                            else if (AppState.debug) System.out.println("!!in IMaster.parseInitPPOAsciiFile() while parsing a ppo extended def line should read the defined PPO ppoWriteAddressStr but no token available for that (may be a tcr file generated with an older editor and using newer IMaster ?) "+ nextTokenStr);

                            // A later line with the same name replaces the earlier entry, which is
                            // flagged obsolete. The count grows for each writable line, so two
                            // writable lines for one name count 2.
                            if ((AppState.ppoEntries != null))
                            {
                                if (AppState.ppoEntries.containsKey(ln.name))  // mark the previously inserted entry as old
                                {
                                    PpoEntry po = (PpoEntry) AppState.ppoEntries.get(ln.name);
                                    if (po!=null) po.setObsolete(true);
                                }

                                AppState.ppoEntries.put(ln.name, ln);
                                if (ln.isWritable()) AppState.writablePpoCount++;
                            }

                            // Maps legacyName to name. This method does not assign legacyName
                            // itself, so the value comes from PpoEntry.
                            if ((AppState.ppoNameMap != null))
                            {
                                AppState.ppoNameMap.put(ln.legacyName,  ln.name); // register name correspondance
                            }


                        }
                        catch (Exception e)
                        {
                            System.out.println("!!Exception in IMaster.parseInitPPOAsciiFile() while parsing a ppo extended def line "+ nextTokenStr + ", " + e.getMessage());
                        }

                    }

                }
                catch (Exception exc)
                {
                    System.out.println("!!Exception in IMaster.parseInitPPOAsciiFile() while parsing " + fileContent + ", " + exc.getMessage());
                }
            }
        }
        catch (Exception exc)
        {
            System.out.println("!!! IMaster.parseInitPPOAsciiFile() failed !" + exc.toString());
        }
        finally
        {
            if (theIStream != null)
            {
                try
                {
                    theIStream.close();
                }
                catch (IOException exc)
                {
                    System.out.println(" ! Exception in IMaster.parseInitPPOAsciiFile() while releasing ressources, " + exc.getMessage());
                }
            }
        }
    }


    /**
     * Reads an applet parameter; values parsed from the csv files override the HTML ones.
     *
     * @param  indexName Name of the parameter
     *
     * @return The read value if available else null
     */
    @Override
    public String  getParameter(String indexName)
      {

      // read the current value from normal method for HTML parameters
      String value =  super.getParameter ( indexName);

      // The HTML value comes first, then the static csv overrides it, then the main csv, each only
      // while its file name is non-empty. With Main set to 1 in HTML, 2 in the static csv and 3 in
      // the csv, the result is "3".
      try
      {
        if (  (staticCsvFileName.length() > 0)   && (AppState.staticHtmlTags != null) && (AppState.staticHtmlTags.containsKey(indexName)))
        {
          value = (String) AppState.staticHtmlTags.get(indexName);
        }

        if (  (csvFileName.length() > 0)   && (AppState.htmlTags != null) && (AppState.htmlTags.containsKey(indexName)))
        {
          value = (String) AppState.htmlTags.get(indexName);
        }
      }
      catch (Exception exc)
      {
        System.out.println(" ! Exception in IMaster.getParameter(), " + exc.getMessage());
      }

      return value;
    }


    /**
     * Reads the key value pairs from the given csv file into the given hashtable.
     *
     * <p>
     * Each line holds a key and a value separated by ';', a tab or ','.
     * The charset is chosen from the byte order mark of the file.
     */
     public void parseCsvFile(String csvFileName, java.util.Hashtable property)
    {
        URL theSourceURL = null;
        BufferedReader theIStream = null;

        // Holds the first four bytes for the byte order mark test. Positions that are not read
        // stay 0.
        byte []  mark = new byte[4];

        try
        {
            // A null table returns at once, which also skips the container and group resets at the
            // end.
            if(property == null) return;

            if (csvFileName.length() > 0)
            {
                String line = "";
                String value = "";
                StringBuffer buffer = new StringBuffer();
                int found = 0;

                String  charset = null;

                mark[0] = 0;
                mark[1] = 0;
                mark[2] = 0;
                mark[3] = 0;

                // The csv is looked up in the archives first, and its byte order mark is taken
                // from the first bytes of the entry.
                if ((AppState.lastZipFileIndex>=0)&&(AppState.zipArchives!= null))// zip check and zip scan block
                {
                    for (int i=0; (i<=AppState.lastZipFileIndex)&&(found == 0); i++)
                    {

                        ZipArchive zip =  (ZipArchive) AppState.zipArchives.get(i);

                        if ((zip!=null) &&(zip.entryNames.contains(csvFileName.toLowerCase())))
                        {
                            found =1;
                            byte[] aCsvFile = zip.readEntry(csvFileName);

                            if (aCsvFile!=null)
                            {

                                if (aCsvFile.length>0) mark[0] = aCsvFile[0];
                                if (aCsvFile.length>1) mark[1] = aCsvFile[1];
                                if (aCsvFile.length>2) mark[2] = aCsvFile[2];
                                if (aCsvFile.length>3) mark[3] = aCsvFile[3];

                                // The patterns are tested in a fixed order: three byte, two byte,
                                // the other two byte, four byte, the other four byte. The first
                                // match chooses the charset, and no match means the platform
                                // default.
                                if                      ((mark[0]== AppState.threeByteBom0)&&(mark[1] == AppState.threeByteBom1)&&(mark[2] == AppState.threeByteBom2)) charset= AppState.threeByteBomCharset;
                                else if (            (mark[0]== AppState.twoByteBom0)&&(mark[1] == AppState.twoByteBom1)                             ) charset=AppState.twoByteBomCharset;
                                else if (   (mark[0]== AppState.otherTwoByteBom0)&&(mark[1] == AppState.otherTwoByteBom1)                             ) charset=AppState.otherTwoByteBomCharset;
                                else if  ((mark[0]== AppState.fourByteBom0)&&(mark[1] == AppState.fourByteBom1)&&(mark[2] == AppState.fourByteBom2)&&(mark[3] == AppState.fourByteBom3)) charset= AppState.fourByteBomCharset;
                                else if  ((mark[0]== AppState.otherFourByteBom0)&&(mark[1] == AppState.otherFourByteBom1)&&(mark[2] == AppState.otherFourByteBom2)&&(mark[3] == AppState.otherFourByteBom3)) charset=AppState.otherFourByteBomCharset;
                                else charset = null;

                                if (charset != null) theIStream = new BufferedReader ( new  InputStreamReader ( new ByteArrayInputStream   (aCsvFile), charset));
                                else theIStream = new BufferedReader ( new InputStreamReader ( new ByteArrayInputStream   (aCsvFile)));
                            }
                        }
                    }
                }

                // The URL path opens the file twice: once to read up to four mark bytes, then
                // again to read the text with the chosen charset.
                if (found == 0) // not found in zip so load by url request
                {

                    if ((AppState.dataServer != null) && (AppState.debugHostAddress!=null) && (AppState.debugHostAddress.length()>0))
                    {
                        String csvFileURLStr =  AppState.dataServer.protocol+"//"+AppState.debugHostAddress+"/"+csvFileName;
                        theSourceURL = new URL(csvFileURLStr);
                    }

                    if (theSourceURL == null)  theSourceURL = new URL(this.getDocumentBase(), csvFileName);

                    if (AppState.debug) System.out.println("parse IMasterHTMLTagsCSVFile File: " + theSourceURL);
                    System.out.println("IMaster: Loading "+csvFileName);

                    int nextMark=0;

                    // read the byte order mark
                    InputStream csvStream = theSourceURL.openStream();
                    // Stops after four bytes, or at the end of a shorter file.
                    for (int i = 0; ((nextMark = csvStream.read()) >= 0) && (i < mark.length); i++)
                    {
                        mark[i] = (byte)nextMark;
                    }
                    csvStream.close();

                    // The URL is rebuilt the same way before the second open.
                    if ((AppState.dataServer != null) && (AppState.debugHostAddress!=null) && (AppState.debugHostAddress.length()>0))
                    {
                        String csvFileURLStr =  AppState.dataServer.protocol+"//"+AppState.debugHostAddress+"/"+csvFileName;
                        theSourceURL = new URL(csvFileURLStr);
                    }

                    if (theSourceURL == null)  theSourceURL = new URL(this.getDocumentBase(), csvFileName);


                    if                      ((mark[0]== AppState.threeByteBom0)&&(mark[1] == AppState.threeByteBom1)&&(mark[2] == AppState.threeByteBom2)) charset= AppState.threeByteBomCharset;
                    else if (            (mark[0]== AppState.twoByteBom0)&&(mark[1] == AppState.twoByteBom1)                             ) charset=AppState.twoByteBomCharset;
                    else if (   (mark[0]== AppState.otherTwoByteBom0)&&(mark[1] == AppState.otherTwoByteBom1)                             ) charset=AppState.otherTwoByteBomCharset;
                    else if  ((mark[0]== AppState.fourByteBom0)&&(mark[1] == AppState.fourByteBom1)&&(mark[2] == AppState.fourByteBom2)&&(mark[3] == AppState.fourByteBom3)) charset= AppState.fourByteBomCharset;
                    else if  ((mark[0]== AppState.otherFourByteBom0)&&(mark[1] == AppState.otherFourByteBom1)&&(mark[2] == AppState.otherFourByteBom2)&&(mark[3] == AppState.otherFourByteBom3)) charset=AppState.otherFourByteBomCharset;
                    else charset = null;


                    if (charset != null)
                    {
                        InputStreamReader aCsvReader = new InputStreamReader ( theSourceURL.openStream(), charset);
                        theIStream = new BufferedReader (aCsvReader);

                    }
                    else
                    {

                        // Without a mark, the text is decoded with the platform default, turned
                        // back into bytes and wrapped in a new reader, so the line loop below
                        // reads the decoded text.
                        InputStreamReader aCsvReader = new InputStreamReader ( theSourceURL.openStream());
                        theIStream = new BufferedReader (aCsvReader);
                        int nextChar =0;
                        while ( (nextChar = theIStream.read()) >= 0)
                            buffer.append((char) nextChar);
                        theIStream.close();

                        InputStreamReader aCsvReader2 = new InputStreamReader(new ByteArrayInputStream   (buffer.toString().getBytes()));
                        theIStream = new BufferedReader (aCsvReader2);

                    }

                } // end of non zip block



                if (theIStream != null)
                {
                    // The table is cleared only once a reader exists, so a file that cannot be
                    // opened leaves the previous entries in place.
                    property.clear();


                    while (  (line = theIStream.readLine()) != null  )
                    {
                        int separator = -1;
                        String key = "";

                        // Separators are tried in the order ';', tab, ',' over the whole line, so
                        // "Main,3;x" gives key "Main,3" and value "x".
                        if ( (separator = line.indexOf(';'))   <  0)  separator = line.indexOf('\t');
                        if ( separator  <  0)  separator = line.indexOf(',');

                        if ( separator > -1 )
                        {

                            key = "";
                            value = "";

                            // The key is the text before the separator and the value the rest,
                            // which may be empty: "Main;" stores "". Lines without a separator, or
                            // with an empty key such as ";3", are skipped, and later duplicates
                            // replace earlier ones.
                            if ((separator) < line.length()) key = line.substring(0, separator);
                            if ((separator+1) <= line.length()) value = line.substring(separator + 1);


                            if (key.length() > 0)
                            {
                                property.put(key, value);
                                if (AppState.debug) System.out.println(key+": "+value);
                            }


                        }

                    }

                }

                if (AppState.debug) System.out.println("Finished parsing CSV file.");
            }
        }
        catch (Exception thrown)
        {
          System.out.println("!!! IMaster.parseIMasterHTMLTagsCSVFile() failed! " +  thrown.toString());
        }
        finally
        {
            if (theIStream != null)
            {
                try
                {
                    theIStream.close();
                }
                catch (IOException exc)
                {
                } //no op nothing to do
            }
        }


        // These resets run after every call that gets past the null check, including reads that
        // failed.
        AppState.resetContainers();
        AppState.resetTagGroups();


        // Unless an exit is requested or the thread is stopped, every named tag group value is
        // emptied.
        if ((!AppState.exitRequested) && (runThread != null) && (AppState.tagGroups.size()>0))
        {
           for (Enumeration en = AppState.tagGroups.keys() ; en.hasMoreElements() ; )
           {
              String tbName = (String)en.nextElement();
              if (tbName.trim().length()>0)
              {
                 TagGroup tagGroup = (TagGroup) AppState.tagGroups.get(tbName);
                 if (tagGroup != null) tagGroup.value = "";
              }
           }
        }


        // Under the same condition, each view state loses its text. While the runtime is active,
        // its curves' lastIndex goes back to -1.
        if ((!AppState.exitRequested) && (runThread != null) && (AppState.viewStates.size()>0))
        {
           for (Enumeration en = AppState.viewStates.keys() ; en.hasMoreElements() ; )
           {
              String tbName = (String)en.nextElement();
              if (tbName.trim().length()>0)
              {
                 ViewState tpViewState = (ViewState) AppState.viewStates.get(tbName);

                 if  (tpViewState != null)
                 {
                    tpViewState.text = "";
                    if (AppState.runtimeActive)
                    {
                      if (tpViewState.hasFirstCurve) tpViewState.firstCurve.lastIndex = -1;
                      if (tpViewState.hasSecondCurve) tpViewState.secondCurve.lastIndex = -1;
                    }
                 }
              }
           }
        }



    } // end of parseCsvFile




    /**
     * If the constructor fails, AppState.dataServer stays null. sendToDataServer then does nothing
     * and the server info request is skipped.
     */
    void createDataServer()
    {
        try
        {
            AppState.dataServer       = new DataServer(AppState.applet);
            AppState.dataServer.debug = debugOn;
        }
        catch (Exception exc)
        {
            System.out.println("! DataServ has not be created, " + exc.toString());
        }

    }

    /**
     * Requests the tag values of the current view when orders are sent per view.
     */
    public void updateView()
    {
        try
        {
            // Orders are sent here only in per-view mode, because run() already orders every
            // cycle.
            if  (orderPerView) requestTagUpdate();

        }

        catch (Exception exc)
        {
            System.out.println("! Exception in IMaster.updateView() " + exc.toString());
        }

    }

    /**
     * Calling paint directly skips the background clear of the default update, so the back buffer
     * replaces the screen in one drawImage.
     */
    @Override
    public void update(Graphics g) 
    {

        try
        {
            // A null graphics context is ignored.
            if (g == null) return;

            paint(g);
        }
        catch (Exception exc)
        {
            System.out.println("! Exception in IMaster.update() " + exc.toString());
        }
    }

    /**
     * Configures the shared warning button only when a message box view is named. The font is 12
     * times zoom times size factor, truncated, so 1.5 and 1.0 give 18. The button is at most 25
     * high and 80 wide, each capped at half the applet size, drawn red on black at 0,0.
     */
    public void initMyWarningButton()
    {
        try
        {
            if ( (messageBoxName !=null) && (messageBoxName.length()>0) && (AppState.warningButton!=null))
            {
                RuntimeMouseAction mouseAction;
                WarningRow tableRow;
                ButtonConfig buttonConfig = new ButtonConfig();
                buttonConfig.setOwner(AppState.warningButton);
                AppState.warningButton.setConfig(buttonConfig);
                AppState.warningButton.getConfig().getStyle().setFont(new Font("Arial", Font.BOLD ,  (int) (12.0 * AppState.zoomFactor * AppState.drawingsSizeFactor))  );
                AppState.warningButton.getConfig().getStyle().setFilled(true);
                AppState.warningButton.getConfig().getStyle().setBordered(true);
                AppState.warningButton.getConfig().getStyle().setHeight(Math.min(25, height / 2));
                AppState.warningButton.getConfig().getStyle().setWidth(Math.min(80, width / 2));
                AppState.warningButton.getConfig().getStyle().setTextColor(Color.red);
                AppState.warningButton.getConfig().getStyle().setFillColor(Color.black);
                AppState.warningButton.getConfig().getStyle().setX(0);
                AppState.warningButton.getConfig().getStyle().setY(0);

                // Rows are removed first, so repeated init calls do not stack rows.
                AppState.warningButton.labelTable.rows.removeAllElements();


                AppState.warningButton.actionTable.rows.removeAllElements();

                // Four label rows: a WARNING header, two empty lines and a close row.
                tableRow = new WarningRow(WarningRow.headerKind);
                tableRow.value.type =  ActionValue.typeText;
                tableRow.value.name = "WARNING";
                AppState.warningButton.labelTable.rows.addElement(tableRow);
                tableRow = new WarningRow(WarningRow.firstLineKind);
                tableRow.value.type = ActionValue.typeEmpty;
                tableRow.value.name = "";
                AppState.warningButton.labelTable.rows.addElement(tableRow);
                tableRow = new WarningRow(WarningRow.secondLineKind);
                tableRow.value.type = ActionValue.typeEmpty;
                tableRow.value.name = "";
                AppState.warningButton.labelTable.rows.addElement(tableRow);
                tableRow = new WarningRow(WarningRow.closeKind);
                tableRow.value.type =  ActionValue.typeEmpty;
                tableRow.value.name = "";
                AppState.warningButton.labelTable.rows.addElement(tableRow);

                // clicking on the board message displays the message box view
                mouseAction = new RuntimeMouseAction(RuntimeMouseAction.gotoViewAction, RuntimeMouseAction.mouseDownEvent);
                // Pressing the button selects the message box view by name.
                mouseAction.target.type =  ActionValue.typeText;
                mouseAction.target.name = messageBoxName;
                mouseAction.parameter.type  =  ActionValue.typeNone;
                mouseAction.parameter.name = "";
                AppState.warningButton.actionTable.rows.addElement(mouseAction);

            }
        }

        catch (Exception exc)
        {
            System.out.println("! Exception in IMaster.initMyIMasterWarningButton() " + exc.toString());
        }

    }


    @Override
    public void paint(Graphics g)
    {

        // Nothing is drawn after an exit is requested or after stop().
        if (AppState.exitRequested) return;
        if (runThread == null) return;
        String warningTEQName=""; // current picture name
        String warningMessageBoxName = messageBoxName;


        if  (waitingForLogin)
        {
            try
            {
                // The message threshold is 30 periods, e.g. 30000 ms for a 1000 ms period. It is
                // shown on every paint after that until loginDone.
                if (  ((System.currentTimeMillis() - initTime) >  (30*(int) AppState.getPeriod())) && (loginDone == false))
                    AppState.showMessage("paint waiting for time since init > " + (30*(int) AppState.getPeriod()) + " ms to permit user login", 1);
            }
            catch (Exception exc)
            {
                System.out.println("! paint error dialog exception, " + exc.toString());
            }
        }

        // while the init is running only the progress lines are shown
        if ((!AppState.runtimeActive) || (!started))
        {
            // On the init screen, needsRedraw stays true so the first runtime paint runs its
            // one-time steps. A fixed 1024 by 1024 gray area is cleared, and log line n is drawn
            // at y = 13 times (n+1).
            needsRedraw = true;
            g.setFont(new Font("MS sans serif", Font.PLAIN, 12));
            g.setColor(Color.LIGHT_GRAY);
            g.fillRect(0, 0, 1024, 1024);
            g.setColor(Color.DARK_GRAY);
            if (logLines.size() > 0)
            {
                for (int lineNr = 0; lineNr < logLines.size(); lineNr++)
                {
                    g.drawString((String) logLines.elementAt(lineNr), 1, (lineNr + 1) * 13);
                }
            }
            return;
        }

        // One-time steps of the first runtime paint.
        if (AppState.runtimeActive && needsRedraw)
        {
            needsRedraw = false;

            String rapMode = getParameter("RUNTIMEACTIONMODE" );

            if  (rapMode != null)    try
            {
                // The broadcast mode message is shown only when a message box view is named.
                if ( (rapMode.compareTo(RuntimeMouseAction.broadcastedAction)==0) && (AppState.master!=null) && (AppState.master.messageBoxName!=null) && (AppState.master.messageBoxName.length()>0) )
                    AppState.showMessage("  " + "The BROADCASTED ACTION mode is no more supported in IMaster!", 1);
            }
            catch (Exception exc)
            {
            }
            // Every preloaded image is drawn at 0,0 at its natural size, each over the previous
            // one, before the first picture covers them.
            if (AppState.preloadedImages.size()>0) // show all preload images before refresh
            {
                System.out.println("IMaster first paint of preloaded images");
                Applet imgOb = null;

                if (AppState.applet != null) imgOb = AppState.applet;

                for (Enumeration en = AppState.preloadedImages.keys() ; en.hasMoreElements() ; )
                {
                    String  theKey = (String)en.nextElement();
                    if (theKey != null)
                    {
                        Image img = (Image) AppState.preloadedImages.get(theKey);
                        if (img!=null) g.drawImage(img, 0, 0, img.getWidth(imgOb), img.getHeight(imgOb), imgOb);
                    }
                }
            }
        }

        // A pending document with target "_self" detaches the picture and requests exit, so run()
        // opens it after its loop; other targets are shown at once and cleared. The applet context
        // and document base are cached while available, so they still work once the context is
        // gone.
        if  (AppState.pendingDocumentUrl != null) // open web page finaly after close or force exit in exit mode
        {
           if (AppState.applet.getAppletContext() == null)
            {
                if ((AppState.appletContext != null)&&(AppState.documentBase != null))
                {
                    ScreenManager.release();
                    if (AppState.pendingDocumentTarget.equalsIgnoreCase("_self"))
                    {
                        if (currentPicture!=null) currentPicture.detach();
                        AppState.exitRequested  = true;
                    }
                    else
                    {
                        AppState.appletContext.showDocument(AppState.pendingDocumentUrl, AppState.pendingDocumentTarget);
                        AppState.pendingDocumentUrl = null;
                        AppState.pendingDocumentTarget = "";
                    }
                }
            }
            else if  (AppState.applet.getAppletContext() != null)
            {
                AppState.appletContext = AppState.applet.getAppletContext();
                AppState.documentBase  = AppState.applet.getDocumentBase();

                if ((AppState.appletContext != null)&&(AppState.documentBase != null))
                {
                    ScreenManager.release();
                    if (AppState.pendingDocumentTarget.equalsIgnoreCase("_self"))
                    {
                        if (currentPicture!=null) currentPicture.detach();
                        AppState.exitRequested  = true;
                    }
                    else
                    {
                        AppState.appletContext.showDocument(AppState.pendingDocumentUrl, AppState.pendingDocumentTarget);
                        AppState.pendingDocumentUrl = null;
                        AppState.pendingDocumentTarget = "";
                    }
                }
            }
        }

        // State 2 switches to the board view unless it is already shown. warningText is copied
        // into MessageBoxCO, the page is stored in LastPage and the board picture selected. The
        // state then becomes 1 while warningMessages has entries, else 0, and nothing else is
        // drawn in this call.
        if (AppState.warningDisplayState == 2)
        {
            if ((messageBoxName !=null) && (messageBoxName.length()>0))
            {
                TeqPicture tmpCurrentPicture = getCurrentPicture();
                if ( (tmpCurrentPicture!=null) && (tmpCurrentPicture.getSourceFile()!=null)&& (tmpCurrentPicture.getSourceFile().getName() != null) && (tmpCurrentPicture.getSourceFile().getName().length() > 0)   )
                {
                    warningTEQName = tmpCurrentPicture.getSourceFile().getName();
                    // Strips the extension, e.g. "Pump.teq" gives "Pump".
                    if (warningTEQName.endsWith(".teq")) warningTEQName = warningTEQName.substring(0, warningTEQName.length() - ".teq".length()); // strip the extension .teq
                }
                boolean isBoardView = true;
                if ((warningMessageBoxName != null) && (warningTEQName != null))
                {
                    if (warningMessageBoxName.toLowerCase().endsWith(".teq"))
                    {
                        warningMessageBoxName = warningMessageBoxName.substring(0, warningMessageBoxName.length() - ".teq".length()); // strip the extension .teq
                    }
                    isBoardView = warningTEQName.toLowerCase().equals(warningMessageBoxName.toLowerCase());
                }
                if ( (!isBoardView) && (tmpCurrentPicture != null)&&(messageBoxName!=null) && (messageBoxName.length()>0) && (AppState.warningButton!=null))
                {
                    // writes the current warning text in the Message Box Container iff current view is not the board view itself
                    if (AppState.tagStore!=null)
                    {
                        if (!AppState.tagStore.contains( "MessageBoxCO" ))
                            AppState.tagStore.addValue("MessageBoxCO", "WARNING TABLE !");
                        AppState.tagStore.setValue( "MessageBoxCO", AppState.warningText);
                        AppState.warningText = "";
                        AppState.warningDisplayState = 0;
                    }
                    // store the current page name for further message box display
                    if ((warningTEQName !=null)&&(warningTEQName.length()>0))
                    {
                      if (AppState.tagStore!=null) AppState.tagStore.setValue( "LastPage", warningTEQName);
                    }

                    int boardViewNumber = AppState.pictureNrForName(messageBoxName);
                    if (boardViewNumber>=0)
                    {
                        AppState.selectPicture(boardViewNumber);

                    }
                }
            }

            if (warningMessages.size()>0) AppState.warningDisplayState = 1;
            else AppState.warningDisplayState = 0;

        }
        else
        {
            // Follows the mirror PPO to its view. The switch is skipped when that view is already
            // current or while the message box view is shown.
            if ((browsingMode.equals("MIRROR")) && (AppState.mirrorActive) && (mirrorPpo!=null) && (mirrorPpo.name.length()>0))
            {
                String mirroredTEQName = mirrorPpo.getText();
                if ((mirroredTEQName.trim().length()>0)&&(mirroredTEQName.toLowerCase().endsWith(".teq")))
                {
                    if (AppState.pictureNrForName(mirroredTEQName)>=0)
                    {
                        int newPictureToDrawNr = AppState.pictureNrForName(mirroredTEQName);
                        if ((newPictureToDrawNr!=AppState.currentPictureNr()) && (AppState.currentPictureNr() != AppState.pictureNrForName(messageBoxName)))
                            AppState.selectPicture(newPictureToDrawNr);
                    }
                }

            }


            // The back buffer is created on the first runtime paint if no load created it earlier.
            if (offImage == null)
            {
                offImage = createImage(width, height);		// create back buffer when needed
                if (offImage != null) offGraphics = offImage.getGraphics();
            }

            // The change is detected before getCurrentPicture, which may load the picture on
            // demand.
            boolean viewHasChanged = (AppState.currentPictureNr() != lastViewNr);
            int previousViewNr = lastViewNr;

            TeqPicture currentPicture = null;

            currentPicture = getCurrentPicture();

            if (viewHasChanged)
            {
                // On a change with an available picture, the new number is recorded, the
                // previously drawn picture detached and focus requested. When the new picture is
                // missing, lastViewNr keeps the old number.
                if (currentPicture != null)
                {
                    lastViewNr = AppState.currentPictureNr();
                    if  (this.currentPicture != null)
                    {
                        this.currentPicture.detach();
                        requestFocus();
                    }
                }
            }

            if (currentPicture != null)  this.currentPicture = getCurrentPicture();
            else
            {
                // For a missing picture, the number is turned back into a file name through
                // teqNames, the previous view selected again and a not-found message shown. With
                // "A.teq" to "0" and "B.teq" to "1", a missing view 1 is reported as "B.teq".
                String viewToDrawName = "";
                try
                {
                    viewToDrawName = Integer.toString( AppState.currentPictureNr());
                    if (teqNames !=null)
                    {
                        boolean found = false;
                        for(Enumeration en = teqNames.keys() ; (en.hasMoreElements()) && (! found) ; )
                        {
                            String key = (String) en.nextElement();
                            if  (((String) teqNames.get(key)).equals(viewToDrawName)) // number found, get the text name instead
                            {
                                viewToDrawName = key;
                                found = true;
                            }
                        }
                    }
                }
                catch(Exception exc){}

                String strHints ="view to draw "+viewToDrawName+" is null so tries to jump back to last view ";
                if (debugOn) System.out.println(strHints);
                AppState.selectPicture(previousViewNr);
                lastViewNr = previousViewNr;
                AppState.showMessage(AppState.viewNotFoundMessage, 1);
                AppState.showMessage("  " + viewToDrawName, 1);
            }


            if ((this.currentPicture != null) && (offGraphics != null))
            {
                // A newly shown view clears viewDirty, so attach waits until sendToDataServer has
                // sent an order for it.
                if (viewHasChanged && (currentPicture != null))
                {
                    needsViewRefresh = true;
                    viewDirty = false;
                }

                offGraphics.setColor(this.currentPicture.getLayout().getBackground());
                offGraphics.fillRect(0, 0, width, height);	                // erase background
                // Each paint redraws the whole picture into the back buffer before copying it to
                // the screen.
                this.currentPicture.draw(offGraphics);
                if ((needsViewRefresh ) && (viewDirty))
                {
                    this.currentPicture.attach();
                    needsViewRefresh = false;
                }

            }

            if (offImage != null)
            {
                g.drawImage(offImage, 0, 0, this);
            }

            // Repeats the board view test for the picture just drawn.
            String theTEQName = "";
            String callingTEQName = messageBoxName;

            boolean isBoardView = true;

            if ((this.currentPicture!=null)&& (this.currentPicture.getSourceFile()!=null) && (this.currentPicture.getSourceFile().getName() != null) && (this.currentPicture.getSourceFile().getName().length() > 0)   )
            {
                theTEQName = this.currentPicture.getSourceFile().getName();
                if (theTEQName.toLowerCase().endsWith(".teq")) theTEQName = theTEQName.substring(0, theTEQName.length() - ".teq".length()); // strip the extension .teq
            }

            if ((callingTEQName != null) && (theTEQName != null))
            {
                if (callingTEQName.toLowerCase().endsWith(".teq"))
                {
                    callingTEQName = callingTEQName.substring(0, callingTEQName.length() - ".teq".length()); // strip the extension .teq
                }
                isBoardView = theTEQName.toLowerCase().equals(callingTEQName.toLowerCase());
            }

            // In state 1, the warning button is drawn directly on the screen over the picture,
            // except on the board view itself.
            if ( (AppState.warningDisplayState == 1) && (!isBoardView) && (this.currentPicture != null) && (messageBoxName !=null) && (messageBoxName.length()>0) && (AppState.warningButton!=null))
            {
                ButtonConfig buttonConfig = AppState.warningButton.getConfig();
                Painter localPainter = AppState.warningButton;
                DrawStyle buttonStyle = buttonConfig.getStyle();
                g.setFont(buttonStyle.getFont());
                localPainter.drawButton(g, buttonStyle.getX(), buttonStyle.getY(), buttonStyle.getWidth(), buttonStyle.getHeight(), buttonStyle.isFilled(), buttonStyle.isBordered(), buttonStyle.getTextColor(), buttonStyle.getFillColor(), this.currentPicture.getViewArea(), DrawMode.standard, buttonStyle.getText(), buttonStyle.getAlignment());
            }

        }

        // Debug components are created once and placed with setBounds, since the layout is null,
        // then made visible again whenever hidden.
        if (debugFlagJapan)
        {
            g.setFont(new Font("MS sans serif", Font.BOLD, 12));
            g.drawString(debugText, 1,10);
            if (debugField == null)
            {
                debugField = new TextField();
                add(debugField);
                debugField.setBounds(1,30,100,20);
                debugField.setFont(new Font("MS sans serif", Font.BOLD, 12));
                debugField.setText(debugText);
            }
            if (!debugField.isVisible())debugField.setVisible(true);


            if (debugChoice == null)
            {
                debugChoice = new Choice();
                add(debugChoice);
                debugChoice.setBounds(1,60,100,20);
                debugChoice.setFont(new Font("MS sans serif", Font.BOLD, 12));
                debugChoice.add(debugText);
                debugChoice.add(debugText);
                debugChoice.add(debugText);
                debugChoice.add(debugText);
                debugChoice.add("abcdef");
                debugChoice.addItem(debugText);
                debugChoice.addItem("abc");

            }
            if (!debugChoice.isVisible())debugChoice.setVisible(true);
        }
    }

    /**
     * Sends the order list of the visible curves and of the mirror PPO to the data server.
     */
    protected synchronized void requestTagUpdate()
    {
        // Sends no orders before the init has finished. synchronized keeps concurrent callers from
        // building and sending lists at the same time.
        if (!started) return;

        // Keys equal values in this table, so names that occur twice collapse, e.g. two curves on
        // one tag add one order.
        Properties iMasterExtendedFrameOrdersList = AppState.createOrderList();

        String singleChunkOrderPrefix   = AppState.appletName;

        for(Enumeration en = AppState.monCurves.keys() ; en.hasMoreElements(); )
        {
            String currentTagName = (String) en.nextElement();
            if (currentTagName.trim().length()>0)
            {
                Vector childObjects = (Vector) AppState.monCurves.get(currentTagName);
                if (childObjects != null)
                {
                    for(int i=0; i<  childObjects.size(); i++)
                    {
                        CurveEntry curvePair = (CurveEntry) childObjects.elementAt(i);
                        if ((curvePair!=null) && (curvePair.value !=null))
                        {
                            iMasterExtendedFrameOrdersList.put(curvePair.value.name, curvePair.value.name);
                        }
                    }
                }
            }
        }


         // In mirror mode the mirror PPO is ordered with the curves, so its text stays current for
         // view switching.
         if ((AppState.master!=null) && (AppState.master.browsingMode.equals("MIRROR")) && (AppState.master.mirrorPpo!=null) && (AppState.master.mirrorPpo.name.length()>0))
         {
            iMasterExtendedFrameOrdersList.put(AppState.master.mirrorPpo.name, AppState.master.mirrorPpo.name);

         }

        // Orders go out under the applet name, with the period truncated to an int.
        sendToDataServer(   singleChunkOrderPrefix, (int) AppState.getPeriod(), iMasterExtendedFrameOrdersList);
    }

    /**
     * Ignored after stop() and when no data server was created. Each sent order marks the view
     * as dirty, which lets paint() attach a view that was waiting.
     */
    protected void sendToDataServer(String  singleChunkOrderPrefix, int period, Properties iMasterExtendedFrameOrdersList)
    {
        if ((runThread == null) || (AppState.dataServer == null)) return;

        AppState.dataServer.order(singleChunkOrderPrefix, period, iMasterExtendedFrameOrdersList);

        viewDirty = true;

    }

    /**
     * Writes the seconds since the last mouse press or release to three containers and whole
     * minutes to the fourth, e.g. 125000 ms gives 125 and 2.
     */
    protected void updateInactivityCounter()
    {
      try
      {
        // Math.abs keeps the count positive if the clock moves backwards.
        int deltaInSeconds = (int) Math.abs(AppState.currentTime() - AppState.lastActivityTime) / 1000;

        if (AppState.tagStore!=null)
        {
          AppState.tagStore.setValue( AppState.inactivitySecondsKey, Integer.toString(deltaInSeconds) );
          AppState.tagStore.setValue( AppState.inactivityCounterKey, Integer.toString(deltaInSeconds) );
          AppState.tagStore.setValue( AppState.inactivityTimeKey, Integer.toString(deltaInSeconds) );
          AppState.tagStore.setValue( AppState.inactivityMinutesKey, Integer.toString(deltaInSeconds/60) );
        }
      }
      catch (Exception exc)
      {
        System.out.println("Exception IMaster.updateInactivityCounter(), "+exc.getMessage());
      }
    }


    /**
     * Once at least one period has passed since the last toggle, the blink container flips and the
     * auto increment container grows by one. Any blink value other than "1" becomes "1".
     */
    protected void updateBlinkAndAutoIncrementedContainers()
    {
      try
      {


        long delta =  Math.abs(AppState.currentTime() - AppState.lastBlinkTime);

        // A period of 0 or less falls back to a 10 ms toggle limit.
        long checkLimit = 10;
        if ((int) AppState.getPeriod() > 0) checkLimit = (int) AppState.getPeriod();

        if ((delta >= checkLimit) && (AppState.tagStore!=null))
        {
            if (AppState.tagStore.getValue(AppState.blinkContainerKey).equals("1")) AppState.tagStore.setValue( AppState.blinkContainerKey, "0" );
            else AppState.tagStore.setValue( AppState.blinkContainerKey, "1" );

            // manage here the autoincrement counter
            try
            {
               // A non-numeric counter is logged and left as it is, while the blink time still
               // advances below.
               int autoIncrementedValue = Integer.parseInt(AppState.tagStore.getValue(AppState.autoIncrementContainerKey).trim());
               autoIncrementedValue++;
               AppState.tagStore.setValue( AppState.autoIncrementContainerKey, Integer.toString(autoIncrementedValue) );
            }
            catch (Exception exc)
            {
              System.out.println("Exception IMaster.updateBlinkAndAutoIncrementedContainers() while reading autoincremented container, "+exc.getMessage());
            }

            AppState.lastBlinkTime = AppState.currentTime();
        }
      }
      catch (Exception exc)
      {
        System.out.println("Exception IMaster.updateBlinkAndAutoIncrementedContainers(), "+exc.getMessage());
      }
    }


    /**
     * Processes the load actions of the ROFST tag groups and loads their curves datas.
     * <p>
     * Multi day groups are loaded day by day backwards from the xmax value (at most 31 days),
     * cyclic groups load their curves one after the other.
     */
    public int updateSpecialROFTParts()
    {
      // busy is never changed in this method, so it returns 0 and run() does not repeat the ROFST
      // step within a cycle.
      int busy = 0;
      if (runThread == null) return busy;

       try
      {

            // process the ROFST available datas load
            for(Enumeration en = AppState.rofstGroups.keys() ; en.hasMoreElements() ; )
            {
                String currentTagGroupName = (String) en.nextElement();

                // Only groups whose name starts with the ROFST prefix are handled.
                if ((currentTagGroupName.trim().length()>0)&& (currentTagGroupName.trim().startsWith(AppState.rofstGroupPrefix)))
                {
                    LoadTracker rofstGroup = (LoadTracker) AppState.rofstGroups.get(currentTagGroupName);
                    if (rofstGroup!=null)
                    {
                        // Without an action entry the action stays "0", which matches neither
                        // command.
                        String dbAction = "0";
                        if (rofstGroup.hasActions) dbAction = rofstGroup.actions.getText();

                        if (dbAction.length()>0)
                        {
                            // START begins loading unless a load is already pending or running,
                            // and STOP stops unless already stopped. Either way the action text is
                            // reset to "0", so each command is acted on once.
                            if (dbAction.equals("STARTLOADINGDATAS"))
                            {
                                try
                                {
                                    if ((rofstGroup.loadState != 1)&&(rofstGroup.loadState != 2))
                                    {
                                        rofstGroup.turn = 0;
                                        rofstGroup.loadState = 1; // start load
                                    }
                                }
                                catch (Exception exc)
                                {
                                    System.out.println("! IMaster.updateSpecialROFTParts() start ROFST available curves loading failed " + exc.getMessage() );
                                }
                                finally
                                {
                                    rofstGroup.actions.setText( "0" ); // mark the DB action as read
                                }

                            }
                            if (dbAction.equals("STOPLOADINGDATAS"))
                            {
                                try
                                {
                                    if (rofstGroup.loadState != 3)
                                    {
                                        rofstGroup.turn = 0;
                                        rofstGroup.loadState = 3; // stop load
                                    }
                                }
                                catch (Exception exc)
                                {
                                    System.out.println("! IMaster.updateSpecialROFTParts() stop ROFST available curves loading failed " + exc.getMessage() );
                                }
                                finally
                                {
                                    rofstGroup.actions.setText( "0" ); // mark the DB action as read
                                }

                            }
                        }

                        // Multi-day mode moves state 1 to 2 on one call, and the next call does
                        // the loading.
                        if (rofstGroup.mode == 1) // multi day loading
                        {
                            if (rofstGroup.loadState == 1)
                            {
                                rofstGroup.loadState = 2; // ready for load
                                rofstGroup.turn = 0;
                            }
                            else
                            {
                                // Days are counted backwards from xMax, or from now when the value
                                // is missing, does not parse or is 0 or less. At most 31 days are
                                // loaded, so xMax T covers T down to T minus 30 days, stepping
                                // back 86400000 ms per day and never below 0.
                                long xMax = 0;

                                if (rofstGroup.curves != null)
                                {
                                    int dayNr = 0;

                                    String xMaxVal = rofstGroup.xMaxEntry.getText();

                                    try
                                    {
                                     if (xMaxVal.length() > 0) xMax = Long.valueOf(xMaxVal.trim()).longValue();
                                    }
                                    catch (Exception exc)
                                     {
                                      System.out.println("! IMaster.updateSpecialROFTParts() exception while trying to convert xmax value read to long, " + exc.toString() );
                                     }

                                    if (xMax <= 0) xMax = AppState.currentTime();
                                    long dayDate = xMax;

                                    for ( ; (rofstGroup.loadState == 2) && (dayNr < 31); dayNr++) // at most 31 days
                                    {
                                        // A STOP command is checked before each curve, so a load
                                        // can end between curves.
                                        for (int i=0; (rofstGroup.loadState != 3)&&(i<rofstGroup.curves.size()); i++)
                                        {
                                            String readyStatus = "0";
                                            if (rofstGroup.hasActions) readyStatus  = rofstGroup.actions.getText();

                                            if ((readyStatus.length()>0) && (readyStatus.equals("STOPLOADINGDATAS")))
                                            {
                                                try
                                                {
                                                    if (rofstGroup.loadState != 3)
                                                    {
                                                        rofstGroup.turn = 0;
                                                        rofstGroup.loadState   =3; // stop load
                                                    }
                                                }
                                                catch (Exception exc)
                                                {
                                                    System.out.println("! IMaster.updateSpecialROFTParts() stop ROFST available curves loading failed " + exc.getMessage() );
                                                }
                                                finally
                                                {
                                                    rofstGroup.actions.setText( "0" ); // mark the DB action as read
                                                }
                                            }


                                            if (rofstGroup.loadState == 2) // ready
                                            {
                                                TrendCurve curve = (TrendCurve) rofstGroup.curves.elementAt(i);

                                                curve.refresh();
                                                // Only active curves without points are loaded, so a
                                                // curve that received points for a later day is not
                                                // loaded again for earlier ones.
                                                if ((curve != null) && (curve.active)&&(curve.points.size() <= 0)) // only the not yet loaded curves
                                                {
                                                    curve.nextReadDate = -1;
                                                    curve.load(rofstGroup, curve.rangeBefore(dayDate));
                                                }
                                            }
                                        } // end of each TAG in ROFST group loop

                                        dayDate -= 86400000L; // one day back
                                        if (dayDate < 0) dayDate = 0;

                                    } // end of days loop

                                }

                                // When all days have passed without a stop, the group is marked
                                // loaded (mode 2) and left idle.
                                if (rofstGroup.loadState == 2)
                                {
                                    rofstGroup.mode = 2; // loaded
                                    rofstGroup.loadState = 0;
                                    rofstGroup.turn = 0;
                                }

                            }

                        } // end of multi day loading

                        // In cyclic mode, state 1 moves to 2 and loading starts in the same call.
                        if (rofstGroup.mode >= 3) // cyclic loading of the curves one after the other
                        {
                            if (rofstGroup.loadState == 1)
                            {
                                rofstGroup.loadState = 2; // ready for load
                                rofstGroup.turn = 0;
                            }

                            if  (rofstGroup.loadState == 2)
                            {
                                if (rofstGroup.cyclicIndex < 0) rofstGroup.cyclicIndex = 0;

                                // The while loop loads every curve from cyclicIndex to the end in
                                // one call, so the check after it normally resets cyclicIndex to
                                // -1 and the group to idle. With 3 curves it loads 0, 1 and 2 and
                                // ends at 3. Only when loadNext changes loadState does the if
                                // branch load one more curve.
                                while ((rofstGroup.loadState == 2) &&(rofstGroup.cyclicIndex < (rofstGroup.curves.size())))
                                {
                                    ((TrendCurve) rofstGroup.curves.elementAt(rofstGroup.cyclicIndex)).loadNext(rofstGroup);
                                    rofstGroup.cyclicIndex++;
                                }

                                if (rofstGroup.cyclicIndex < rofstGroup.curves.size())
                                {
                                    ((TrendCurve) rofstGroup.curves.elementAt(rofstGroup.cyclicIndex)).loadNext(rofstGroup);
                                    rofstGroup.cyclicIndex++; // move the cyclic load to next object
                                }
                                else
                                {
                                    rofstGroup.cyclicIndex = -1; // reset for next cyclic run
                                    rofstGroup.turn = 0;
                                    rofstGroup.loadState = 0;
                                }
                            }
                        }
                    }
                }
            }

      }
      catch (Exception exc)
      {
          System.out.println("Exception IMaster.updateSpecialROFTParts(), "+exc.getMessage());
      }
        return busy;
    }




    /**
     * Looks for all MOFT tags loading actions and loads the objects datas depending on them.
     *
     * @return the number of groups which are still loading
     */
    public int updateSpecialMOFTParts()
    {
      // busy counts the groups still loading, and run() calls this again, 1 ms apart, while it is
      // above 0.
      int busy = 0;
      if (runThread == null) return busy;
     
      try
      {

          if (AppState.moftCurves == null) return busy;

          for(Enumeration en = AppState.moftCurves.keys() ; en.hasMoreElements() ;)
          {
             String groupName = (String) en.nextElement();

             if ((groupName.trim().length()>0))
              {
                  Vector curveEntries = (Vector)  AppState.moftCurves.get(groupName);

                  if (curveEntries!=null)
                  {
                      String dbAction = "0";

                      ActionValue dbOrdersObject = null;
                      // The group command is read from the actions of the first entry's curve. A
                      // first element that is not a CurveEntry ends the whole scan with 0.
                      if  (curveEntries.size()>0)
                      {
                          try
                          {
                              if (curveEntries.elementAt(0)!=null)
                              {
                                  if (curveEntries.elementAt(0) instanceof CurveEntry)
                                  {
                                      dbOrdersObject = ((CurveEntry) curveEntries.elementAt(0)).curve.actions;
                                      dbAction = dbOrdersObject.getText();
                                  }
                                  else
                                  {
                                      System.out.println("ERROR IMaster.updateSpecialMOFTParts() igraphicMOFTSAIAvailbleCurves.elementAt(0) no instance of IGraphMACROTrendCurve so returns !!");

                                      return 0;
                                  }
                              }
                          }
                          catch (Exception exc)
                          {
                            System.out.println("Exception IMaster.updateSpecialMOFTParts(), "+exc.getMessage());
                          }
                      }

                      if ((dbAction.length() > 0) && (dbOrdersObject != null))
                      {

                        if (dbAction.equals("0"))
                        {

                        }


                        // START sets alarm list curves to state 3, other curves to 1 when
                        // prepareLoad succeeds and to 0 when it fails. The action then becomes
                        // LOADINGDATAS.
                        if (dbAction.equals("STARTLOADINGDATAS"))
                        {
                            try
                            {
                              // Any entry that is not a CurveEntry ends the whole scan with 0,
                              // dropping the busy count of groups already checked.
                              for (int j=0; j< curveEntries.size(); j++)
                              {
                                if (!(curveEntries.elementAt(j) instanceof CurveEntry))
                                {
                                   System.out.println("ERROR IMaster.updateSpecialMOFTParts() igraphicMOFTAvailbleCurves.elementAt(j) no instance of IGraphMACROTrendCurve so returns !!");
                                   return 0;
                                }
                                CurveEntry ctrlEntry = (CurveEntry)curveEntries.elementAt(j);
                                if (ctrlEntry!=null)
                                {
                                    if ((ctrlEntry.curve.definition.typeName.equals(GraphTypes.alarmListType)) ) //is Alarm list
                                    {
                                      ctrlEntry.curve.loadState = 3;
                                    }
                                    else if  (ctrlEntry.curve.prepareLoad())
                                    {
                                        ctrlEntry.curve.loadState = 1;
                                    }
                                    else
                                    {
                                        System.out.println("! IMaster.updateSpecialMOFTParts() load MOFT available curves datas failed the moft specific objects are not correctly updated ");
                                        ctrlEntry.curve.loadState = 0;
                                    }
                                }
                              }

                            }
                            catch (Exception exc)
                            {
                                System.out.println("! IMaster.updateSpecialMOFTParts start load MOFT active curves datas failed, " + exc.getMessage() );
                            }
                            finally
                            {
                                if (!dbAction.equals("0")) dbOrdersObject.setText(  "LOADINGDATAS"); // mark the DB action as 'in reading'
                            }

                        }

                        // STOP sets every curve to state 4 and the action to STOPINGLOADDATAS.
                        if (dbAction.equals("STOPLOADINGDATAS"))
                        {
                            try
                            {
                              for (int j=0; j< curveEntries.size(); j++)
                              {
                                if (!(curveEntries.elementAt(j) instanceof CurveEntry))
                                {
                                   System.out.println("ERROR IMaster.updateSpecialMOFTParts() igraphicMOFTSAIAvailbleCurves.elementAt(0) no instance of IGraphMACROTrendCurve so returns !!");
                                   return 0;
                                }
                                CurveEntry ctrlEntry = (CurveEntry)curveEntries.elementAt(j);
                                if (ctrlEntry!=null)
                                {
                                      ctrlEntry.curve.loadState = 4; // will make current data empty for later reloading
                                }
                              }
                            }
                            catch (Exception exc)
                            {
                                System.out.println("! IMaster.updateSpecialMOFTParts stop load MOFT active curves datas failed, " + exc.getMessage() );
                            }
                            finally
                            {
                                dbOrdersObject.setText(  "STOPINGLOADDATAS");
                            }
                        }

                        // A group is done when every curve is in state 0, 3 or 5, and its action
                        // is then reset to "0". Otherwise it counts as busy, so states 0, 1 and 3
                        // keep it busy.
                        try
                        {
                            boolean loadedFlag               = true;

                            for (int j=0; (loadedFlag == true)&& (j< curveEntries.size()); j++)
                            {
                              if (!(curveEntries.elementAt(j) instanceof CurveEntry))
                              {
                                 System.out.println("ERROR IMaster.updateSpecialMOFTParts() igraphicMOFTSAIAvailbleCurves.elementAt(0) no instance of IGraphMACROTrendCurve so returns !!");
                                 return 0;
                              }
                              CurveEntry ctrlEntry = (CurveEntry)curveEntries.elementAt(j);
                              if (ctrlEntry!=null)
                              {
                                loadedFlag         = loadedFlag && ( (ctrlEntry.curve.loadState  == 0) || (ctrlEntry.curve.loadState  == 3) || (ctrlEntry.curve.loadState  == 5));
                              }
                            }

                            if  (loadedFlag)
                            {
                                if (!dbAction.equals("0")) dbOrdersObject.setText(  "0"); // mark the DB action as none
                            }
                            else busy++;

                        }
                        catch (Exception exc)
                        {
                           System.out.println("! IMaster.updateSpecialMOFTParts stop load MOFT active curves datas failed poll check, " + exc.getMessage() );
                        }

                          // The points of every entry are refreshed on every call, whatever the
                          // command.
                          for (int j=0; j< curveEntries.size(); j++)
                          {
                            if (!(curveEntries.elementAt(j) instanceof CurveEntry))
                            {
                               System.out.println("ERROR IMaster.updateSpecialMOFTParts() igraphicMOFTSAIAvailbleCurves.elementAt(0) no instance of IGraphMACROTrendCurve so returns !!");
                               return 0;
                            }
                            CurveEntry ctrlEntry = (CurveEntry)curveEntries.elementAt(j);
                            if (ctrlEntry.curve!=null) ctrlEntry.curve.updatePoints(ctrlEntry.points,ctrlEntry.value);


                          }

                        }
                      }
                  }
                }

              return busy;

          }

      catch (Exception exc)
      {
      System.out.println("Exception IMaster.updateSpecialMOFTParts(), "+exc.getMessage());
      return busy;
      }


    }



    /**
     * Updates the points of the available MON curves once per period.
     */
    public int updateMonAvailableCurvesPoints()
    {
      // Returns 0 in all cases, so run() never repeats this step.
      int busy = 0;
      if (runThread == null) return busy;
      try
      {
         // Runs at most once per period, measured from AppState.lastMonUpdateTime.
         if (Math.abs(AppState.currentTime() - AppState.lastMonUpdateTime)>= (int) AppState.getPeriod())
        {

            for(Enumeration en = AppState.monCurves.keys() ; en.hasMoreElements() ; )
            {
                String groupName = (String) en.nextElement();

                if ((groupName.trim().length()>0))
                {
                  Vector curveEntries = (Vector)  AppState.monCurves.get(groupName);

                  if (curveEntries!=null)
                  {
                      for (int j=0; j< curveEntries.size(); j++)
                      {
                        CurveEntry ctrlEntry = (CurveEntry)curveEntries.elementAt(j);
                        if (ctrlEntry!=null)
                        {
                            ctrlEntry.update();
                        }

                      }
                  }
                }
            }

            // The timestamp is taken after all entries are updated, so the next update comes a
            // full period after this one ends.
            AppState.lastMonUpdateTime = AppState.currentTime();

        }

      }
      catch (Exception thrown)
      {
        System.out.println("! IMaster.updateMONAvailableCurvesPoints() failed, " +  thrown.toString());
      }

        return busy;
    }

    /**
     * Processes the load actions of the offline alarms lists.
     *
     * @return the result of the last alarms list load call
     */
    public int updateOfflineAlarmsLists()
    {
      // Returns the result of the last list's load call. Earlier lists' results are overwritten,
      // as the doc comment says.
      int busy = 0;
      if (runThread == null) return busy;

      try
      {
            if (AppState.offlineAlarmLists == null) return busy;

            for(Enumeration en = AppState.offlineAlarmLists.keys() ; en.hasMoreElements() ; )
            {
                String alarmListName = (String) en.nextElement();

                if ((alarmListName.trim().length()>0))
                {
                  AlarmList alList = (AlarmList) AppState.offlineAlarmLists.get(alarmListName);

                  if (alList!=null)
                  {
                        if (alList.actions!=null)
                        {
                          try
                          {
                              String dbOrderStr = alList.actions.getText();

                              // An empty action text skips the list entirely, including its load
                              // call.
                              if (dbOrderStr.length()>0)
                              {
                                if (dbOrderStr.equals("0"))
                                {

                                }

                                // The start command for alarm lists is "STARTLOADDATAS". It sets
                                // state 1 when the list has a source, else 0, and marks the action
                                // LOADINGDATAS.
                                if (dbOrderStr.equals("STARTLOADDATAS"))
                                {
                                    try
                                    {
                                        if (alList.source!=null) alList.loadState = 1;
                                        else alList.loadState = 0;
                                    }
                                    catch (Exception exc)
                                    {
                                        System.out.println("! IMaster.updateOfflineAlarmsLists() start load alarms failed, " + exc.getMessage() );
                                    }
                                    finally
                                    {
                                        alList.actions.setText(  "LOADINGDATAS"); // mark the DB action as 'in reading'
                                    }
                                }

                                // STOP sets state 4 on lists with a source and marks the action
                                // STOPINGLOADDATAS.
                                if (dbOrderStr.equals("STOPLOADINGDATAS"))
                                {
                                    try
                                    {
                                        if (alList.source!=null) alList.loadState   = 4; // will make current data empty for later reloading
                                    }
                                    catch (Exception exc)
                                    {
                                      System.out.println("! IMaster.updateOfflineAlarmsLists() stop load datas failed, " + exc.getMessage() );
                                    }
                                    finally
                                    {
                                        alList.actions.setText(  "STOPINGLOADDATAS");
                                    }
                                }

                                // The idle states 0, 3 and 5 are normalized to 0, and the action
                                // is reset to "0".
                                try
                                {
                                    if ((alList.source!=null) && (  (alList.loadState  == 0) || (alList.loadState  == 3) ||  (alList.loadState  == 5))   )
                                    {
                                         alList.loadState  = 0;
                                         if (!dbOrderStr.equals("0")) alList.actions.setText(  "0");
                                    }
                                }
                                catch (Exception exc)
                                {
                                    System.out.println("! IMaster.updateOfflineAlarmsLists() stop load datas failed poll check, " + exc.getMessage() );
                                }

                                try
                                {
                                    if  ((alList.source!=null))
                                    {
                                        // load is called on every pass for lists with a source,
                                        // and its result becomes busy.
                                        busy = alList.load(   null, null);
                                    }
                                }
                                catch (Exception exc)
                                {
                                    System.out.println("! IMaster.updateOfflineAlarmsLists() load datas failed load call, " + exc.getMessage() );
                                }

                                }
                            }
                            catch (Exception exc)
                            {
                              System.out.println("Exception IMaster.updateOfflineAlarmsLists() while reading alarms list user load action, "+exc.getMessage());
                            }
                          }
                        }
                    }

                }

      }
      catch (Exception exc)
      {
      System.out.println("Exception IMaster.updateOfflineAlarmsLists(), "+exc.getMessage());
      }


        return busy;
    }

    @Override
    public void start() {
        // While starting is disabled, start() does nothing.
        if (AppState.startDisabled) return;
	  debugLog("\nSTART()\n");

      runCount = 0;

        // A new thread is made only when none exists. After stop() runThread is null, so each
        // restart runs a fresh thread, and the old loop ends when it sees the change.
        if (runThread == null)
        {
            runThread = new Thread(this);
        }
        runThread.start();


    }


    @Override
    public void stop() {
	  System.out.println("\nApplet STOP()");

      // run() ends at its next check, and paint, the mouse handlers and the loaders return at
      // once.
      runThread = null;

    }

    @Override
    public void destroy() {
	  System.out.println("\nApplet DESTROY()");
	  // destroy() only logs and defers to Applet. Ending the loop is left to stop().
	  super.destroy();
    }

    @Override
    public void run()
    {
      System.out.println("\nrun(), " + (new Date()).toString() + " Thread = " + Thread.currentThread());

        Thread thisThread = Thread.currentThread();

        // The first call loads everything. If the init returns early, the loop below retries it.
        if (!AppState.runtimeActive)
        {
            runInitSequence();
        }

        // The loop ends when AppState.running turns false or another thread has become runThread.
        while ((AppState.running) && (runThread == thisThread))
        {
            // If init was interrupted, it runs again one period later until runtimeActive is set.
            if (!AppState.runtimeActive)
            {
                runInitSequence();
                try {Thread.sleep(AppState.getPeriod());} catch (InterruptedException e){System.out.println("! IMaster.run Exception runInitSequence() ..."+e.toString());}
                continue;
            }

            // Marks the cycle start for the period wait at the end.
            lastRunTime = AppState.currentTime();

            runCount++;

            // Fixed order in each cycle: timers, inactivity, blink and counter, tag orders, MON
            // points, then MOFT and ROFST loading.
            AppState.updateTimers();

            updateInactivityCounter();
            updateBlinkAndAutoIncrementedContainers();

            requestTagUpdate();

            updateMonAvailableCurvesPoints();
            // The busy counts decide whether the MOFT and ROFST steps are repeated below.
            int moftNotAllLoaded = updateSpecialMOFTParts();    // tag data dependant load and display tasks
            int roftNotAllLoaded = updateSpecialROFTParts();    // tag data dependant load and display tasks

            if (repaintOnRefresh) repaint();
            if (AppState.exitRequested) break; // goto URL page mode
            
            // While MOFT groups are busy, the MOFT step repeats with the timers and containers
            // kept current, sleeping loadSleep between turns. It repaints only from the second
            // turn, since one repaint was already requested above.
            int turns = 0;
            while (moftNotAllLoaded>0)
            {
              moftNotAllLoaded = updateSpecialMOFTParts();
              if ((repaintOnRefresh)&&(turns > 0)) repaint();
              AppState.updateTimers();
              updateInactivityCounter();
              updateBlinkAndAutoIncrementedContainers();
              updateMonAvailableCurvesPoints();

              if (AppState.exitRequested) break;
              turns++;
              try {Thread.sleep(IMaster.loadSleep);} catch (InterruptedException e){System.out.println("! IMaster.run Exception updateSpecialMOFTParts() 2..."+e.toString());}
            }

            turns = 0;
            while (roftNotAllLoaded>0)
            {
              roftNotAllLoaded = updateSpecialROFTParts();
              if ((repaintOnRefresh)&&(turns > 0)) repaint();
              AppState.updateTimers();
              updateInactivityCounter();
              updateBlinkAndAutoIncrementedContainers();
              updateMonAvailableCurvesPoints();

              if (AppState.exitRequested) break;
              turns++;
              try {Thread.sleep(IMaster.loadSleep);} catch (InterruptedException e){System.out.println("! IMaster.run Exception updateSpecialROFTParts() 2..."+e.toString());} 
            }

            // Alarm lists are polled after the curve loads, in the same retry pattern but without
            // MON updates.
            int alListNotAllLoaded = updateOfflineAlarmsLists();
            if (AppState.exitRequested) break;
            turns = 0;
            while (alListNotAllLoaded>0)
            {
              alListNotAllLoaded = updateOfflineAlarmsLists();
              if ((repaintOnRefresh)&&(turns > 0)) repaint();
              AppState.updateTimers();
              updateInactivityCounter();
              updateBlinkAndAutoIncrementedContainers();

              if (AppState.exitRequested) break;
              turns++;
              try {Thread.sleep(IMaster.loadSleep);} catch (InterruptedException e){System.out.println("! IMaster.run Exception updateOfflineAlarmsLists() 2..."+e.toString());} 
            }
            if (AppState.exitRequested) break;

            // wait until the period since the start of this cycle is elapsed
            try
            {
                // Waits in 10 ms steps until one period has passed since the cycle start.
                // Remaining steps are period/10 minus elapsed/10, so a 1000 ms period after 300 ms
                // of work leaves 70 steps, and the period is read again on each step.
                double remainingSteps = AppState.getPeriod() / 10.0;
                while (remainingSteps > 0)
                {
                    remainingSteps = AppState.getPeriod() / 10.0;
                    if (lastRunTime > 0) remainingSteps -=  (AppState.currentTime() - lastRunTime) / 10L;

                    Thread.sleep(10);
                }
            }
            catch (InterruptedException e)
            {
                System.out.println("! IMaster.run Exception ..."+e.toString());
            }

        } // end while the applet is active

        System.out.println("\nend run loop ! CurrentThread = "+Thread.currentThread()+" myTread = "+runThread);
        // When the loop ended for a pending document, it is shown now. With a live context, a
        // "_self" target first detaches the picture and the screen is released.
        if  ((AppState.exitRequested) && (AppState.pendingDocumentUrl != null)) // open web page finaly after close or force exit in exit mode
        {
           if (AppState.applet.getAppletContext() == null)
            {
                if ((AppState.appletContext != null)&&(AppState.documentBase != null))
                {
                    AppState.appletContext.showDocument(AppState.pendingDocumentUrl, AppState.pendingDocumentTarget);
                    AppState.pendingDocumentUrl = null;
                    AppState.pendingDocumentTarget = "";
                }
            }
            else if  (AppState.applet.getAppletContext() != null)
            {
                AppState.appletContext = AppState.applet.getAppletContext();
                AppState.documentBase  = AppState.applet.getDocumentBase();

                if ((AppState.appletContext != null)&&(AppState.documentBase != null))
                {
                    if ((currentPicture !=null) && (AppState.pendingDocumentTarget.equalsIgnoreCase("_self")))  currentPicture.detach();
                    ScreenManager.release();
                    AppState.applet.getAppletContext().showDocument(AppState.pendingDocumentUrl, AppState.pendingDocumentTarget);
                    AppState.pendingDocumentUrl = null;
                    AppState.pendingDocumentTarget = "";
                }
            }
        }

    }

    @Override
    public void mouseClicked(MouseEvent event)
    {
    }

    @Override
    public void mouseEntered(MouseEvent event)
    {
    }

    @Override
    public void mouseExited(MouseEvent event)
    {
    }

    @Override
    public void mousePressed(MouseEvent event)
    {
        // Presses and releases are handled through the process methods, which take plain
        // coordinates.
        mouseDownProcess(event.getX(), event.getY());
    }

    @Override
    public void mouseReleased(MouseEvent event)
    {
        // The release coordinates are passed on to mouseUpProcess.
        mouseUpProcess(event.getX(), event.getY());
    }

    public boolean mouseDownProcess(int x, int y)
      {
      String warningTEQName=""; // current picture name
      boolean isBoardView = true;
      boolean warningInside =false;

    try
      {
        // Returns true in every case, and ignores the click after an exit request or after stop().
        if (AppState.exitRequested) return true;
        if (runThread == null) return true;

        // Any press counts as activity, so all four inactivity containers go back to "0".
        AppState.lastActivityTime = AppState.currentTime();
        if (AppState.tagStore!=null)
        {
          AppState.tagStore.setValue(AppState.inactivitySecondsKey, "0");
          AppState.tagStore.setValue(AppState.inactivityCounterKey, "0");
          AppState.tagStore.setValue(AppState.inactivityTimeKey, "0");
          AppState.tagStore.setValue(AppState.inactivityMinutesKey, "0");
        }

	    String warningMessageBoxName = messageBoxName;

        mPainter = null;
        mouseX = x;
        mouseY = y;

        // close the open input components before the click is processed
        Component component = null;
        // Open input components get an event before the click is processed: a TextField an
        // ACTION_PERFORMED event, a TextArea or List a FOCUS_LOST event. A List whose drop-down
        // area contains the click is left untouched.
        for (int i=0; i<this.getComponentCount(); i++)
        {
            component = this.getComponent(i);
            if (component!=null)
            {

                    if  (component instanceof TextField)
                    {
                        if  (component.isVisible())
                        {
                            component.dispatchEvent( new ActionEvent(component, ActionEvent.ACTION_PERFORMED, null));
                        }
                    }
                    else if  (component instanceof TextArea)
                    {
                        if  (component.isVisible())
                        {
                            component.dispatchEvent( new FocusEvent(component, FocusEvent.FOCUS_LOST));
                        }
                    }
                    else if  (component instanceof List)
                    {
                        if  (component.isVisible())
                        {
                            boolean sendLostFocus = true;
                            if ( (AppState.dropDownLists!=null) && (AppState.dropDownLists.containsKey(component)))
                            {
                              DropDownListP myListObject = (DropDownListP) AppState.dropDownLists.get(component);
                              if ((myListObject != null)&&(myListObject.getConfig().contains(x, y))) sendLostFocus = false;
                            }
                            if (sendLostFocus) component.dispatchEvent( new FocusEvent(component, FocusEvent.FOCUS_LOST));
                        }
                    }
            }
        }

          TeqPicture tmpCurrentPicture = getCurrentPicture();

          if ((tmpCurrentPicture!=null)&& (tmpCurrentPicture.getSourceFile()!=null)&& (tmpCurrentPicture.getSourceFile().getName() != null) && (tmpCurrentPicture.getSourceFile().getName().length() > 0)   )
          {
              warningTEQName = tmpCurrentPicture.getSourceFile().getName();
              if (warningTEQName.toLowerCase().endsWith(".teq")) warningTEQName = warningTEQName.substring(0, warningTEQName.length() - ".teq".length()); // strip the extension .teq
          }

        if  ((warningMessageBoxName != null) && (warningTEQName != null))
        {
            if (warningMessageBoxName.toLowerCase().endsWith(".teq"))
            {
                warningMessageBoxName = warningMessageBoxName.substring(0, warningMessageBoxName.length() - ".teq".length()); // strip the extension .teq
            }
            isBoardView = warningTEQName.toLowerCase().equals(warningMessageBoxName.toLowerCase());
        }

        // Hit test on the warning button, which only counts when a message box view is named.
        if (  (( messageBoxName !=null)&&( messageBoxName.length()>0)) &&  (AppState.warningButton!=null) && (AppState.warningButton.getConfig().contains(x, y)))
        {
            warningInside = true;
        }

        // A click on the warning button away from the board view, in state 1, joins the messages
        // with CR LF into MessageBoxCO. "A" and "B" give "A\r\nB\r\n". The vector is emptied, the
        // state set to 0 and LastPage stored, and the button's own click runs only when it is an
        // EPainter.
        if (  (!isBoardView)  && (warningInside ) && (tmpCurrentPicture != null) && (AppState.warningDisplayState == 1) &&(messageBoxName!=null) && (messageBoxName.length()>0) && (AppState.warningButton!=null))
        {
            // writes the current warningMessages vector content in the Message Box Container
            if (AppState.tagStore!=null)
            {
                if (!AppState.tagStore.contains(  "MessageBoxCO" ))
                    AppState.tagStore.addValue("MessageBoxCO", "WARNING TABLE !");
                String ret_main ="";
                for(int i=0; i<warningMessages.size(); i++)
                {
                    String disp=(String)warningMessages.elementAt(i);
                    ret_main = ret_main +  disp + "\r\n" ;
                }

                warningMessages.removeAllElements();
                AppState.warningDisplayState=0;

                AppState.tagStore.setValue( "MessageBoxCO", ret_main);
            }
            // store the current page name for further message box display
            if ((warningTEQName !=null)&&(warningTEQName.length()>0))
            {
                AppState.tagStore.setValue( "LastPage", warningTEQName);
            }

            IButtonP warningButton = AppState.warningButton;
            if (warningButton instanceof EPainter)
            {
                warningButton.handleClick(x, y);
            }
        }

        // The click is passed to the current picture in every case, including clicks on the
        // warning button.
        if (tmpCurrentPicture!=null) tmpCurrentPicture.mouseDown(x, y);

          }
          catch (Exception exc)
          {
            System.out.println("IMaster.mouseDownProcess() Exception ! "+ exc.toString());
          }
        return true;
      }

  public boolean mouseUpProcess(int x, int y)
      {
      try
      {
    	    // Returns true in every case, and ignores the release after an exit request or after
    	    // stop().
    	    if (AppState.exitRequested) return true;
        if (runThread == null) return true;

        AppState.lastActivityTime = AppState.currentTime();
        if (AppState.tagStore!=null)
        {
          AppState.tagStore.setValue(AppState.inactivitySecondsKey, "0");
          AppState.tagStore.setValue(AppState.inactivityCounterKey, "0");
          AppState.tagStore.setValue(AppState.inactivityTimeKey, "0");
          AppState.tagStore.setValue(AppState.inactivityMinutesKey, "0");
        }

        TeqPicture currentPicture = getCurrentPicture();

        if ((currentPicture!=null)) currentPicture.mouseUp(x, y);


        }
          catch (Exception exc)
          {
            System.out.println("IMaster.mouseUpProcess() Exception ! "+ exc.toString());
            return true;
          }
        finally
        {
            // The mouse position and mPainter are cleared even after an early return or an
            // exception.
            mPainter = null;
            mouseX = -1;
            mouseY = -1;
        }
        return true;
      }


    @Override
    public void focusGained(FocusEvent e)
    {
    }

    @Override
    public void focusLost(FocusEvent e)
    {
    }


    public void debugLog(String txt)
    {
        // Prints only when the debug parameter is "on".
        if (debugOn) System.out.println(txt);
    }

   public  void deleteNotNeededObjectsBeforeSetNewPictureNr()
   {
       try
       {
           // Releasing applies only from HTML version 7, and only in the keep-nothing and
           // keep-teqs modes.
           if (htmlVersion < 7) return;

           // delete the no more needed objects to save memory
           if ((loadingMode.length() > 0) && (loadingMode.equals(loadModeKeepNothing) || (loadingMode.equals(loadModeKeepTeqs))))
           {
             // Keep-nothing also drops the preloaded images. Both modes clear the curve, alarm,
             // view state, ROFST and tag group tables.
             if (loadingMode.equals(loadModeKeepNothing)) AppState.preloadedImages.clear();
             AppState.moftCurves.clear();
             AppState.offlineAlarmLists.clear();
             AppState.monCurves.clear();
             AppState.monCurveGroups.clear();
             AppState.viewStates.clear();
             AppState.rofstGroups.clear();
             AppState.tagGroups.clear();

             // Each slot except the message box view loses its picture and properties but keeps
             // its file name, so getIPictureForPictureNr can load it again. Null placeholder slots
             // are skipped.
             for (int i=0; i < teqSlots.size(); i++)
             {
                 Vector teqSlotVecValue = (Vector) teqSlots.elementAt(i) ;

                 boolean releaseSlot = true;
                 if  (teqSlotVecValue != null)
                 {
                     if (teqSlotVecValue.size() >1)
                     {
                         String teqSlotName = (String)  teqSlotVecValue.elementAt(1);
                         // Compared without case or surrounding spaces against messageBoxName as
                         // given.
                         if ((teqSlotName != null) && (teqSlotName.toLowerCase().trim().equals(messageBoxName.toLowerCase().trim())))
                         {
                             releaseSlot = false; // the message box teq is kept
                         }
                     }

                     if (releaseSlot)
                     {
                         teqSlotVecValue.setElementAt(null, 0); //  the teq picture
                         teqSlotVecValue.setElementAt(new Properties(), 2);		   // the private picture generated Properties for the slot
                     }
                 }
             }
        }




       }
       catch (Exception exc)
       {
           System.out.println("Exception in IMaster.deleteNotNeededObjectsBeforeSetNewPictureNr, "+ exc.getMessage());
       }


    }

    /**
     * Returns the picture stored in the given teq slot, loading it again if it was released.
     *
     * @param  pictureToGetNr picture number wanted
     *
     * @return the picture or null if not available
     */
    public TeqPicture getIPictureForPictureNr(int pictureToGetNr)
    {
        TeqPicture pictureToGet                = null;
        // Returns null after stop(), for a negative number, for a number beyond the slots, and for
        // a placeholder slot.
        if (runThread == null) return pictureToGet;
        try
        {
            if (pictureToGetNr >= 0)
            {
                if (teqSlots.size()> pictureToGetNr)
                {
                    Vector teqSlotVecValue = (Vector) teqSlots.elementAt(pictureToGetNr);
                    if  (teqSlotVecValue != null)
                    {

                        pictureToGet =  (TeqPicture) teqSlotVecValue.elementAt(0) ;

                        // A released or deferred slot is loaded again from its stored file name.
                        if (pictureToGet == null) // then re inits it
                        {

                            TeqPicture currentPicture = null;
                            // The slot's stored properties are put back into
                            // AppState.slotProperties before the picture is built. A released slot
                            // holds a fresh empty table.
                            AppState.slotProperties = new Properties();
                            String  strWantedFilename = "";

                            if (teqSlotVecValue.size()>1)
                            {
                                strWantedFilename = (String) teqSlotVecValue.elementAt(1);
                                if (teqSlotVecValue.size()>2) AppState.slotProperties = (Properties) teqSlotVecValue.elementAt(2);
                            }
                            if ((strWantedFilename != null) && (strWantedFilename.trim().length() > 0))
                            {
                                if (offImage == null)
                                {
                                    offImage = createImage(width, height);		// create back buffer when needed
                                    if (offImage != null) offGraphics = offImage.getGraphics();
                                }

                                try
                                {
                                    if (AppState.debug) System.out.println("> IMaster.getIPictureForPictureNr() Loading teq file:" + strWantedFilename);
                                    currentPicture = new TeqPicture(this, strWantedFilename);
                                }
                                catch (Exception exc)
                                {
                                    System.out.println("Exception in IMaster.getIPictureForPictureNr() while Loading teq file: " + strWantedFilename + ", " + exc.toString());
                                    AppState.showMessage( AppState.teqLoadErrorMessage, 1);
                                    AppState.showMessage("  " + strWantedFilename, 1);
                                }
                            }

                            if ((currentPicture != null)  && (offGraphics != null))
                            {

                                offGraphics.setColor(currentPicture.getLayout().getBackground());
                                offGraphics.fillRect(0, 0, width, height);	                // erase background

                                // During the init the picture is drawn once with runtimeActive
                                // forced on. At runtime, needsViewRefresh is set and viewDirty
                                // cleared instead, so paint attaches it after the next order.
                                if (!AppState.runtimeActive)
                                {
                                    boolean savedRuntimeActive = AppState.runtimeActive;  // read flag
                                    AppState.runtimeActive  = true;  // set flag

                                    currentPicture.attach();
                                    currentPicture.draw(offGraphics);
                                    currentPicture.detach();

                                    AppState.runtimeActive  = savedRuntimeActive; // restore old flag value
                                }
                                else
                                {
                                    needsViewRefresh = true;
                                    viewDirty = false;
                                }


                                // The loaded picture, its name and its properties go back into the
                                // slot. If the load failed, the slot stays empty and the next call
                                // tries again.
                                teqSlotVecValue.setElementAt(currentPicture, 0);
                                teqSlotVecValue.setElementAt(strWantedFilename, 1);
                                teqSlotVecValue.setElementAt(AppState.slotProperties, 2);
                                AppState.slotProperties = new Properties();
                                pictureToGet =  (TeqPicture) teqSlotVecValue.elementAt(0) ;

                            }
                        }

                    }
                }
                else
                if  (debugOn)
                    System.out.println("Error in IMaster.getIPictureForPictureNr can't get Appletstored IPicture for pictureToGetNr "+pictureToGetNr);

            }
        }
        catch (Exception exc)
        {
            System.out.println("Exception in IMaster.getIPictureForPictureNr, " + exc.getMessage());

        }

       return pictureToGet;
    }


    /**
     * Returns the picture to draw for AppState.currentPictureNr(); the init container slot is never drawn.
     */
    TeqPicture getCurrentPicture()
    {
        TeqPicture pictureToGet = null;

        if (runThread == null) return pictureToGet;

        // When HTML version 2 or later names an init container, it is the last slot and never
        // returned. With slots 0 to 5 and the container in 5, selecting 5 gives null.
        if ((htmlVersion >= 2) && (initCoTeqName.length() > 0) && (AppState.currentPictureNr() == (teqSlots.size()-1))) return pictureToGet;

        pictureToGet = getIPictureForPictureNr(AppState.currentPictureNr());

        return pictureToGet;
    }

    /**
     * Returns the frame containing the applet, or a new frame if none is found.
     */
    public Frame getAppFrame()
    {
        // Returns the cached frame when there is one.
        if (AppState.appFrame != null) return AppState.appFrame;
        try
        {
            // Walks up the parents to the first Frame. Without one, the chain reaches null,
            // null.getParent() throws a NullPointerException, the catch logs it, and a new Frame
            // is used.
            Component component;
            // walk up the parents until the frame is found
            for (component = this; !(component instanceof Frame); component = component.getParent())
            {
            }
            AppState.appFrame = (Frame) component;
        }
        catch (Exception exc)
        {
            System.out.println("! Exception in IMaster while searching for applet's frame, " + exc.toString());
        }
        if (AppState.appFrame == null)
        {
            AppState.appFrame = new Frame();
        }
        return AppState.appFrame;
    }

}
