/*
 * Runs the app under Robolectric against a local site server holding one random 6 MiB file, and
 * checks the original-download path from the page's fileDown call to the finished file on disk.
 * mgrid is pointed at a relay socket through the mgrid.port property. The relay logs each request
 * head and throttles the answer, so tests can see progress, stop mid-transfer and check the
 * resumed Range request. setUp stores SITE_URL and PATH and grants storage permission before
 * launching the app. tearDown restores the ABI list and waits for any DownloadThreadBelrator to
 * end before closing the relay and server.
 */
package com.cyvevik.fmav7.activitys.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Build;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvevik.fmav7.AppDriver;
import com.cyvevik.fmav7.R;
import com.cyvevik.fmav7.activitys.MainActivity;
import com.cyvevik.fmav7.activitys.webinterfaces.OpenScriptJavascriptInterface;
import com.cyvevik.fmav7.model.FileInfoItem;
import com.cyvevik.fmav7.model.MySQLiteOpenHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.server.SiteServer;

/**
 * Originals of 5 MiB and more: the page's fileDown call queues the post and DownloadThreadBelrator
 * drives the native mgrid library (the stand-in, loaded for real). mgrid reaches the site server
 * through a relay that slows the body down, so progress and a stop can be seen mid-transfer.
 */
@RunWith(RobolectricTestRunner.class)
public class OriginalDownloadTest {
    /**
     * 6 * 1024 * 1024 = 6,291,456 bytes, so at the relay's pace the transfer lasts about two
     * seconds, long enough to poll progress and click stop.
     */
    private static final int SIZE = 6 * 1024 * 1024;
    private static final String NAME = "movie.mp4";
    /**
     * Read once at class load so tearDown can put back the real list after
     * x86DeviceGetsNotSupportedAndNoDownload overwrites it.
     */
    private static final String[] ABIS = Build.SUPPORTED_ABIS;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Relay threads add to this while the test thread reads it, hence a copy-on-write list.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    /**
     * Raised on accept and lowered when that connection's handler ends, so zero means mgrid holds
     * no open transfer.
     */
    private final AtomicInteger openTransfers = new AtomicInteger();
    private SiteServer server;
    private ServerSocket relay;
    private File downloads;
    private byte[] original;
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        File site = tmp.newFolder("site");
        File post = new File(site, "영화/101/original");
        post.mkdirs();
        original = new byte[SIZE];
        // Random content makes the byte-for-byte comparison catch misplaced or repeated chunks.
        new Random().nextBytes(original);
        Files.write(new File(post, NAME).toPath(), original);
        // Port 0 lets the system pick a free port; the same holds for the relay below.
        server = SiteServer.start(0, site);
        relay = new ServerSocket(0);
        // Ends on its own when tearDown closes the relay, because accept then throws.
        new Thread(this::relayLoop).start();
        System.setProperty("mgrid.port", Integer.toString(relay.getLocalPort()));
        downloads = tmp.newFolder("downloads");
        // commit writes synchronously, so both values are stored before AppDriver.launch.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("SITE_URL", server.url()).putString("PATH", downloads.getPath()).commit();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        app = AppDriver.launch();
    }

    @After
    public void tearDown() throws Exception {
        // Restored before the wait, so a timeout there cannot leave x86 ABIs set for later tests.
        ReflectionHelpers.setStaticField(Build.class, "SUPPORTED_ABIS", ABIS);
        // Closing the relay and server under a running download would fail it inside the next
        // test's timing.
        app.waitFor("no download thread", () -> !downloadThreadAlive(), 15000);
        System.clearProperty("mgrid.port");
        relay.close();
        server.stop();
    }

    /** Takes mgrid's connections: logs each request, passes it on and sends the answer back slowly (about 3 MB/s). */
    private void relayLoop() {
        while (true) {
            Socket in;
            try {
                in = relay.accept();
            } catch (Exception closed) {
                return;
            }
            // Counted before the handler thread starts, so the count is never zero for an accepted
            // but unhandled connection.
            openTransfers.incrementAndGet();
            new Thread(() -> {
                try (Socket c = in; Socket up = new Socket("127.0.0.1", server.port())) {
                    InputStream cin = c.getInputStream();
                    StringBuilder head = new StringBuilder();
                    // Reads the request head a byte at a time up to the blank line; each byte
                    // becomes one char, and ISO-8859-1 on the next write turns them back into the
                    // same bytes.
                    for (int b; !head.toString().endsWith("\r\n\r\n") && (b = cin.read()) >= 0; ) head.append((char) b);
                    requests.add(head.toString());
                    up.getOutputStream().write(head.toString().getBytes("ISO-8859-1"));
                    InputStream uin = up.getInputStream();
                    OutputStream cout = c.getOutputStream();
                    byte[] buf = new byte[32768];
                    // At most 32768 bytes per 10 ms sleep is about 3.2 MB/s. When mgrid closes its
                    // side, the write throws and the handler ends.
                    for (int n; (n = uin.read(buf)) > 0; Thread.sleep(10)) cout.write(buf, 0, n);
                } catch (Exception ended) {
                    // mgrid closed the connection (a stop)
                } finally {
                    // In finally, so a stopped transfer lowers the count just as a finished one
                    // does.
                    openTransfers.decrementAndGet();
                }
            }).start();
        }
    }

    private static boolean downloadThreadAlive() {
        // Scans every live thread in the JVM, since the download thread is not reachable from the
        // test.
        return Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t instanceof DownloadThreadBelrator && t.isAlive());
    }

    private OpenScriptJavascriptInterface fileDown() {
        OpenScriptJavascriptInterface page = (OpenScriptJavascriptInterface) app.bridge("OpenScript");
        // Post id 101 matches the site folder made in setUp. The page object is returned so a test
        // can call fileDown again on the same page.
        page.openScript("fileDown", "101", "'N'");
        app.follow();
        return page;
    }

    private DownloadDataListActivity screen() {
        return app.top(DownloadDataListActivity.class);
    }

    private List<FileInfoItem> rows() {
        // A new query on each call, so waits see rows as soon as the app writes them.
        return new MySQLiteOpenHelper(RuntimeEnvironment.getApplication()).getAllData("SELECT * FROM fileInfo");
    }

    private View row() {
        RecyclerView list = screen().findViewById(R.id.recyclerView_tab_download_list);
        // Each test queues at most one post, so the first child is the row under test.
        return list.getChildCount() == 0 ? null : list.getChildAt(0);
    }

    /** Percent shown on the running row, or -1 when it shows none. */
    private double progressShown() {
        View row = row();
        if (row == null) return -1;
        // The pattern needs a decimal point: "(20.0%)" gives 20.0, while "(20%)" gives -1.
        Matcher m = Pattern.compile("\\((\\d+\\.\\d+)%\\)").matcher(((TextView) row.findViewById(R.id.textView_prograss)).getText());
        return m.find() ? Double.parseDouble(m.group(1)) : -1;
    }

    private static TextView message(Activity activity) {
        return activity.findViewById(R.id.layout_messagebox).findViewById(R.id.textView_messagebox_message);
    }

    /**
     * Depth-first search for a TextView whose text equals the given text exactly.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    private void waitUntilDone() throws Exception {
        // The completion message, not the thread's end, is what marks the download as finished
        // here.
        app.waitFor("download done", () -> message(screen()).getText().toString().contains("다운로드가 완료되었습니다."), 20000);
        assertArrayEquals(original, Files.readAllBytes(new File(downloads, NAME).toPath()));
        assertEquals(1, rows().size());
        // downChk is 3 once complete; stopPausesAndStartResumes expects 2 after a stop.
        assertEquals(3, rows().get(0).downChk);
        View box = screen().findViewById(R.id.linearLayout_storage_box);
        assertEquals(View.VISIBLE, box.getVisibility());
        app.waitFor("storage box listing the file", () -> shows(box, NAME), 5000);
    }

    @Test
    public void originalDownloadsThroughMgridWithProgress() throws Exception {
        fileDown();
        app.waitFor("a queued row", () -> rows().size() == 1, 10000);
        // The row's json column is Base64 of UTF-8 JSON, and serverfilename inside it is
        // URL-encoded.
        JSONObject json = new JSONObject(new String(Base64.decode(rows().get(0).json, Base64.DEFAULT), "UTF-8"));
        assertEquals("originals/영화/101/" + NAME, URLDecoder.decode(json.getString("serverfilename"), "UTF-8"));
        assertEquals(new File(downloads, NAME).getPath(), json.getString("localfilename"));
        // Strictly between 0 and 100 proves a progress value was shown mid-transfer, not just at
        // the end.
        app.waitFor("progress from getDownInfo", () -> progressShown() > 0 && progressShown() < 100, 10000);
        waitUntilDone();
        // One request means the file came in a single transfer, with no retry or restart.
        assertEquals(1, requests.size());
    }

    @Test
    public void stopPausesAndStartResumes() throws Exception {
        fileDown();
        // Waiting for 5 to 60 percent leaves bytes on disk and data still to come when stop is
        // clicked.
        app.waitFor("a partial transfer", () -> progressShown() > 5 && progressShown() < 60, 15000);
        row().findViewById(R.id.button_stop).performClick();
        // Both the relay connection and the download thread must be gone before the partial length
        // is read.
        app.waitFor("transfer ended", () -> openTransfers.get() == 0 && !downloadThreadAlive(), 10000);
        long partial = new File(downloads, NAME).length();
        assertTrue(partial > 0 && partial < SIZE);
        assertEquals(2, rows().get(0).downChk);
        app.waitFor("start button on the paused row", () -> row().findViewById(R.id.button_start).getVisibility() == View.VISIBLE, 5000);
        // The length is unchanged while paused, so nothing was written after the stop.
        assertEquals(partial, new File(downloads, NAME).length());

        row().findViewById(R.id.button_start).performClick();
        waitUntilDone();
        assertEquals(2, requests.size());
        // The resume must ask for the rest from the partial length; a 1,048,576-byte partial gives
        // "Range: bytes=1048576-". The request head is the failure message.
        assertTrue(requests.get(1), requests.get(1).contains("Range: bytes=" + partial + "-\r\n"));
    }

    @Test
    public void samePostAgainOnceCompleteAddsNoRowAndNoTransfer() throws Exception {
        OpenScriptJavascriptInterface page = fileDown();
        waitUntilDone();
        screen().findViewById(R.id.image_button_close_button).performClick();
        app.follow();
        // Compared after the second call to show the finished file was not rewritten.
        long modified = new File(downloads, NAME).lastModified();

        page.openScript("fileDown", "101", "'N'");
        app.follow();
        waitUntilDone();
        assertEquals(1, requests.size());
        assertEquals(modified, new File(downloads, NAME).lastModified());
        assertFalse(downloadThreadAlive());
    }

    @Test
    public void x86DeviceGetsNotSupportedAndNoDownload() throws Exception {
        for (String abi : new String[]{"x86", "x86_64"}) {
            // Each x86 ABI is placed first, ahead of an ARM one.
            ReflectionHelpers.setStaticField(Build.class, "SUPPORTED_ABIS", new String[]{abi, "armeabi-v7a"});
            fileDown();
            // The message appears on MainActivity, and the download list is never opened.
            app.waitFor("not supported message", () -> message(app.top()).getText().toString().contains("원본 다운로드를 지원하지 않습니다"), 10000);
            assertTrue(app.top() instanceof MainActivity);
            // Cleared so the next pass waits for a fresh message instead of matching this one.
            message(app.top()).setText("");
        }
        // No row, no file and no request: the x86 check stops the download before it is queued.
        assertTrue(rows().isEmpty());
        assertEquals(0, downloads.list().length);
        assertTrue(requests.isEmpty());
    }
}
