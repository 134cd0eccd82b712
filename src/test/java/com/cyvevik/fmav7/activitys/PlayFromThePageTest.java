/*
 * Tests what the page's OpenScript bridge does for "playFile" and "streamingFile", and the video
 * player that streaming opens. playFile looks up a saved download by its database index and opens
 * the file with a content-URI view intent, or shows a message when the index is unknown.
 * streamingFile takes a URL with an optional "##" title, opens VideoPlayerActivity and plays from
 * a local SiteServer. The fields server, app and page are shared between the helpers: serve must
 * run before launch so that the saved site URL points at the server, and stopServer stops it after
 * each test.
 */
package com.cyvevik.fmav7.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;

import com.cyvevik.fmav7.AppDriver;
import com.cyvevik.fmav7.R;
import com.cyvevik.fmav7.activitys.webinterfaces.OpenScriptJavascriptInterface;
import com.cyvevik.fmav7.model.FileInfoItem;
import com.cyvevik.fmav7.model.MySQLiteOpenHelper;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Random;

import stubs.server.SiteServer;

/** openScript("playFile" / "streamingFile") called by the page, and the video player it opens. */
@RunWith(RobolectricTestRunner.class)
public class PlayFromThePageTest {
    /**
     * Holds the served site folder for the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * The download folder saved as PATH; the files for playFile are written here.
     */
    private final File down = new File(Environment.getExternalStorageDirectory(), "down");
    private SiteServer server;
    private AppDriver app;
    private OpenScriptJavascriptInterface page;

    @After
    public void stopServer() {
        // Tests that serve nothing leave server null.
        if (server != null) server.stop();
    }

    @Test
    public void playFileHandsADownloadedVideoToThePlayerAndOtherFilesToAViewer() throws IOException {
        launch();
        File video = write(new File(down, "movie.mp4"), new byte[2048]);
        File book = write(new File(down, "book.pdf"), new byte[512]);
        // insert returns the row index that the page passes back as a string.
        MySQLiteOpenHelper helper = new MySQLiteOpenHelper(app.top());
        long videoIdx = helper.insert(new FileInfoItem(0, 3, 101, "", "movie.mp4", "movie.mp4", down.getPath(), 2048, "영화", 0, "{}", false));
        long bookIdx = helper.insert(new FileInfoItem(0, 3, 102, "", "book.pdf", "book.pdf", down.getPath(), 512, "도서", 0, "{}", false));

        page.openScript("playFile", String.valueOf(videoIdx), "N");
        assertOpened(video, "video/mp4");
        page.openScript("playFile", String.valueOf(bookIdx), "N");
        // The pdf gets its own MIME type, so it goes to a viewer instead of the player.
        assertOpened(book, "application/pdf");
        // Keeps the last recorded intent, to show that the unknown index starts nothing new.
        Intent last = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        page.openScript("playFile", "999", "N");
        TextView message = app.top().findViewById(R.id.textView_messagebox_message);
        // Waits up to 2 s for the message box to show the not-found text.
        app.waitFor("the message", () -> message.getText().toString().equals("비디오 파일 URL을 찾을 수 없습니다."), 2000);
        assertSame(last, shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    @Test
    public void streamingFileOpensThePlayerWithItsControls() throws IOException {
        // Serving first lets launch save the server's address as the site URL.
        String url = serve("tone.wav", wav());
        launch();
        // The text after "##" becomes the player's title, as the next assertions check.
        page.openScript("streamingFile", url + "##제목", "N");
        VideoPlayerActivity player = app.top(VideoPlayerActivity.class);
        PlayerView view = player.findViewById(R.id.playerView);
        SimpleExoPlayer exo = (SimpleExoPlayer) view.getPlayer();
        assertEquals("제목", ((TextView) player.findViewById(R.id.textView_video_title)).getText().toString());
        assertEquals(Uri.parse(url), exo.getCurrentMediaItem().playbackProperties.uri);
        // The clip from wav() plays to its end within 10 s with no player error.
        app.waitFor("the clip to play through", () -> exo.getPlaybackState() == Player.STATE_ENDED, 10000);
        assertNull(exo.getPlayerError());

        View unlock = player.findViewById(R.id.button_unlock);
        // Locking turns the controller off and hides it, leaving only the unlock button.
        player.findViewById(R.id.imageButton_lock).performClick();
        assertFalse(view.getUseController());
        assertFalse(view.isControllerVisible());
        assertEquals(View.VISIBLE, unlock.getVisibility());
        // Back while locked unlocks the player instead of leaving it.
        player.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(view.getUseController());
        assertEquals(View.GONE, unlock.getVisibility());
        assertFalse(player.isFinishing());
        player.findViewById(R.id.imageButton_lock).performClick();
        // The unlock button also restores the controller and shows it.
        unlock.performClick();
        assertTrue(view.getUseController());
        assertTrue(view.isControllerVisible());

        // Portrait screen: rotation asks for landscape, and fullscreen only rotates.
        player.findViewById(R.id.imageButton_rotation).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
        // Cleared so that the request fullscreen makes can be told apart from the one rotation
        // made.
        player.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        player.findViewById(R.id.imageButton_exo_fullscreen).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
        assertEquals(AspectRatioFrameLayout.RESIZE_MODE_FIT, view.getResizeMode());
        // Landscape screen: rotation asks for portrait, fullscreen zooms and a second press undoes it.
        RuntimeEnvironment.setQualifiers("+land");
        player.onConfigurationChanged(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        player.findViewById(R.id.imageButton_rotation).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, player.getRequestedOrientation());
        // In landscape, fullscreen keeps landscape and zooms with cropping; the second press
        // clears the request and fits the whole picture again.
        player.findViewById(R.id.imageButton_exo_fullscreen).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
        assertEquals(AspectRatioFrameLayout.RESIZE_MODE_ZOOM, view.getResizeMode());
        assertEquals(C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING, exo.getVideoScalingMode());
        player.findViewById(R.id.imageButton_exo_fullscreen).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, player.getRequestedOrientation());
        assertEquals(AspectRatioFrameLayout.RESIZE_MODE_FIT, view.getResizeMode());
        assertEquals(C.VIDEO_SCALING_MODE_SCALE_TO_FIT, exo.getVideoScalingMode());

        // Unlocked, back finishes the player and leaves MainActivity on top.
        player.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(player.isFinishing());
        assertSame(MainActivity.class, app.top(MainActivity.class).getClass());
    }

    @Test
    public void streamingFileErrorsCloseThePlayerOrOpenNothing() throws IOException {
        // 40,000 seeded random bytes named .mp4, which the player cannot read, so it reports an
        // error.
        byte[] junk = new byte[40_000];
        new Random(7).nextBytes(junk);
        String url = serve("junk.mp4", junk);
        launch();
        page.openScript("streamingFile", url + "##망가진 파일", "N");
        VideoPlayerActivity player = app.top(VideoPlayerActivity.class);
        app.waitFor("the player error", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000);
        // Confirming the error dialog also finishes the player.
        closeDialog("오류가 지속될 경우 고객센터로 문의 부탁드립니다");
        assertTrue(player.isFinishing());

        // Started with a title but no URL, the player shows its argument error and finishes once
        // that is confirmed.
        app.top(MainActivity.class).startActivity(new Intent(app.top(), VideoPlayerActivity.class).putExtra("title", "제목"));
        player = app.top(VideoPlayerActivity.class);
        closeDialog("인자 값 오류입니다. 오류가 지속될 경우 고객센터로 문의 부탁드립니다.");
        assertTrue(player.isFinishing());

        MainActivity main = app.top(MainActivity.class);
        // Without "##", nothing opens and MainActivity stays on top.
        page.openScript("streamingFile", url, "N");
        app.follow();
        assertSame(main, app.top());
    }

    private void launch() {
        // DEFAULT_SITE_URL is used when no server was started.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("SITE_URL", server == null ? MainActivity.DEFAULT_SITE_URL : server.url()).putString("PATH", down.getPath()).commit();
        app = AppDriver.launch();
        page = (OpenScriptJavascriptInterface) app.bridge("OpenScript");
    }

    private String serve(String name, byte[] bytes) throws IOException {
        // TemporaryFolder.newFolder throws if the folder already exists, so serve can run only
        // once per test.
        File site = tmp.newFolder("site");
        write(new File(site, "영화/7/" + name), bytes);
        // The returned URL is built from the running server's url(), so it holds whatever address
        // start chose.
        server = SiteServer.start(0, site);
        // The file sits under site/<category>/7/ and is served under /files/, with the non-ASCII
        // category percent-encoded by Uri.encode.
        return server.url() + "/files/" + Uri.encode("영화") + "/7/" + name;
    }

    private static File write(File file, byte[] bytes) throws IOException {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bytes);
        return file;
    }

    /** Two seconds of random 8 kHz 16-bit mono PCM in a WAV header: the player can play it without a decoder. */
    private static byte[] wav() {
        byte[] pcm = new byte[32_000];
        new Random(2).nextBytes(pcm);
        // The 44 bytes hold the RIFF header plus the fmt and data chunk headers.
        ByteBuffer wav = ByteBuffer.allocate(44 + pcm.length).order(ByteOrder.LITTLE_ENDIAN);
        // The fields in order are: chunk size 36 plus data, a 16-byte fmt chunk, format 1 (PCM), 1
        // channel, 8000 Hz, 16000 bytes per second (8000 × 2), 2-byte blocks, 16 bits, then the
        // data chunk; 32,000 bytes at 16,000 per second last the two seconds.
        wav.put("RIFF".getBytes()).putInt(36 + pcm.length).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(pcm.length).put(pcm);
        return wav.array();
    }

    private void assertOpened(File file, String type) {
        app.follow();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("content://com.cyvevik.fmav7.provider/root" + file.getPath()), intent.getData());
        assertEquals(type, intent.getType());
        // The read grant lets the receiving app open the content URI.
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    private void closeDialog(String message) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's message is checked before it is confirmed.
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        app.follow();
    }
}
