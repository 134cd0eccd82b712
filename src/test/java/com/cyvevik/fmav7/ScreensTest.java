/*
 * Tests that the intro, main, login and download-list screens open the way the app opens them, and
 * that each shows its first state. Each test starts from the preferences written in settings and
 * reaches screens through the page bridges that AppDriver returns. It then checks visibility, text
 * and, for the login tab, drawn pixels. The main looper is idled by hand, so every timing below is
 * an exact number of milliseconds on the Robolectric clock.
 */
package com.cyvevik.fmav7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.cyvevik.fmav7.activitys.IntroActivity;
import com.cyvevik.fmav7.activitys.LoginActivity;
import com.cyvevik.fmav7.activitys.MainActivity;
import com.cyvevik.fmav7.activitys.download.DownloadDataListActivity;
import com.cyvevik.fmav7.activitys.webinterfaces.NativeCallJavascriptInterface;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

/** Each screen opens through the app's own intents and shows what a user first sees. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * Gives each test a fresh empty folder, which settings saves as the download path.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void settings() throws Exception {
        // commit writes synchronously, so both values are in place before any activity in the test
        // reads them; the site URL must equal the one the WebView is later expected to load.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("SITE_URL", "http://127.0.0.1:9/site").putString("PATH", folder.newFolder("downloads").getPath()).commit();
        // Granted before any activity starts, so the screens find the storage permission already
        // held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void introOpensMainAfterTwoSecondsShowingTheSiteUntilLoaded() {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        // 1900 ms pass with nothing started and 100 more bring the start, so the intro waits more
        // than 1900 ms and at most 2000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        // peek leaves the recorded intent in place, while getNextStartedActivity below takes it.
        assertEquals(null, shadowOf(intro).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The intro also finishes, so it does not stay under the main screen.
        assertEquals(MainActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        assertTrue(intro.isFinishing());

        // The main screen is checked from a separate launch, not from the intent the intro
        // recorded.
        AppDriver app = AppDriver.launch();
        MainActivity main = app.top(MainActivity.class);
        WebView webView = main.findViewById(R.id.webView);
        assertEquals("http://127.0.0.1:9/site", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertTrue(app.bridge("OpenScript") != null);
        View loading = main.findViewById(R.id.imageView_loading);
        assertEquals(View.VISIBLE, loading.getVisibility());
        // Calling onPageFinished by hand is what hides the loading image in this test.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "http://127.0.0.1:9/site");
        assertEquals(View.GONE, loading.getVisibility());

        // A message from the page shows in the main screen's message box. The frames of its fades
        // come in real steps of time here, not all at once.
        ShadowChoreographer.setPaused(true);
        ((NativeCallJavascriptInterface) app.bridge("NativeCall")).showMessage("안녕하세요", "success");
        // 200 ms lets the fade-in frames run before the text is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        View box = main.findViewById(R.id.layout_messagebox);
        assertEquals("안녕하세요", ((TextView) box.findViewById(R.id.textView_messagebox_message)).getText().toString());
        // A second message two seconds later keeps its own three seconds; the first fade-out no
        // longer hides it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        ((NativeCallJavascriptInterface) app.bridge("NativeCall")).showMessage("두 번째", "success");
        // Timeline: the first message comes at 0 ms, the second at 2200 and the check at 3800.
        // That is past the first message's three seconds but inside the second's, which run to
        // 5200, so a visible box holding the second text shows that the second timer replaced the
        // first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertEquals(View.VISIBLE, box.getVisibility());
        assertEquals("두 번째", ((TextView) box.findViewById(R.id.textView_messagebox_message)).getText().toString());
        // Waits at most 10 s for the fade-out to finish.
        app.waitFor("the second message to fade out", () -> box.getVisibility() == View.GONE, 10000);
    }

    /**
     * NATIVE graphics mode makes draw produce real pixels, which the ink scan below needs.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void loginOpensOnItsLoginTabOrOnTheJoinTab() {
        AppDriver app = AppDriver.launch();
        NativeCallJavascriptInterface page = (NativeCallJavascriptInterface) app.bridge("NativeCall");
        page.loginPopUp();
        LoginActivity login = app.top(LoginActivity.class);
        assertEquals(View.VISIBLE, login.findViewById(R.id.loginTab).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.joinTab).getVisibility());
        // The bold tab title leaves ink only on its own line of text.
        TextView tab = login.findViewById(R.id.button_tab_login);
        // The bitmap takes the tab's laid-out size; createBitmap throws if either side is zero, so
        // the tab must already be measured here.
        Bitmap bitmap = Bitmap.createBitmap(tab.getWidth(), tab.getHeight(), Bitmap.Config.ARGB_8888);
        tab.draw(new Canvas(bitmap));
        Paint.FontMetricsInt font = tab.getPaint().getFontMetricsInt();
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                // A pixel whose red channel is under 128 counts as ink.
                if (Color.red(bitmap.getPixel(x, y)) < 128) {
                    // ascent is negative, so the allowed band runs from above the baseline to
                    // below it; with baseline 40, ascent -30 and descent 8, ink may only sit in
                    // rows 10 to 48.
                    assertTrue("ink at " + x + "," + y, y >= tab.getBaseline() + font.ascent && y <= tab.getBaseline() + font.descent);
                }
            }
        }
        // Finishing it makes the next top LoginActivity the one that joinPopUp opens.
        login.finish();

        page.joinPopUp();
        login = app.top(LoginActivity.class);
        assertEquals(View.GONE, login.findViewById(R.id.loginTab).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.joinTab).getVisibility());
    }

    @Test
    public void downloadListShowsItsEmptyTextAndStorageBoxItsCategories() {
        AppDriver app = AppDriver.launch();
        NativeCallJavascriptInterface page = (NativeCallJavascriptInterface) app.bridge("NativeCall");
        page.downloadListPopup();
        DownloadDataListActivity list = app.top(DownloadDataListActivity.class);
        // Nothing has been downloaded in a fresh test, so the list shows its empty text instead of
        // the recycler view.
        assertEquals(View.VISIBLE, list.findViewById(R.id.linearLayout_download_box).getVisibility());
        assertEquals(View.VISIBLE, list.findViewById(R.id.textView_tab_download_list).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.recyclerView_tab_download_list).getVisibility());
        list.finish();

        page.storageBoxPopup();
        list = app.top(DownloadDataListActivity.class);
        assertEquals(View.VISIBLE, list.findViewById(R.id.linearLayout_storage_box).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.linearLayout_download_box).getVisibility());
        // The storage box has one tab per entry of this array, and the first tab carries the fixed
        // title below.
        String[] categories = list.getResources().getStringArray(R.array.categoryAdult);
        TabLayout tabs = list.findViewById(R.id.tab_layout);
        assertEquals(categories.length, tabs.getTabCount());
        assertEquals("전체", tabs.getTabAt(0).getText().toString());
    }
}
