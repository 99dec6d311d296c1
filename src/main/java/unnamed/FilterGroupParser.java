package unnamed;

import com.brinedor.paintlab.PrismaApplication;
import com.brinedor.starcamera.camera.model.FilterGroup;
import com.brinedor.starcamera.camera.model.FilterInfo;
import com.brinedor.starcamera.camera.model.FilterType;
import com.brinedor.starcamera.camera.model.ResType;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Builds a downloaded Filter group from its zip. The zip holds filters.json, a JSON array of
 * filters (id, name, name_cn, name_tw, icon, lutPath, picPath, type, mColor), and the files that
 * those names point to. The zip is unpacked into the app's storage under the given name, and the
 * file names become paths there.
 */
public class FilterGroupParser {
    public static FilterGroup parse(byte[] zip, String name) throws IOException {
        File dir = new File(PrismaApplication.appContext.getFilesDir(), name);
        dir.mkdirs();
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File out = new File(dir, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                } else {
                    out.getParentFile().mkdirs();
                    copy(in, out);
                }
            }
        }
        File json = new File(dir, "filters.json");
        ArrayList<FilterInfo> infos = new Gson().fromJson(new String(Files.readAllBytes(json.toPath()), StandardCharsets.UTF_8),
                new TypeToken<ArrayList<FilterInfo>>() {
                }.getType());
        FilterGroup group = new FilterGroup();
        group.filterType = FilterType.Filter;
        group.resType = ResType.ONLINE;
        for (FilterInfo info : infos) {
            info.icon = path(dir, info.icon);
            info.lutPath = path(dir, info.lutPath);
            info.picPath = path(dir, info.picPath);
            info.resType = ResType.ONLINE;
            group.filterInfos.add(info);
        }
        return group;
    }

    private static String path(File dir, String file) {
        return file == null || file.isEmpty() ? file : new File(dir, file).getPath();
    }

    private static void copy(InputStream in, File file) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        }
    }
}
