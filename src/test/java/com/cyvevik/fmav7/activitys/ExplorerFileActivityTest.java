/*
 * Tests the folder explorer reached from the download list, and the helpers its rows rely on. The
 * first test walks one whole session: listing, moving into and out of a folder, opening a file,
 * making and deleting folders, and choosing the save path. Meanwhile a hierarchy listener collects
 * every snackbar text in order. The second test fixes modification times to check that rows sort
 * newest first, with folders mixed among files, each row carrying the icon of its extension. The
 * last two tests check Utility's size strings and FileInfoItem's subtitle lookup; rows are read by
 * asking the adapter for fresh views, so no layout pass is needed.
 */
package com.cyvevik.fmav7.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import com.cyvevik.fmav7.AppDriver;
import com.cyvevik.fmav7.R;
import com.cyvevik.fmav7.activitys.download.DownloadDataListActivity;
import com.cyvevik.fmav7.activitys.utility.Utility;
import com.cyvevik.fmav7.activitys.webinterfaces.NativeCallJavascriptInterface;
import com.cyvevik.fmav7.model.FileInfoItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/** The folder explorer opened from the download list, and the rules its rows rest on. */
@RunWith(RobolectricTestRunner.class)
public class ExplorerFileActivityTest {
    /**
     * Robolectric's external storage root; the end of the first test shows the explorer stops
     * here, offers no "../" and refuses to save.
     */
    private final File storage = Environment.getExternalStorageDirectory();

    @Test
    public void explorerFromTheDownloadListBrowsesOpensMakesDeletesAndChoosesThePath() throws IOException {
        File down = new File(storage, "down"), sub = new File(down, "sub");
        assertTrue(sub.mkdirs());
        // 1536 bytes is exactly 1.5 KB, the size the row is expected to print.
        File clip = write(new File(down, "clip.mp4"), 1536);
        // sub gets an older time than clip (1e9 against 2e9 ms), so clip sorts before it.
        sub.setLastModified(1_000_000_000L);
        clip.setLastModified(2_000_000_000L);
        // The explorer opens at the saved PATH.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("PATH", down.getPath()).commit();
        AppDriver app = AppDriver.launch();
        ((NativeCallJavascriptInterface) app.bridge("NativeCall")).downloadListPopup();
        app.top(DownloadDataListActivity.class).findViewById(R.id.button_open_explorer).performClick();
        ExplorerFileActivity explorer = app.top(ExplorerFileActivity.class);
        // Registered before any action, so the list catches every snackbar the session shows.
        List<String> snackbars = snackbars(explorer);

        // The "../" row comes first, then the entries newest first.
        assertEquals(Arrays.asList("../", "clip.mp4", "sub"), titles(explorer));
        assertEquals("용량 : 1.5KB, 수정일 : " + date(clip), row(explorer, 1, R.id.tv_contents));
        assertIcon(explorer, 1, R.drawable.ico_video);
        assertIcon(explorer, 2, R.drawable.ico_folder);
        // Entering the empty sub shows its path and only the "../" row; tapping "../" returns to
        // the parent.
        tap(explorer, 2);
        assertEquals(sub.getPath(), shownPath(explorer));
        assertEquals(Arrays.asList("../"), titles(explorer));
        tap(explorer, 0);
        assertEquals(down.getPath(), shownPath(explorer));

        // Tapping a file starts an ACTION_VIEW intent, recorded on the application's shadow. Its
        // content URI is the provider authority, then "/root", then the file's absolute path, and
        // its MIME type comes from the extension.
        tap(explorer, 1);
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(Uri.parse("content://com.cyvevik.fmav7.provider/root" + clip.getPath()), open.getData());
        assertEquals("video/mp4", open.getType());

        // The named folder succeeds and the empty name fails, which gives the first two snackbars.
        newFolder(app, explorer, "made");
        assertTrue(new File(down, "made").isDirectory());
        assertTrue(titles(explorer).contains("made"));
        newFolder(app, explorer, "");

        ListView list = explorer.findViewById(R.id.list);
        // The index is looked up because the new folder "made", now the newest entry, has shifted
        // the rows.
        int at = titles(explorer).indexOf("clip.mp4");
        // The long-click listener is called directly with a freshly built row for clip.mp4.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(at, null, list), at, 0);
        app.follow();
        // The option list opens in its own window, so the newest window view is searched for its
        // ListView; its first item, confirmed with the dialog's positive button, deletes the file.
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        find(windows.get(windows.size() - 1), ListView.class).performItemClick(null, 0, 0);
        app.follow();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        app.follow();
        assertFalse(clip.exists());
        // made was created after sub's old time, so it lists first.
        assertEquals(Arrays.asList("../", "made", "sub"), titles(explorer));

        tap(explorer, titles(explorer).indexOf("sub"));
        // Choosing a path saves it both in preferences and in MainActivity.sdPath, and shows the
        // third snackbar.
        explorer.findViewById(R.id.button_choice_path).performClick();
        assertEquals(sub.getPath(), PreferenceManager.getDefaultSharedPreferences(explorer).getString("PATH", null));
        assertEquals(sub.getPath(), MainActivity.sdPath);
        // Two "../" taps go from sub to down and then to the storage root.
        tap(explorer, 0);
        tap(explorer, 0);
        assertEquals(storage.getPath(), shownPath(explorer));
        assertFalse(titles(explorer).contains("../"));
        // At the root the choice is refused: PATH stays at sub and the fourth snackbar appears.
        explorer.findViewById(R.id.button_choice_path).performClick();
        app.follow();
        assertEquals(sub.getPath(), PreferenceManager.getDefaultSharedPreferences(explorer).getString("PATH", null));
        assertEquals(Arrays.asList("폴더가 생성되었습니다.", "폴더 생성에 실패했습니다.",
                "저장경로가 현재 폴더로 변경 되었습니다", "루트 폴더에는 저장이 불가능합니다"), snackbars);
    }

    @Test
    public void rowsAreNewestFirstWithTheIconOfTheirExtension() throws IOException {
        File folder = new File(storage, "mixed");
        String[] names = {"song.MP3", "clip.mkv", "note.txt", "pack.zip", "README", "book.pdf", "empty.txt"};
        // Icons follow the extension whatever its case, so song.MP3 gets the mp3 icon; a name with
        // no extension and a pdf both get the doc icon.
        int[] icons = {R.drawable.ico_mp3, R.drawable.ico_video, R.drawable.ico_txt, R.drawable.ico_zip, R.drawable.ico_doc, R.drawable.ico_doc, R.drawable.ico_txt};
        assertTrue(new File(folder, "dir").mkdirs());
        new File(folder, "dir").setLastModified(5_500_000_000L);
        // Each time is 9e9 ms minus rank times 1e9: clip 9e9, pack 8e9, book 7e9, song 6e9, empty
        // 5e9, README 4e9, note 3e9. dir, at 5.5e9, falls between song and empty, so folders sort
        // by time along with files instead of being grouped first.
        List<Integer> order = Arrays.asList(3, 0, 6, 1, 5, 2, 4); // modified-time rank of each name
        for (int i = 0; i < names.length; i++) {
            // empty.txt is written with no bytes, to show a row without a size.
            File file = write(new File(folder, names[i]), names[i].startsWith("empty") ? 0 : 100);
            file.setLastModified(9_000_000_000L - order.get(i) * 1_000_000_000L);
        }
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("PATH", folder.getPath()).commit();
        // Built directly rather than from the download list; it still opens at PATH.
        ExplorerFileActivity explorer = Robolectric.buildActivity(ExplorerFileActivity.class).setup().get();

        List<String> expected = new ArrayList<>(Arrays.asList("../", "clip.mkv", "pack.zip", "book.pdf", "song.MP3", "dir", "empty.txt", "README", "note.txt"));
        assertEquals(expected, titles(explorer));
        for (int i = 0; i < names.length; i++) assertIcon(explorer, expected.indexOf(names[i]), icons[i]);
        assertIcon(explorer, expected.indexOf("dir"), R.drawable.ico_folder);
        // Row 6 is empty.txt: a zero-byte file shows only its date.
        assertEquals("수정일 : " + date(new File(folder, "empty.txt")), row(explorer, 6, R.id.tv_contents));
        // README's 100 bytes print as 100.0B.
        assertEquals("용량 : 100.0B, 수정일 : " + date(new File(folder, "README")), row(explorer, 7, R.id.tv_contents));
        // The "../" row hides its detail line.
        assertEquals(View.GONE, row(explorer, 0).findViewById(R.id.tv_contents).getVisibility());
    }

    @Test
    public void sizesPrintInTheirUnits() {
        // formatMemorySize prints one decimal and no space, in B, KB, MB or GB; anything under
        // 1024, negatives included, stays in bytes.
        assertEquals("512.0B", Utility.formatMemorySize(512));
        assertEquals("-5.0B", Utility.formatMemorySize(-5));
        assertEquals("1.5KB", Utility.formatMemorySize(1536));
        // 1048575 bytes is 1023.999 KB; the unit is picked before rounding, so it prints 1024.0KB
        // rather than 1.0MB.
        assertEquals("1024.0KB", Utility.formatMemorySize(1024 * 1024 - 1));
        assertEquals("1.0MB", Utility.formatMemorySize(1024 * 1024));
        assertEquals("2.5GB", Utility.formatMemorySize(5L * 1024 * 1024 * 1024 / 2));
        // GB is the largest unit, so 2048 GB is not carried any higher.
        assertEquals("2048.0GB", Utility.formatMemorySize(2048L * 1024 * 1024 * 1024));

        // getFileSizeString prints whole bytes below 1024 and mirrors the sign for negative sizes.
        assertEquals("1023 B", Utility.getFileSizeString(1023L));
        assertEquals("-1023 B", Utility.getFileSizeString(-1023L));
        assertEquals("1.5 KB", Utility.getFileSizeString(1536L));
        assertEquals("-1.5 KB", Utility.getFileSizeString(-1536L));
        // 1048524 / 1024 = 1023.949 prints 1023.9 KB, while 1048525 / 1024 = 1023.950 would round
        // to 1024.0, so it moves up to 1.0 MB.
        assertEquals("1023.9 KB", Utility.getFileSizeString(1048524L));
        assertEquals("1.0 MB", Utility.getFileSizeString(1048525L));
        // 3 << 29 is 1.5 × 2^30 bytes.
        assertEquals("1.5 GB", Utility.getFileSizeString(3L << 29));
        // The extremes of long reach exabytes; Long.MIN_VALUE, which cannot be negated within a
        // long, still prints -8.0 EB.
        assertEquals("8.0 EB", Utility.getFileSizeString(Long.MAX_VALUE));
        assertEquals("-8.0 EB", Utility.getFileSizeString(Long.MIN_VALUE));
    }

    @Test
    public void theSubtitleIsTheFirstExtensionInResourceOrderBesideTheVideo() throws IOException {
        File folder = new File(storage, "subs");
        assertTrue(folder.mkdirs());
        // The item points at movie.mp4 inside folder.
        FileInfoItem item = new FileInfoItem(1, 3, 7, "", "movie.mp4", "movie.mp4", folder.getPath(), 1, "영화", 0, "{}", false);
        write(new File(folder, "movie.mp4"), 10);
        // Neither a subtitle with another base name nor one named after the whole file name plus
        // an extension is matched, so the lookup returns null.
        write(new File(folder, "other.smi"), 10);
        write(new File(folder, "movie.mp4.srt"), 10);
        assertNull(item.getSubtitleFile(RuntimeEnvironment.getApplication()));
        // Each newly written subtitle becomes the answer, so each extension in this loop ranks
        // before every one written before it; with movie.vtt and movie.sub both present, movie.sub
        // is returned.
        for (String ext : new String[]{"vtt", "sub", "ass", "srt", "smi"}) {
            File subtitle = write(new File(folder, "movie." + ext), 10);
            assertEquals(subtitle, item.getSubtitleFile(RuntimeEnvironment.getApplication()));
        }
    }

    /**
     * Writes size random bytes, seeded with the size so the contents are the same on every run,
     * creating the parent folders first.
     */
    private static File write(File file, int size) throws IOException {
        byte[] bytes = new byte[size];
        new Random(size).nextBytes(bytes);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bytes);
        return file;
    }

    private static String date(File file) {
        // Uses the same pattern and default locale as the row text, so the expected and shown
        // dates agree.
        return new SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.getDefault()).format(new Date(file.lastModified()));
    }

    private static String shownPath(Activity explorer) {
        return ((TextView) explorer.findViewById(R.id.tvPath)).getText().toString();
    }

    /**
     * Asks the adapter for a new view with nothing to reuse, so the row reflects the current data
     * without a layout pass.
     */
    private static View row(Activity explorer, int position) {
        ListView list = explorer.findViewById(R.id.list);
        return list.getAdapter().getView(position, null, list);
    }

    private static String row(Activity explorer, int position, int id) {
        return ((TextView) row(explorer, position).findViewById(id)).getText().toString();
    }

    private static List<String> titles(Activity explorer) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < ((ListView) explorer.findViewById(R.id.list)).getAdapter().getCount(); i++) {
            // Each title is the rowtext of a freshly built row.
            titles.add(row(explorer, i, R.id.rowtext));
        }
        return titles;
    }

    private static void assertIcon(Activity explorer, int position, int drawable) {
        ImageView icon = row(explorer, position).findViewById(R.id.iconImg);
        // Drawables inflated from the same resource share a ConstantState while the Drawable
        // objects differ, so the states are what get compared.
        assertEquals(ContextCompat.getDrawable(explorer, drawable).getConstantState(), icon.getDrawable().getConstantState());
    }

    /**
     * Clicks by position with no view; the explorer's item listener acts on the position alone.
     */
    private static void tap(Activity explorer, int position) {
        ((ListView) explorer.findViewById(R.id.list)).performItemClick(null, position, 0);
    }

    private static void newFolder(AppDriver app, Activity explorer, String name) {
        explorer.findViewById(R.id.image_button_new_folder).performClick();
        app.follow();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edittext)).setText(name);
        // The positive button makes the folder from the typed text, and the result shows as a
        // snackbar.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        app.follow();
    }

    /** Texts of the snackbars the explorer shows from now on (each comes and goes within one idle). */
    private static List<String> snackbars(Activity explorer) {
        List<String> texts = new ArrayList<>();
        ((ViewGroup) explorer.findViewById(R.id.snackbar_root)).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                // The text is read at the moment the snackbar view is added.
                texts.add(((TextView) child.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        return texts;
    }

    /**
     * Depth-first: returns the view itself if it matches, otherwise the first match among its
     * descendants, or null.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }
}
