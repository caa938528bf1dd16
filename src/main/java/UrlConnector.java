import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * Posts a file to the web server.
 */
public class UrlConnector {

    public URLConnection open(URL url) throws IOException {
        URLConnection uc = url.openConnection();
        // Output must be enabled before a body can be written.
        uc.setDoOutput(true);
        return uc;
    }

    // the post is only sent when its answer is read
    public void finish(URLConnection uc) throws IOException {
        uc.getInputStream().close();
    }

    public void close(URLConnection uc) {
        // Only HTTP connections are disconnected; others are left as they are.
        if (uc instanceof HttpURLConnection) ((HttpURLConnection) uc).disconnect();
    }
}
