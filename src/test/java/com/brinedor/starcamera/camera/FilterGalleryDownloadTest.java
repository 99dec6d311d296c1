/*
 * Drives the filter gallery's online download under Robolectric against a real HTTP server on
 * loopback, started fresh for each test on a port the system picks. setUp builds group 3003 from
 * the filters of built-in group 2001 and points its zip URL at that server. Each test opens the
 * gallery on that group, clicks the download button, and polls with waitFor until the button label
 * or the dialog shows the outcome. The checks then read the FilterInfoManager singleton, the files
 * under the app's files dir and the broadcasts the application sent.
 */
package com.brinedor.starcamera.camera;

import static com.brinedor.starcamera.camera.FilterGalleryActivityTest.newManager;
import static com.brinedor.starcamera.camera.FilterGalleryActivityTest.open;
import static com.brinedor.starcamera.camera.FilterGalleryActivityTest.resetReward;
import static com.brinedor.starcamera.camera.FilterGalleryActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinedor.paintlab.R;
import com.brinedor.starcamera.camera.model.FilterGroup;
import com.brinedor.starcamera.camera.model.FilterInfo;
import com.brinedor.starcamera.camera.model.FilterInfoManager;
import com.brinedor.starcamera.camera.model.FilterType;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import unnamed.Broadcasts;
import unnamed.SettingsHelper;

/**
 * Downloads from a server on this machine that each test starts: /group.zip holds two filters,
 * /bad.zip is no zip.
 */
@RunWith(RobolectricTestRunner.class)
public class FilterGalleryDownloadTest {
    HttpServer server;
    FilterGroup group;

    @Before
    public void setUp() throws Exception {
        resetReward();
        final byte[] zip = zip();
        // Port 0 lets the system choose a free port, and backlog 0 takes the system default; the
        // real port is read back below when the URL is built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // Only two paths have a body: /group.zip gets the zip built above, and /bad.zip gets
            // text that is not a zip, which the failure test fetches on its retry.
            byte[] body = path.equals("/group.zip") ? zip : path.equals("/bad.zip") ? "no zip".getBytes(StandardCharsets.UTF_8) : null;
            // Any other path, such as /group.zip.missing, gets a 404 with length -1, which tells
            // the server that no body follows.
            exchange.sendResponseHeaders(body != null ? 200 : 404, body != null ? body.length : -1);
            // Closing the response stream ends the exchange, also for a 404 where nothing is
            // written.
            try (OutputStream out = exchange.getResponseBody()) {
                if (body != null) {
                    out.write(body);
                }
            }
        });
        server.start();
        group = new FilterGroup();
        group.groupId = 3003;
        group.groupName = "Online";
        // The filters of a fresh manager's group 2001 are copied into a new list, so this group
        // does not share its list with the built-in one.
        group.filterInfos = new ArrayList<>(newManager().getFilterGroupById(2001).filterInfos);
        // The port the server actually bound is put into the URL, so every test reaches this
        // test's own server.
        group.groupZipUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/group.zip";
    }

    @After
    public void tearDown() {
        // A delay of 0 stops the server at once instead of waiting for open exchanges.
        server.stop(0);
    }

    static byte[] zip() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("filters.json"));
            // Filter 5001 carries an mColor and 5002 does not, so the parse runs once with that
            // key and once without it.
            zip.write(("[{\"id\":5001,\"name\":\"Dawn\",\"icon\":\"dawn.png\",\"lutPath\":\"luts/dawn.png\",\"mColor\":\"#336699\"},"
                    + "{\"id\":5002,\"name\":\"Dusk\",\"icon\":\"dusk.png\",\"lutPath\":\"luts/dusk.png\"}]").getBytes(StandardCharsets.UTF_8));
            // Every icon and lutPath named in filters.json gets its own entry, and each entry's
            // content is just its name; the success test checks that luts/dusk.png lands under
            // filterGroup_3003 in the files dir.
            for (String file : new String[]{"dawn.png", "dusk.png", "luts/dawn.png", "luts/dusk.png"}) {
                zip.putNextEntry(new ZipEntry(file));
                zip.write(file.getBytes(StandardCharsets.UTF_8));
            }
        }
        return bytes.toByteArray();
    }

    /** Runs the main looper, its clock included, while the download threads work. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 20 seconds of wall time bound the wait; past that the assertion fails with "timed out".
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Each round moves the main looper's clock forward 100 ms so that delayed main-thread
            // work posted by the download runs, then sleeps 20 ms of real time to let the
            // background threads progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /**
     * Searches depth-first for any TextView under the view whose text equals the given text
     * exactly; the tests use it on the dialog's decor view, where they look a message up by its
     * text.
     */
    static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void filterGroupDownloadsParsesAndApplies() throws Exception {
        final FilterGalleryActivity activity = open(group, "finish");
        assertEquals("Download", text(activity, R.id.filter_use_text));
        activity.findViewById(R.id.btn_download).performClick();
        // The dialog must already be up right after the click, before waitFor lets any download
        // work run.
        assertTrue(activity.downloadDialog.isShowing());
        waitFor(() -> text(activity, R.id.filter_use_text).equals("Apply"));

        FilterInfoManager manager = FilterInfoManager.getInstance();
        assertTrue(manager.isGroupExistById(3003));
        FilterInfo dusk = manager.getFilterInfoById(5002);
        assertEquals("Dusk", dusk.name);
        // The stored lutPath is an absolute path inside the unpacked group folder, not the
        // relative luts/dusk.png from filters.json.
        assertTrue(new File(dusk.lutPath).isFile());
        assertEquals(dusk.lutPath, new File(activity.getFilesDir(), "filterGroup_3003/luts/dusk.png").getPath());
        assertEquals("Dawn", manager.getFilterInfoById(5001).name);
        // The first broadcast is checked, so the download-finished action must be the earliest
        // intent the application sent.
        assertEquals(Broadcasts.ACTION_FILTER_DOWNLOADED, shadowOf(activity.getApplication()).getBroadcastIntents().get(0).getAction());
        // By the time the label reads Apply, the dialog has closed.
        assertFalse(activity.downloadDialog.isShowing());
    }

    @Test
    public void failedDownloadSaysSoAndLeavesTheGroupOut() throws Exception {
        // The path becomes /group.zip.missing, which the server answers with 404.
        group.groupZipUrl += ".missing";
        final FilterGalleryActivity activity = open(group, "finish");
        activity.findViewById(R.id.btn_download).performClick();
        waitFor(() -> shows(activity.downloadDialog.getWindow().getDecorView(), "Download Failed!"));
        assertFalse(FilterInfoManager.getInstance().isGroupExistById(3003));
        // After the failure the label still offers Download, so the same activity can retry.
        assertEquals("Download", text(activity, R.id.filter_use_text));

        // A retry that fetches a zip the parser rejects fails the same way.
        group.groupZipUrl = group.groupZipUrl.replace("group.zip.missing", "bad.zip");
        activity.findViewById(R.id.btn_download).performClick();
        waitFor(() -> shows(activity.downloadDialog.getWindow().getDecorView(), "Download Failed!"));
        assertFalse(FilterInfoManager.getInstance().isGroupExistById(3003));
        // Neither failure sends any broadcast.
        assertTrue(shadowOf(activity.getApplication()).getBroadcastIntents().isEmpty());
    }

    @Test
    public void prismaGroupInstallsByTheTimedSteps() throws Exception {
        // A Prisma group installs from its prismaInfos, which are taken here from built-in group
        // 2003 of the singleton.
        group.filterType = FilterType.Prisma;
        group.prismaInfos = new ArrayList<>(FilterInfoManager.getInstance().getFilterGroupById(2003).prismaInfos);
        final FilterGalleryActivity activity = open(group, "finish");
        activity.findViewById(R.id.btn_download).performClick();
        // The Prisma install runs through timed steps, so this wait needs waitFor to advance the
        // looper clock.
        waitFor(() -> text(activity, R.id.filter_use_text).equals("Apply"));
        FilterGroup installed = FilterInfoManager.getInstance().getFilterGroupById(3003);
        // All six prisma entries must end up in the installed group.
        assertEquals(6, installed.prismaInfos.size());
        assertFalse(activity.downloadDialog.isShowing());
    }

    @Test
    public void rewardGroupDownloadsWithoutTheDialog() throws Exception {
        // Marking 3003 as the reward-video group makes the first click play the video instead of
        // starting the download.
        SettingsHelper.putInt("RVFilterID", 3003);
        final FilterGalleryActivity activity = open(group, "finish");
        activity.findViewById(R.id.btn_download).performClick(); // the video
        activity.findViewById(R.id.btn_download).performClick();
        // The label must both read Apply and be visible.
        waitFor(() -> text(activity, R.id.filter_use_text).equals("Apply")
                && activity.findViewById(R.id.filter_use_text).getVisibility() == View.VISIBLE);
        assertTrue(FilterInfoManager.getInstance().isGroupExistById(3003));
        // This path never creates the download dialog, so the field stays null.
        assertNull(activity.downloadDialog);
    }
}
