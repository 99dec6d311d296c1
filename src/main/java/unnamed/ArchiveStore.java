package unnamed;

import com.brinedor.paintlab.PrismaApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * The archive store of FilterInfoManager: one string in a file of the app's own storage.
 */
public class ArchiveStore {
    private static File file() {
        return new File(PrismaApplication.appContext.getFilesDir(), "filter_groups.json");
    }

    /** Writes the archive, replacing the one before. */
    public static synchronized void write(String json) throws IOException {
        File tmp = new File(file().getPath() + ".tmp");
        try (FileOutputStream out = new FileOutputStream(tmp)) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        if (!tmp.renameTo(file())) {
            throw new IOException("cannot write " + file());
        }
    }

    /** Reads the archive back, or null when none was written. */
    public static synchronized String read() {
        File f = file();
        if (!f.exists()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(f)) {
            byte[] data = new byte[(int) f.length()];
            int off = 0;
            while (off < data.length) {
                int n = in.read(data, off, data.length - off);
                if (n < 0) {
                    break;
                }
                off += n;
            }
            return new String(data, 0, off, StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }
}
