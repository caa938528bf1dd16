import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AudioClip;
import java.awt.EventQueue;
import java.awt.Image;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;
import java.applet.AppletStub;
import java.awt.Frame;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import org.junit.rules.ExternalResource;

/**
 * Runs the applet in a frame against the web server stand-in, which serves a copy of the sample
 * project with its views written by the screen editor stand-in; a test's rule.
 */
public class HmiFixture extends ExternalResource implements AppletStub, AppletContext {
    public final Map<String, String> params = new HashMap<>();
    public final Vector<String> shownDocuments = new Vector<>();
    public final Vector<URL> playedClips = new Vector<>();
    public File project;
    public WebServer server;
    public IMaster applet;
    private Frame frame;
    private URL base;

    @Override
    protected void before() throws Exception {
        project = Files.createTempDirectory("project").toFile();
        // A fresh copy per test, so files the tests write don't reach the sample project.
        for (File f : new File("stubs/project").listFiles()) Files.copy(f.toPath(), new File(project, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        // The editor writes the views into the copy before the server serves it.
        ScreenEditor.main(new String[] {project.getPath()});
        // Port 0 lets the system pick a free port, read back below.
        server = new WebServer(0, project);
        // The trailing slash makes relative names resolve inside the project.
        base = new URL("http://127.0.0.1:" + server.getPort() + "/");
        params.put("AppletName", "IMaster");
        params.put("ProjectName", "Plant");
        params.put("Period", "200");
        params.put("SpiderHTMLVersion", "4");
        params.put("FirstFileIndex", "0");
        // 0 to 4 covers the five TEQ names below.
        params.put("LastFileIndex", "4");
        params.put("TEQ0Name", "Main.teq");
        params.put("TEQ1Name", "Second.teq");
        params.put("TEQ2Name", "Board.teq");
        params.put("TEQ3Name", "Actions.teq");
        params.put("TEQ4Name", "Trends.teq");
        params.put("InitCoTEQName", "INITCO.itq");
        params.put("InitPPOASCIIName", "INITPPO.tcr");
        params.put("MainTEQName", "Main.teq");
        params.put("MessageBox", "Board.teq");
        params.put("SpiderLastZipFileIndex", "0");
        params.put("SpiderZipFile0", "Plant.zip");
    }

    /**
     * Shows the applet in a frame, then inits and starts it as a host does.
     */
    public void start() {
        applet = new IMaster();
        // The stub must be set before init, which reads the parameters through it.
        applet.setStub(this);
        frame = new Frame("IMaster test");
        frame.add(applet);
        frame.setSize(660, 440);
        frame.setVisible(true);
        applet.setSize(640, 400);
        applet.init();
        applet.start();
    }

    public void startAndWait() {
        start();
        // Being started isn't enough: clicks need the first view attached.
        waitFor(() -> applet.started && attached());
    }

    // the run thread of this test ends before the next test sets up the shared AppState anew
    @Override
    protected void after() {
        if (applet != null) applet.stop();
        // Found by stack, as this class has no handle on the run thread.
        waitFor(() -> !runThreadAlive());
        if (frame != null) frame.dispose();
        server.stop();
    }

    public static boolean runThreadAlive() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            // Any thread inside IMaster.run counts.
            for (StackTraceElement e : stack) if (e.getClassName().equals("IMaster") && e.getMethodName().equals("run")) return true;
        }
        return false;
    }

    // the painter of the current view whose text starts with the given text
    public IButtonP painter(String text) {
        TeqPicture picture = applet.getCurrentPicture();
        for (Object p : picture.painters) {
            // The first match in list order wins, so the given text must start only one painter's
            // text.
            if ((p instanceof IButtonP) && ((IButtonP) p).getConfig().getStyle().getText().startsWith(text)) return (IButtonP) p;
        }
        throw new AssertionError("no painter " + text);
    }

    // paint() attaches a view shown anew after the next order; only then it takes clicks
    public boolean attached() {
        TeqPicture picture = applet.getCurrentPicture();
        return picture != null && picture.attached;
    }

    public void click(String text) {
        waitFor(this::attached);
        DrawStyle style = painter(text).getConfig().getStyle();
        // The centre: x 160 and width 140 give 230.
        click(style.getX() + style.getWidth() / 2, style.getY() + style.getHeight() / 2);
    }

    /**
     * A press and a release on the event thread, as the applet's mouse listener gets them. The run
     * thread orders the tag values under the applet's lock: inside it, an order sent before the
     * click can't overwrite in the tag store what the click wrote.
     */
    public void click(int x, int y) {
        onEventThread(() -> {
            synchronized (applet) {
                // Press and release at one point, so both reach the same painter.
                applet.mouseDownProcess(x, y);
                applet.mouseUpProcess(x, y);
            }
        });
    }

    public static void onEventThread(Runnable task) {
        try {
            // Returns once the task has run, so both handlers are done when a click returns.
            EventQueue.invokeAndWait(task);
        } catch (Exception e) {
            // Any error in the task fails the test.
            throw new AssertionError(e);
        }
    }

    public static void waitFor(BooleanSupplier condition) {
        // 3000 tries 20 ms apart: about a minute before the test fails.
        for (int i = 0; i < 3000; i++) {
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("condition not reached");
    }

    /**
     * Always active, like a page that stays open.
     */
    public boolean isActive() { return true; }
    public URL getDocumentBase() { return base; }
    public URL getCodeBase() { return base; }
    public String getParameter(String name) { return params.get(name); }
    public AppletContext getAppletContext() { return this; }
    public void appletResize(int width, int height) { }

    /**
     * Records the target and url for the tests to check.
     */
    public void showDocument(URL url, String target) { shownDocuments.add(target + " " + url); }
    public void showDocument(URL url) { showDocument(url, "_self"); }
    /**
     * Plays nothing; only records the url.
     */
    public AudioClip getAudioClip(URL url) {
        return new AudioClip() {
            public void play() { playedClips.add(url); }
            public void loop() { }
            public void stop() { }
        };
    }
    /**
     * No images: null for every url.
     */
    public Image getImage(URL url) { return null; }
    public Applet getApplet(String name) { return null; }
    public Enumeration<Applet> getApplets() { return null; }
    public void showStatus(String status) { }
    public void setStream(String key, InputStream stream) { }
    public InputStream getStream(String key) { return null; }
    public Iterator<String> getStreamKeys() { return null; }
}
