import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.concurrent.Executors;

/**
 * Stand-in for the web server of the controller (a device's server, which is not part of this project).
 *
 * <p>
 * Serves the files of the project folder, keeps the tag values in memory (first read from the
 * project's tags.txt, then written by the HMI or by CGI calls), answers the server info request
 * with the services it runs, and stores the files posted to it in the project folder.
 * GET /info, POST /read (tag names a line, answers name=value lines), POST /write (name=value
 * lines), GET /cgi?name=value&amp;... (sets the tags); names and values are url encoded.
 *
 * <p>
 * Usage: java WebServer.java PORT PROJECT_FOLDER (it listens on 127.0.0.1 only).
 */
public class WebServer {
    public final Hashtable<String, String> tags = new Hashtable<>();
    private final HttpServer server;
    private final File root;

    public WebServer(int port, File root) throws IOException {
        this.root = root;
        File initial = new File(root, "tags.txt");
        if (initial.exists()) {
            for (String line : Files.readAllLines(initial.toPath(), StandardCharsets.UTF_8)) setTag(line);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    // a name=value pair, url encoded
    private void setTag(String pair) {
        int eq = pair.indexOf('=');
        if (eq > 0) tags.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] posted = exchange.getRequestBody().readAllBytes();
        String body = new String(posted, StandardCharsets.UTF_8);
        byte[] answer;
        int status = 200;
        if (path.equals("/info")) {
            answer = ("Server:IMaster web server stand-in,LSWEBSERVER=1 V.1.0,CGI=1 V.1.0,ILR=0,ILR2=0,ILR3=0,TRD_ALR=1 V.1.0,"
                    + "SCWEBSERVICES_BASICINTERPRETER=0,SCWEBSERVICES_FILEOP=1 V.1.0,ZELS=0").getBytes(StandardCharsets.UTF_8);
        } else if (path.equals("/read")) {
            StringBuilder values = new StringBuilder();
            for (StringTokenizer names = new StringTokenizer(body, "\n"); names.hasMoreTokens(); ) {
                String name = URLDecoder.decode(names.nextToken(), StandardCharsets.UTF_8);
                if (tags.containsKey(name)) values.append(URLEncoder.encode(name, StandardCharsets.UTF_8)).append('=').append(URLEncoder.encode(tags.get(name), StandardCharsets.UTF_8)).append('\n');
            }
            answer = values.toString().getBytes(StandardCharsets.UTF_8);
        } else if (path.equals("/write") || path.equals("/cgi")) {
            String pairs = path.equals("/cgi") ? exchange.getRequestURI().getRawQuery() : body;
            if (pairs != null) for (StringTokenizer st = new StringTokenizer(pairs, "\n&"); st.hasMoreTokens(); ) setTag(st.nextToken());
            answer = "OK".getBytes(StandardCharsets.UTF_8);
        } else {
            File file = new File(root, new File(path).getName());
            if (exchange.getRequestMethod().equals("POST")) {
                Files.write(file.toPath(), posted);
                answer = "OK".getBytes(StandardCharsets.UTF_8);
            } else if (file.isFile()) {
                answer = Files.readAllBytes(file.toPath());
            } else {
                status = 404;
                answer = ("not found: " + path).getBytes(StandardCharsets.UTF_8);
            }
        }
        boolean head = exchange.getRequestMethod().equals("HEAD");
        exchange.sendResponseHeaders(status, head ? -1 : answer.length);
        if (head) return;
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    public static void main(String[] args) throws IOException {
        WebServer server = new WebServer(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("web server stand-in on http://127.0.0.1:" + server.getPort() + "/ serving " + args[1]);
    }
}
