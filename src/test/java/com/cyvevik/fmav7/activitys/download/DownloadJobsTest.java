package com.cyvevik.fmav7.activitys.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.cyvevik.fmav7.AppDriver;
import com.cyvevik.fmav7.R;
import com.cyvevik.fmav7.activitys.webinterfaces.NativeCallJavascriptInterface;
import com.cyvevik.fmav7.activitys.webinterfaces.OpenScriptJavascriptInterface;
import com.cyvevik.fmav7.model.FileInfoItem;
import com.cyvevik.fmav7.model.MySQLiteOpenHelper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

/** The download jobs, each started from the page's bridge call, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class DownloadJobsTest {
    private static final String DONE = "다운로드가 완료되었습니다.";
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private File site, down;
    private stubs.server.SiteServer server;
    private Relay relay;

    @Before
    public void setUp() throws IOException {
        site = tmp.newFolder("site");
        down = tmp.newFolder("down");
        server = stubs.server.SiteServer.start(0, site);
    }

    @After
    public void tearDown() throws InterruptedException {
        Thread left = DownloadDataListActivity.thread;
        if (left != null) {
            left.interrupt();
            left.join(5000);
        }
        if (relay != null) relay.http.stop(0);
        server.stop();
    }

    @Test
    public void encodedDownloadFetchesBothFilesInTurnThenShowsTheStorageBox() throws Exception {
        byte[] a = post("영화", 101, "a.mp4", 3 << 20), b = post("영화", 101, "b.mp4", 3 << 20);
        relay = new Relay(server.url());
        AppDriver app = start(relay.url(), true);
        DownloadDataListActivity list = fileDown(app, 101, "Y");
        app.waitFor("both rows queued", () -> rows(list) == 2 && name(list, 0).equals("a.mp4"), 5000);
        assertEquals("다운로드 대기", progress(list, 1));
        Set<String> seen = new HashSet<>();
        app.waitFor("two progress steps of a.mp4", () -> {
            if (rows(list) == 2 && progress(list, 0).matches(".+ / 3\\.0 MB \\(\\d+\\.\\d\\d%\\)")) seen.add(progress(list, 0));
            return seen.size() >= 2 && bar(list, 0) > 0;
        }, 15000);
        app.waitFor("b.mp4 running alone", () -> rows(list) == 1 && name(list, 0).equals("b.mp4")
                && row(list, 0).findViewById(R.id.button_stop).getVisibility() == View.VISIBLE, 15000);
        app.waitFor("completed message", () -> message(list).equals(DONE), 15000);
        assertEquals(View.VISIBLE, list.findViewById(R.id.linearLayout_storage_box).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.linearLayout_download_box).getVisibility());
        assertArrayEquals(a, Files.readAllBytes(new File(down, "a.mp4").toPath()));
        assertArrayEquals(b, Files.readAllBytes(new File(down, "b.mp4").toPath()));
    }

    @Test
    public void originalDownloadUsesTheCredentialsOfItsServerAddress() throws Exception {
        byte[] original = post("영화", 102, "original/film.mkv", 1 << 20);
        post("영화", 102, "film.mp4", 1000);
        Thread before = DownloadDataListActivity.thread;
        AppDriver app = start(server.url(), true);
        DownloadDataListActivity list = fileDown(app, 102, "N");
        app.waitFor("completed message", () -> message(list).equals(DONE), 15000);
        assertTrue(DownloadDataListActivity.thread instanceof DownloadThreadDirect);
        assertTrue(DownloadDataListActivity.thread != before);
        List<FileInfoItem> done = db().getAllData("SELECT * FROM fileInfo");
        assertEquals(1, done.size());
        assertTrue(done.get(0).fileUrl, done.get(0).fileUrl.matches(
                "http://u102:[0-9a-f]{12}@127\\.0\\.0\\.1:" + server.port() + "/originals/.+/102/film\\.mkv"));
        assertEquals(3, done.get(0).downChk);
        assertTrue(db().checkExists("SELECT * FROM savelist WHERE bbsIdx = 102 AND encode = 0"));
        assertArrayEquals(original, Files.readAllBytes(new File(down, "film.mkv").toPath()));
        assertFalse(new File(down, "film.mp4").exists());
    }

    @Test
    public void stopPausesTheRowAndStartResumesFromTheBytesOnDisk() throws Exception {
        byte[] data = post("영화", 103, "long.mp4", 3 << 20);
        relay = new Relay(server.url());
        AppDriver app = start(relay.url(), true);
        DownloadDataListActivity list = fileDown(app, 103, "Y");
        app.waitFor("first progress step", () -> rows(list) == 1 && progress(list, 0).endsWith("%)"), 5000);
        Thread running = DownloadDataListActivity.thread;
        row(list, 0).findViewById(R.id.button_stop).performClick();
        app.waitFor("download thread ended", () -> !running.isAlive(), 5000);
        assertEquals(2, db().getSingleData("SELECT * FROM fileInfo").downChk);
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.button_start).getVisibility());
        long onDisk = new File(down, "long.mp4").length();
        assertTrue(onDisk > 0 && onDisk < data.length);

        row(list, 0).findViewById(R.id.button_start).performClick();
        app.waitFor("completed message", () -> message(list).equals(DONE), 15000);
        assertEquals(List.of("bytes=0-", "bytes=" + onDisk + "-"), relay.ranges);
        assertArrayEquals(data, Files.readAllBytes(new File(down, "long.mp4").toPath()));
    }

    @Test
    public void answersWithNoLengthOrThatIgnoreTheRangeStillGiveTheWholeFile() throws Exception {
        byte[] data = post("영화", 111, "chunked.mp4", 200_000), half = post("영화", 112, "half.mp4", 200_000);
        Files.write(new File(down, "half.mp4").toPath(), java.util.Arrays.copyOf(half, 100_000));
        relay = new Relay(server.url());
        relay.chunked = true;
        AppDriver app = start(relay.url(), true);
        DownloadDataListActivity list = fileDown(app, 111, "Y");
        app.waitFor("completed message", () -> message(list).equals(DONE), 15000);
        assertArrayEquals(data, Files.readAllBytes(new File(down, "chunked.mp4").toPath()));
        close(app, list);

        relay.chunked = false;
        relay.wholeFiles = true;
        DownloadDataListActivity again = fileDown(app, 112, "Y");
        app.waitFor("completed message", () -> message(again).equals(DONE), 15000);
        assertEquals(List.of("bytes=0-", "bytes=100000-"), relay.ranges);
        assertArrayEquals(half, Files.readAllBytes(new File(down, "half.mp4").toPath()));
    }

    @Test
    public void aNextItemWaitingForTheRunningThreadIsRetriedOnlyThreeTimes() throws Exception {
        db().insert(item(0, "queued", 100));
        AppDriver app = start(server.url(), true);
        ((NativeCallJavascriptInterface) app.bridge("NativeCall")).downloadListPopup();
        DownloadDataListActivity list = app.top(DownloadDataListActivity.class);
        java.util.concurrent.CountDownLatch end = new java.util.concurrent.CountDownLatch(1);
        DownloadDataListActivity.thread = new Thread(() -> {
            try {
                end.await();
            } catch (InterruptedException ignored) {
            }
        });
        DownloadDataListActivity.thread.start();
        int[] reloads = {0};
        list(list).getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                reloads[0]++;
            }
        });
        list.downloadNextItem();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertEquals(1, reloads[0]);
        end.countDown();
    }

    @Test
    public void deleteFromTheDownloadListRemovesRowsFileAndSubtitle() throws Exception {
        post("영화", 104, "clip.mp4", 3 << 20);
        File subtitle = new File(down, "clip.srt");
        Files.write(subtitle.toPath(), "1\n".getBytes(StandardCharsets.UTF_8));
        relay = new Relay(server.url());
        AppDriver app = start(relay.url(), true);
        DownloadDataListActivity list = fileDown(app, 104, "Y");
        app.waitFor("download running", () -> rows(list) == 1 && new File(down, "clip.mp4").length() > 0, 5000);
        Thread running = DownloadDataListActivity.thread;
        row(list, 0).findViewById(R.id.button_stop).performClick();
        app.waitFor("download thread ended", () -> !running.isAlive(), 5000);

        row(list, 0).findViewById(R.id.button_delete).performClick();
        confirm(app);
        assertEquals(View.VISIBLE, list.findViewById(R.id.textView_tab_download_list).getVisibility());
        assertFalse(db().checkExists("SELECT * FROM fileInfo"));
        assertFalse(db().checkExists("SELECT * FROM savelist WHERE bbsIdx = 104"));
        assertFalse(new File(down, "clip.mp4").exists());
        assertFalse(subtitle.exists());
    }

    @Test
    public void storageBoxListsEachCategoryAndPlaysOpensAndDeletesItsFiles() throws Exception {
        post("영화", 105, "movie.mp4", 5000);
        post("도서", 106, "book.pdf", 4000);
        Files.write(new File(down, "loose.txt").toPath(), new byte[10]);
        AppDriver app = start(server.url(), true);
        for (int idx : new int[]{105, 106}) {
            DownloadDataListActivity list = fileDown(app, idx, "Y");
            app.waitFor("download of " + idx, () -> message(list).equals(DONE), 15000);
            close(app, list);
        }
        ((NativeCallJavascriptInterface) app.bridge("NativeCall")).storageBoxPopup();
        DownloadDataListActivity box = app.top(DownloadDataListActivity.class);
        assertEquals(View.VISIBLE, box.findViewById(R.id.linearLayout_storage_box).getVisibility());
        assertEquals(Set.of("movie.mp4", "book.pdf", "loose.txt"), names(tab(app, box, 0)));
        assertEquals(Set.of("movie.mp4"), names(tab(app, box, 1)));
        assertEquals(Set.of(), names(tab(app, box, 2)));

        View movie = tab(app, box, 1).getChildAt(0);
        assertEquals(View.GONE, movie.findViewById(R.id.button_open).getVisibility());
        movie.findViewById(R.id.button_play).performClick();
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("content://com.cyvevik.fmav7.provider/root" + new File(down, "movie.mp4").getCanonicalPath(),
                play.getData().toString());
        View book = tab(app, box, 5).getChildAt(0);
        book.findViewById(R.id.button_open).performClick();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("content://com.cyvevik.fmav7.provider/root" + new File(down, "book.pdf").getCanonicalPath(),
                open.getData().toString());

        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        book.findViewById(R.id.button_open).performClick();
        app.waitFor("no app message", () -> message(box).equals("이 파일을 실행할 수 있는 어플리케이션이 없습니다."), 2000);

        book.findViewById(R.id.button_delete).performClick();
        confirm(app);
        assertEquals(Set.of(), names(tab(app, box, 5)));
        TextView empty = ((View) tab(app, box, 5).getParent()).findViewById(R.id.textView_no_data);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("도서 파일이 없습니다.", empty.getText().toString());
        assertFalse(new File(down, "book.pdf").exists());
        assertFalse(db().checkExists("SELECT * FROM fileInfo WHERE filename = 'book.pdf'"));
    }

    @Test
    public void errorsEndQuietlyWithAMessageOrNothing() throws Exception {
        post("영화", 107, "have.mp4", 2000);
        byte[] have = post("영화", 108, "whole.mp4", 3000);
        File whole = new File(down, "whole.mp4");
        Files.write(whole.toPath(), have);
        whole.setLastModified(1000000000000L);
        AppDriver app = start(server.url(), false);
        // No storage permission: a message, and the empty screen closes.
        fileDown(app, 107, "Y");
        Activity main = app.top();
        app.waitFor("permission message", () -> message(main).equals("파일 쓰기 권한이 없어 다운로드가 불가능합니다."), 2000);
        assertFalse(main instanceof DownloadDataListActivity);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // The server answers for no post: nothing queued, no crash.
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        try {
            DownloadDataListActivity none = fileDown(app, 999, "Y");
            app.waitFor("lookup answer handled", () -> log.toString().contains("No value for real_size"), 5000);
            assertEquals(0, rows(none));
            assertEquals(View.VISIBLE, none.findViewById(R.id.textView_tab_download_list).getVisibility());
            close(app, none);
        } finally {
            System.setErr(err);
        }

        // The lookup names a file already whole on disk: marked done, nothing downloaded.
        DownloadDataListActivity done = fileDown(app, 108, "Y");
        app.waitFor("completed message", () -> message(done).equals(DONE), 5000);
        assertEquals(3, db().getSingleData("SELECT * FROM fileInfo WHERE filename = 'whole.mp4'").downChk);
        assertEquals(1000000000000L, whole.lastModified());
        close(app, done);

        // The server unreachable: nothing queued, no crash.
        server.stop();
        DownloadDataListActivity offline = fileDown(app, 107, "Y");
        app.waitFor("connection error", () -> org.robolectric.shadows.ShadowLog.getLogsForTag("TAG").stream()
                .anyMatch(l -> l.msg.startsWith("Error Connect")), 5000);
        assertEquals(0, rows(offline));
        assertFalse(db().checkExists("SELECT * FROM fileInfo WHERE bbsIdx = 107"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void queueListsPausedRowsFirstThenQueuedOnesOldestFirst() {
        MySQLiteOpenHelper db = db();
        db.insert(item(0, "queued-new", 300));
        db.insert(item(2, "paused-new", 400));
        db.insert(item(0, "queued-old", 100));
        db.insert(item(1, "left-running", 50));
        db.insert(item(2, "paused-old", 200));
        db.insert(item(3, "finished", 10));
        AppDriver app = start(server.url(), true);
        ((NativeCallJavascriptInterface) app.bridge("NativeCall")).downloadListPopup();
        DownloadDataListActivity list = app.top(DownloadDataListActivity.class);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows(list); i++) {
            RecyclerView.ViewHolder row = list(list).getAdapter().createViewHolder(list(list), 0);
            ((RecyclerView.Adapter<RecyclerView.ViewHolder>) (RecyclerView.Adapter<?>) list(list).getAdapter()).bindViewHolder(row, i);
            names.add(((TextView) row.itemView.findViewById(R.id.textView_name)).getText().toString());
        }
        // A row still running with no live thread is left over from an earlier run: shown paused.
        assertEquals(List.of("left-running", "paused-old", "paused-new", "queued-old", "queued-new"), names);
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.button_start).getVisibility());
    }

    @Test
    public void resumeOfAPartialFileAndAFinishNamedByAnotherRowKeepOneRow() throws Exception {
        byte[] data = post("영화", 109, "same.mp4", 300_000);
        Files.write(new File(down, "same.mp4").toPath(), java.util.Arrays.copyOf(data, 12345));
        relay = new Relay(server.url());
        String url = relay.url() + "/files/%EC%98%81%ED%99%94/109/same.mp4";
        db().insert(new FileInfoItem(-1, 2, 109, url, "same.mp4", "same.mp4", down.getPath(), data.length, "영화", 100, "", true));
        db().insert(new FileInfoItem(-1, 0, 110, "http://127.0.0.1:1/x", "same.mp4", "same.mp4", down.getPath(), data.length, "영화", 200, "", false));
        AppDriver app = start(server.url(), true);
        ((NativeCallJavascriptInterface) app.bridge("NativeCall")).downloadListPopup();
        DownloadDataListActivity list = app.top(DownloadDataListActivity.class);
        row(list, 0).findViewById(R.id.button_start).performClick();
        app.waitFor("completed message", () -> message(list).equals(DONE), 15000);
        assertEquals(List.of("bytes=12345-"), relay.ranges);
        assertArrayEquals(data, Files.readAllBytes(new File(down, "same.mp4").toPath()));
        List<FileInfoItem> left = db().getAllData("SELECT * FROM fileInfo");
        assertEquals(1, left.size());
        assertEquals(110, left.get(0).bbsIdx);
        assertEquals(3, left.get(0).downChk);
    }

    @Test
    public void isInsideDownloadDirRefusesNamesOutsideTheFolder() throws Exception {
        start(server.url(), true);
        Method inside = DownloadDataListActivity.class.getDeclaredMethod("isInsideDownloadDir", String.class);
        inside.setAccessible(true);
        assertTrue((Boolean) inside.invoke(null, "a.mp4"));
        assertTrue((Boolean) inside.invoke(null, "sub/../b.mp4"));
        assertFalse((Boolean) inside.invoke(null, "../a.mp4"));
        assertFalse((Boolean) inside.invoke(null, "sub/../../a.mp4"));
        assertFalse((Boolean) inside.invoke(null, "../" + down.getName() + "2/a.mp4"));
        assertFalse((Boolean) inside.invoke(null, ""));
    }

    // ---- helpers ----

    private AppDriver start(String siteUrl, boolean grant) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("SITE_URL", siteUrl).putString("PATH", down.getPath()).commit();
        if (grant) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return AppDriver.launch();
    }

    private byte[] post(String category, int idx, String name, int size) throws IOException {
        byte[] bytes = new byte[size];
        new Random(idx * 31L + size).nextBytes(bytes);
        File file = new File(site, category + "/" + idx + "/" + name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bytes);
        return bytes;
    }

    private static DownloadDataListActivity fileDown(AppDriver app, int idx, String encode) {
        ((OpenScriptJavascriptInterface) app.bridge("OpenScript")).openScript("fileDown", String.valueOf(idx), "'" + encode + "'");
        app.follow();
        return app.top() instanceof DownloadDataListActivity ? (DownloadDataListActivity) app.top() : null;
    }

    private FileInfoItem item(int downChk, String name, long regdate) {
        return new FileInfoItem(-1, downChk, 1, "http://127.0.0.1:1/" + name, name, name, down.getPath(), 10, "영화", regdate, "", true);
    }

    private static MySQLiteOpenHelper db() {
        return new MySQLiteOpenHelper(RuntimeEnvironment.getApplication());
    }

    private static String message(Activity activity) {
        View box = activity.findViewById(R.id.layout_messagebox);
        return ((TextView) box.findViewById(R.id.textView_messagebox_message)).getText().toString();
    }

    private static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.recyclerView_tab_download_list);
    }

    private static int rows(Activity activity) {
        RecyclerView list = list(activity);
        return list.getVisibility() == View.VISIBLE ? list.getAdapter().getItemCount() : 0;
    }

    private static View row(Activity activity, int position) {
        return list(activity).getChildAt(position);
    }

    private static String name(Activity activity, int position) {
        return ((TextView) row(activity, position).findViewById(R.id.textView_name)).getText().toString();
    }

    private static String progress(Activity activity, int position) {
        return ((TextView) row(activity, position).findViewById(R.id.textView_prograss)).getText().toString();
    }

    private static int bar(Activity activity, int position) {
        return ((android.widget.ProgressBar) row(activity, position).findViewById(R.id.progressBar)).getProgress();
    }

    /** The list of one storage box tab, after the tab is chosen. */
    private static RecyclerView tab(AppDriver app, DownloadDataListActivity box, int position) {
        ((ViewPager2) box.findViewById(R.id.view_pager)).setCurrentItem(position, false);
        app.follow();
        return box.getSupportFragmentManager().findFragmentByTag("f" + position).requireView()
                .findViewById(R.id.recycler_view_tab_storag_box);
    }

    private static Set<String> names(RecyclerView list) {
        Set<String> names = new HashSet<>();
        for (int i = 0; list.getVisibility() == View.VISIBLE && i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.textView_name)).getText().toString());
        }
        return names;
    }

    private static void close(AppDriver app, Activity activity) {
        activity.findViewById(R.id.image_button_close_button).performClick();
        app.follow();
    }

    private static void confirm(AppDriver app) {
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.follow();
    }

    /**
     * Stands between the app and the server: passes each request on, points the lookup's file
     * addresses at itself, notes the Range asked for and sends file bodies at about 1.3 MB/s so a
     * download lasts long enough to watch and stop.
     */
    private static final class Relay {
        final HttpServer http;
        final String target;
        final List<String> ranges = new CopyOnWriteArrayList<>();
        /** chunked: file bodies go out with no length; wholeFiles: the Range is not passed on, so 200 and all. */
        volatile boolean chunked, wholeFiles;

        Relay(String target) throws IOException {
            this.target = target;
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            http.createContext("/", this::handle);
            http.setExecutor(Executors.newCachedThreadPool());
            http.start();
        }

        String url() {
            return "http://127.0.0.1:" + http.getAddress().getPort();
        }

        private void handle(HttpExchange ex) throws IOException {
            try {
                HttpURLConnection c = (HttpURLConnection) new URL(target + ex.getRequestURI()).openConnection();
                String range = ex.getRequestHeaders().getFirst("Range");
                if (range != null) {
                    ranges.add(range);
                    if (!wholeFiles) c.setRequestProperty("Range", range);
                }
                int status = c.getResponseCode();
                InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
                if (ex.getRequestURI().getPath().endsWith(".php")) {
                    byte[] body = new String(in.readAllBytes(), StandardCharsets.UTF_8).replace(target, url())
                            .getBytes(StandardCharsets.UTF_8);
                    ex.sendResponseHeaders(status, body.length);
                    ex.getResponseBody().write(body);
                    return;
                }
                ex.sendResponseHeaders(status, chunked ? 0 : c.getContentLengthLong());
                OutputStream out = ex.getResponseBody();
                byte[] buf = new byte[1 << 16];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                    out.flush();
                    Thread.sleep(50); // the pace of the line, not a wait for a result
                }
            } catch (IOException | InterruptedException e) {
                // the app closed the connection (a stopped download)
            } finally {
                ex.close();
            }
        }
    }
}
