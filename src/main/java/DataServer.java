import java.applet.Applet;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * The link to the web server of the controller, on the host of the document base.
 *
 * <p>
 * GET /info answers the server info text. POST /read takes one tag name a line and answers
 * name=value lines, POST /write takes name=value lines; names and values are url encoded.
 */
public class DataServer {
    public static boolean loadMemoPpoValues = false;

    public boolean debug = false;
    public String protocol;
    private URL base;

    /**
     * The protocol keeps its colon, e.g. "http:", so "//host" can follow it.
     */
    public DataServer(Applet applet) throws Exception {
        base = applet.getDocumentBase();
        protocol = base.getProtocol() + ":";
    }

    /**
     * Reads which services the server runs into the lsSrv, cgi, ilr ... fields of the master.
     */
    public void requestServerInfo() {
        try {
            IMaster m = AppState.master;
            StringTokenizer sets = new StringTokenizer(request("/info", null), IMaster.separator);
            // Keys are tried in this order and the first matching prefix wins; a failed request
            // leaves the fields set so far as they are.
            while (sets.hasMoreTokens()) {
                String set = sets.nextToken().trim();
                if (set.startsWith(IMaster.serverLabelKey)) m.lsSrvName = set.substring(IMaster.serverLabelKey.length()).trim();
                else if (set.startsWith(IMaster.lsWebServerKey)) { m.lsSrvActive = set.startsWith(IMaster.lsWebServerOnValue); m.lsSrvVersion = version(set); }
                else if (set.startsWith(IMaster.cgiKey)) { m.cgiActive = set.startsWith(IMaster.cgiOnValue); m.cgiVersion = version(set); }
                else if (set.startsWith(IMaster.ilrKey)) { m.ilrActive = set.startsWith(IMaster.ilrOnValue); m.ilrVersion = version(set); }
                else if (set.startsWith(IMaster.ilr2Key)) { m.ilr2Active = set.startsWith(IMaster.ilr2OnValue); m.ilr2Version = version(set); }
                else if (set.startsWith(IMaster.ilr3Key)) { m.ilr3Active = set.startsWith(IMaster.ilr3OnValue); m.ilr3Version = version(set); }
                else if (set.startsWith(IMaster.trdAlrKey)) { m.trdAlrActive = set.startsWith(IMaster.trdAlrOnValue); m.trdAlrVersion = version(set); }
                else if (set.startsWith(IMaster.basicInterpreterKey)) { m.basicScriptActive = set.startsWith(IMaster.basicInterpreterOnValue); m.basicScriptVersion = version(set); }
                else if (set.startsWith(IMaster.fileOpKey)) { m.fileOpActive = set.startsWith(IMaster.fileOpOnValue); m.fileOpVersion = version(set); }
                else if (set.startsWith(IMaster.zelsKey)) { m.zelsActive = set.startsWith(IMaster.zelsOnValue); m.zelsVersion = version(set); }
            }
        } catch (Exception e) {
            System.out.println("! DataServer.requestServerInfo " + e);
        }
    }

    // "CGI=1 V.1.3" gives 1.3
    private static float version(String set) {
        // A missing prefix or an unparsable number gives 0.
        int at = set.indexOf(IMaster.versionPrefix);
        if (at < 0) return 0;
        try {
            return Float.parseFloat(set.substring(at + IMaster.versionPrefix.length()).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Reads the ordered tags from the server into the tag store.
     */
    public void order(String prefix, int periodMs, Properties orders) {
        // No request at all for an empty order list.
        if (orders.isEmpty()) return;
        try {
            StringBuilder body = new StringBuilder();
            for (Enumeration en = orders.keys(); en.hasMoreElements(); ) {
                body.append(URLEncoder.encode(PpoEntry.tagNameOf((String) en.nextElement()), "UTF-8")).append('\n');
            }
            // The client prefix goes in the query; the body holds one encoded tag name per line.
            StringTokenizer lines = new StringTokenizer(request("/read?client=" + URLEncoder.encode(prefix, "UTF-8"), body.toString()), "\n");
            while (lines.hasMoreTokens()) {
                String line = lines.nextToken();
                int eq = line.indexOf('=');
                // Lines without '=' or with an empty name are skipped; answered names are stored
                // as decoded, not mapped again.
                if (eq > 0) AppState.tagStore.setValue(URLDecoder.decode(line.substring(0, eq), "UTF-8"), URLDecoder.decode(line.substring(eq + 1), "UTF-8"));
            }
        } catch (Exception e) {
            // On failure the store keeps its previous values.
            System.out.println("! DataServer.order " + e);
        }
    }

    /**
     * Writes a value to the server: a writable PPO at its write address, else at its tag name.
     */
    public void write(String name, String value) {
        PpoEntry entry = (PpoEntry) AppState.ppoEntries.get(name);
        // Only a PPO counted writable uses its write address.
        String address = (entry != null && entry.isWritable()) ? entry.writeAddress : PpoEntry.tagNameOf(name);
        try {
            // The answer is ignored and a failure only logged; the value is not sent again.
            request("/write", URLEncoder.encode(address, "UTF-8") + "=" + URLEncoder.encode(value, "UTF-8") + "\n");
        } catch (Exception e) {
            System.out.println("! DataServer.write " + name + " " + e);
        }
    }

    /**
     * Calls a CGI of the server, given relative to the document base.
     */
    public void callCgi(String call) throws Exception {
        // Unlike the other calls, failures reach the caller.
        String answer = request(call, null);
        if (debug) System.out.println("DataServer.callCgi " + call + " : " + answer);
    }

    private String request(String path, String body) throws Exception {
        // Paths starting with "/" resolve against the server root, not the document's folder.
        HttpURLConnection uc = (HttpURLConnection) new URL(base, path).openConnection();
        try {
            // Sending a body turns the request into a POST.
            if (body != null) {
                uc.setDoOutput(true);
                try (OutputStream out = uc.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            // Answers are read as UTF-8; an HTTP error status throws here.
            try (InputStream in = uc.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } finally {
            // The connection is dropped after every request, even on failure.
            uc.disconnect();
        }
    }
}
