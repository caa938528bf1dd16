/*
 * Reads a whole zip archive, found relative to the applet's document base, into memory when load
 * runs. Each file entry is keyed by its lowercased name, so readEntry finds it whatever case is
 * asked. Until load has run, or for an unknown name, readEntry returns null. Directory entries are
 * skipped.
 */
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * A zip archive of project files beside the page; entry names are matched without case.
 */
public class ZipArchive {
    public Vector<String> entryNames = new Vector<>();
    private String archiveName;
    private Hashtable<String, byte[]> entries = new Hashtable<>();

    public ZipArchive(String archiveName) {
        this.archiveName = archiveName;
    }

    public void load() throws Exception {
        try (ZipInputStream zin = new ZipInputStream(new URL(AppState.applet.getDocumentBase(), archiveName).openStream())) {
            for (ZipEntry entry; (entry = zin.getNextEntry()) != null; ) {
                if (entry.isDirectory()) continue;
                // ZipInputStream ends each read at the current entry's end, so readAllBytes
                // returns only this entry's data.
                entries.put(entry.getName().toLowerCase(), zin.readAllBytes());
                entryNames.addElement(entry.getName().toLowerCase());
            }
        }
    }

    public byte[] readEntry(String name) {
        return entries.get(name.toLowerCase());
    }
}
