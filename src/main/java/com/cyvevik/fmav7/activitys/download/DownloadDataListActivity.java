/*
 * Shows a download queue and a storage box as two tabs and runs at most one background download at
 * a time, keeping queue state in the SQLite table fileInfo, whose downChk column the code sets to
 * 0 (waiting), 1 (downloading), 2 (paused) or 3 (finished). A post index arrives by intent or
 * broadcast, startDownloadFile(int, boolean) fetches the post's file list from the server, and
 * downloadFileEnc or downloadFileOriginal writes one fileInfo row per file. threadStart then marks
 * one row as downloading and starts a Direct or Belrator thread in the static thread field. The
 * worker reports through the static errorhandler and signalhandler on the main looper. Those
 * handlers mark rows paused or finished, broadcast a list refresh and call downloadNextItem to
 * continue the queue.
 */
package com.cyvevik.fmav7.activitys.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.adapter.FragmentViewHolder;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.tabs.TabLayoutMediator;
import com.cyvevik.fmav7.R;
import com.cyvevik.fmav7.activitys.ExplorerFileActivity;
import com.cyvevik.fmav7.activitys.MainActivity;
import com.cyvevik.fmav7.activitys.download.storageBox.ViewPageFragment;
import com.cyvevik.fmav7.activitys.utility.Utility;
import com.cyvevik.fmav7.databinding.ActivityDownloadListViewBinding;
import com.cyvevik.fmav7.model.FileInfoItem;
import com.cyvevik.fmav7.model.MySQLiteOpenHelper;
import com.cyvevik.fmav7.model.SavelistItem;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadDataListActivity extends AppCompatActivity {

    /**
     * Handled by StartDownloadReceiver, which starts the next queued row only when no download
     * thread is alive.
     */
    public static final String ACTION_START = "com.cyvevik.fmav7.activitys.download.DownloadDataListActivity.ACTION_RESUME";
    /**
     * Handled by StopDownloadReceiver, which stops the running thread and releases the wake lock.
     */
    public static final String ACTION_STOP_THREAD = "com.cyvevik.fmav7.activitys.download.DownloadDataListActivity.ACTION_STOP_THREAD";
    /**
     * Sent by both handlers after they change a row; NotifyDataSetChangedReceiver reloads the list
     * from the database.
     */
    public static final String ACTION_NOTIFY_DATA_SET_CHANGED = "com.cyvevik.fmav7.activitys.download.DownloadDataListActivity.ACTION_NOTIFY_DATA_SET_CHANGED";

    // handler value
    public static final int CANNOT_CONNECT_URL_ERROR = 12;
    /**
     * Error codes arrive as Message.what on errorhandler, and every branch there reads the
     * affected row idx from arg2. The two code sets do not overlap, and each handler throws on any
     * code outside its own set.
     */
    public static final int STOP_UNEXPECTED_ERROR = 11;
    public static final int NO_FREE_SPACE_ERROR = 5;
    public static final int NO_PERMISSION_ERROR = 6;
    public static final int UNKNOWN_START_ERROR = 7;
    public static final int UNKNOWN_WRITE_ERROR = 14;
    public static final int UNKNOWN_NETWORK_ERROR = 15;
    public static final int ALREADY_DOWNLOADED_SIGNAL = 9;
    /**
     * Signal codes arrive as Message.what on signalhandler; FINISH and ALREADY_DOWNLOADED pass the
     * FileInfoItem in obj, and the others pass the row idx in arg2.
     */
    public static final int FINISH_SIGNAL = 3;
    public static final int START_SIGNAL = 10;
    public static final int FORCE_STOP_SIGNAL = 2;
    public static final int JSON_DATA_SIGNAL = 8;
    /**
     * Static, so a single download thread is shared by every instance of this screen; threadStart
     * refuses to replace one that is still alive.
     */
    static Thread thread;
    /**
     * Static so worker threads can post to them without a reference to the activity; each onCreate
     * replaces both, so the most recently created instance owns them.
     */
    public static Handler errorhandler;
    public static Handler signalhandler;
    /**
     * Accepted values of the "type" intent extra; onCreate falls back to DOWNLOAD_LIST for
     * anything else.
     */
    public static final String DOWNLOAD_LIST = "downloadList";
    public static final String STORAGE_BOX = "storageBox";
    public static final String DOWNLOAD_START = "downloadStart";
    /**
     * The queue order is downChk DESC, then oldest regdate first. For example, rows (0, t1), (2,
     * t5) and (1, t3) come out as 2@t5, 1@t3, 0@t1, so downloadNextItem resumes a paused row
     * before a waiting one.
     */
    private final String selectSQL = "SELECT * FROM fileInfo WHERE downChk = 0 OR downChk = 1 OR downChk = 2 ORDER BY downChk DESC, regdate ASC";
    /**
     * Backing list of the download adapter. Loads replace its contents in place, and
     * SignalJsonData writes progress straight into its items.
     */
    private final ArrayList<FileInfoItem> downloadListFileInfo = new ArrayList<>();

    /**
     * The four receivers are registered in onResume and unregistered in onPause, so their
     * broadcasts act only while this screen is in the foreground.
     */
    private final Utility.ShowMessageBroadcastReceiver showMessageBroadcastReceiver = new Utility.ShowMessageBroadcastReceiver(this);
    private final StopDownloadReceiver stopDownloadReceiver = new StopDownloadReceiver();
    private final NotifyDataSetChangedReceiver notifyDataSetChangedReceiver = new NotifyDataSetChangedReceiver();
    private final StartDownloadReceiver startDownloadReceiver = new StartDownloadReceiver();
    private DownloadListAdapter downloadListAdapter = null;
    private StorageBoxRecyclerViewPagerAdapter storageBoxRecyclerViewPagerAdapter = null;

    private MySQLiteOpenHelper dbHelper;
    private ActivityDownloadListViewBinding binding;
    private String type;

    /**
     * Taken from the two tab buttons at creation and swapped between them by the tab methods to
     * show which tab is selected.
     */
    private Drawable backgroundSelected;
    private Drawable backgroundNotSelected;

    static public boolean isThreadAlive() {
        if (thread != null) {
            return thread.isAlive();
        } else
            return false;
    }

    // SQL 문자열 리터럴 안에 넣을 값의 작은따옴표를 이스케이프한다
    private static String escapeSqlString(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    // 파일 이름이 다운로드 폴더 안의 경로를 가리키는지 확인한다
    private static boolean isInsideDownloadDir(String fileName) {
        try {
            File base = new File(MainActivity.sdPath).getCanonicalFile();
            File target = new File(base, fileName).getCanonicalFile();
            String basePath = base.getPath();
            if (!basePath.endsWith(File.separator)) {
                basePath += File.separator;
            }
            return target.getPath().startsWith(basePath);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Any failure to lock the orientation is only logged, so the screen still opens.
        try {
            // 세로 모드로 고정한다
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Both handlers run on the main looper, so worker messages touch views and the adapter on
        // the UI thread. ErrorHandler keeps only the application context, while SignalHandler
        // keeps the activity itself.
        errorhandler = new ErrorHandler(getApplicationContext(), Looper.getMainLooper());
        signalhandler = new SignalHandler(this, Looper.getMainLooper());


        // A partial wake lock is created here but not acquired; it is handed to each download
        // thread and released in releaseWakeLock when the download is stopped.
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "com.cyvevik.fmav7:tag");


        // A missing extra fails requireNonNull and an unknown value throws IllegalStateException;
        // both end in the fallback to DOWNLOAD_LIST.
        try {
            Objects.requireNonNull(type = getIntent().getStringExtra("type"));
            if (!(type.equals(DOWNLOAD_LIST) ||
                    type.equals(STORAGE_BOX) ||
                    type.equals(DOWNLOAD_START))) {
                throw new IllegalStateException();
            }
        } catch (Exception e) {
            type = DOWNLOAD_LIST;
            e.printStackTrace();
        }


        binding = ActivityDownloadListViewBinding.inflate(getLayoutInflater());
        dbHelper = new MySQLiteOpenHelper(this);

        // When no thread is alive, a row left in state 1 by an earlier run is reset to paused, so
        // the list does not show an active download that has no thread behind it.
        if (!isThreadAlive()) {
            dbHelper.update("UPDATE fileInfo SET downChk = 2 WHERE downChk = 1");
        }

        // 다운로드 완료로 등록되어 있지만 실제 파일이 없는 항목을 삭제한다
        List<FileInfoItem> list = dbHelper.getAllData("SELECT * FROM fileInfo WHERE downChk = 3");
        for (FileInfoItem item : list) {
            if (!item.getFile().exists()) {
                dbHelper.delete(String.format(Locale.getDefault(), "DELETE FROM fileInfo WHERE idx = %d AND downChk = 3", item.idx));
            }
        }

        // Read before any tab switch, so the layout's initial backgrounds decide which drawable
        // means selected.
        backgroundSelected = binding.buttonTabbarDonwload.getBackground();
        backgroundNotSelected = binding.buttonTabbarStorageBox.getBackground();


        // close button
        binding.root.setOnClickListener(view -> finish());
        // The root view also finishes the screen, so a tap outside the content closes it as well.
        binding.imageButtonCloseButton.setOnClickListener(v -> finish());

        // tab button
        binding.buttonTabbarDonwload.setOnClickListener(v -> tabDownloadListShow());
        binding.buttonTabbarStorageBox.setOnClickListener(v -> tabStorageBoxShow());


        // text color & underLine
        ((SpannableString) binding.textViewWarning.getText()).setSpan(new ForegroundColorSpan(Color.parseColor("#e23c3c")), 23, 45, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//글자의 색을 바꿔준다.
        ((SpannableString) binding.textViewWarning.getText()).setSpan(new UnderlineSpan(), 23, 45, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        // init DonwloadList tab
        DividerItemDecoration divider = new DividerItemDecoration(this, new LinearLayoutManager(this).getOrientation());
        // requireNonNull makes a missing divider drawable fail here, during creation.
        divider.setDrawable(Objects.requireNonNull(ContextCompat.getDrawable(this, R.drawable.bg_recyclerview_devider)));
        binding.recyclerViewTabDownloadList.addItemDecoration(divider);


        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        binding.recyclerViewTabDownloadList.setLayoutManager(linearLayoutManager);
        downloadListAdapter = new DownloadListAdapter(this, downloadListFileInfo);
        binding.recyclerViewTabDownloadList.setAdapter(downloadListAdapter);
        // Runs after the adapter is attached, so the first load shows rows and sets the empty-view
        // visibility straight away.
        loadListFileInfoData();
        binding.buttonOpenExplorer.setOnClickListener(view -> {
            startActivity(new Intent(this, ExplorerFileActivity.class));
        });

        // init StorageBox tab
        final String[] stringCategory = getResources().getStringArray(R.array.categoryAdult);
        // One page per category string; the mediator labels the tabs from the same array, so tab i
        // and page i always match.
        storageBoxRecyclerViewPagerAdapter = new StorageBoxRecyclerViewPagerAdapter(this, stringCategory);
        binding.viewPager.setAdapter(storageBoxRecyclerViewPagerAdapter);
        new TabLayoutMediator(binding.tabLayout, binding.viewPager,
                (tab, position) -> tab.setText(stringCategory[position])
        ).attach();

        setContentView(binding.root);

        switch (type) {
            case DOWNLOAD_LIST:
                tabDownloadListShow();
                break;
            case STORAGE_BOX:
                tabStorageBoxShow();
                break;
            case DOWNLOAD_START:
                tabDownloadListShow();
                Intent intent = getIntent();
                // With no extras, bbsIdx is -1 and encode is false; -1 is still sent to the server
                // unchanged.
                startDownload(intent.getIntExtra("bbsIdx", -1), intent.getBooleanExtra("encode", false));
                break;
            default:
                throw new IllegalStateException("type allow DOWNLOAD_LIST, STORAGE_BOX, DOWNLOAD_START given : " + type);
        }

        // The request result is handled in onRequestPermissionsResult, which closes this screen on
        // both outcomes.
        if (!Utility.hasPermissions(this)) {
            Utility.requestNecessaryPermissions(this);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        // 다운로드 완료로 등록되어 있지만 실제 파일이 없는 항목을 삭제한다
        List<FileInfoItem> allData = dbHelper.getAllData("SELECT * FROM fileInfo WHERE downChk = 3");
        // Repeats the onCreate cleanup on every return to the screen, so files deleted while the
        // app was away drop out of the storage list.
        for (FileInfoItem data : allData) {
            if (!data.getFile().exists()) {
                dbHelper.delete(String.format(Locale.getDefault(), "DELETE FROM fileInfo WHERE idx = %d AND downChk = 3", data.idx));
            }
        }

        reloadListFileInfoData();
        downloadListAdapter.notifyDataSetChanged();
        storageBoxRecyclerViewPagerAdapter.notifyDataSetChanged();

        // Registration is paired with the unregistration in onPause; registering in onResume
        // limits the receivers to the foreground period.
        LocalBroadcastManager.getInstance(this).registerReceiver(stopDownloadReceiver, new IntentFilter(ACTION_STOP_THREAD));
        LocalBroadcastManager.getInstance(this).registerReceiver(showMessageBroadcastReceiver, new IntentFilter(Utility.ACTION_SHOW_MESSAGE));
        LocalBroadcastManager.getInstance(this).registerReceiver(notifyDataSetChangedReceiver, new IntentFilter(ACTION_NOTIFY_DATA_SET_CHANGED));
        LocalBroadcastManager.getInstance(this).registerReceiver(startDownloadReceiver, new IntentFilter(ACTION_START));
    }


    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(stopDownloadReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(showMessageBroadcastReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(notifyDataSetChangedReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(startDownloadReceiver);
    }


    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any denied grant closes the screen with a settings hint. If every permission was
        // granted, the screen also closes with a message to try again, so the user must reopen it.
        if (requestCode == Utility.PERMISSION_REQUEST_CODE) {
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getApplicationContext(), "파일 접근 권한이 없습니다. 앱 설정에서 허용해 주세요", Toast.LENGTH_LONG).show();
                    finish();
                    return;
                }
            }
            Toast.makeText(getApplicationContext(), "이제 권한이 허용되었습니다. 다시 시도해 주세요.", Toast.LENGTH_LONG).show();
            finish();
        }
    }


    /**
     * Gate for an intent-driven download. Without permission the screen stays open only if the
     * queue already has rows to show.
     */
    private void startDownload(int bbsIdx, boolean encode) {
        Logger.d("[ bbsIdx = " + bbsIdx + " , encode = " + encode + " ]");
        if (!Utility.hasPermissions(this)) {
            Utility.sendShowMessageBroadcast(getApplicationContext(), "파일 쓰기 권한이 없어 다운로드가 불가능합니다.");
            if (downloadListFileInfo.isEmpty()) {
                finish();
            }
            return;
        }
        startDownloadFile(bbsIdx, encode);
    }


    /**
     * Returns true when a thread was started right away, even if threadStart then fails or skips
     * the item. It returns false when a thread is busy, in which case retries are posted on the
     * decor view's handler, which runs them on the UI thread.
     */
    private Boolean startDownloadFile(FileInfoItem item) {
        if (!isThreadAlive()) {
            threadStart(item);
            return true;
        } else {
            reloadListFileInfoData();
            // 실행 중인 스레드가 끝나기를 기다리며 잠시 후 최대 세 번 다시 시도한다
            final View decorView = getWindow().getDecorView();
            // A retry that finds the thread still running schedules no retries of its own.
            decorView.postDelayed(() -> {
                if (isThreadAlive() || !startDownloadFile(item)) {
                    decorView.postDelayed(() -> {
                        if (isThreadAlive() || !startDownloadFile(item)) {
                            decorView.postDelayed(() -> {
                                if (!isThreadAlive()) startDownloadFile(item);
                            }, 500);
                        }
                    }, 500);
                }
            }, 100);
            return false;
        }
    }

    /**
     * Volley delivers both the response and the error on the main thread, so the later database
     * writes and view changes run there. The query values are appended to the URL without
     * encoding. A network error is only logged, and the screen stays as it is.
     */
    private void startDownloadFile(int bbsIdx, boolean encode) {
        try {
            final String url = MainActivity.siteUrl + "/proInclude/android/findBbsDown.php"
                    + "?userId=" + MainActivity.userId
                    + "&idx=" + bbsIdx;
            Utility.getRequestQueue(this).add(new StringRequest(Request.Method.GET,
                    url,
                    response -> {
                        try {
                            final JSONObject json = new JSONObject(response);
                            // Original downloads of ALLOW_FILE_SIZE (5 MiB) or more need the
                            // native library "mgrid"; encoded downloads skip this check. A
                            // non-numeric real_size throws NumberFormatException, which the catch
                            // below only logs.
                            if ((Long.parseLong(json.getString("real_size")) >= FileInfoItem.ALLOW_FILE_SIZE)
                                    && !encode) {

                                try {
                                    // Devices that report x86 or x86_64 among their supported ABIs
                                    // are rejected before the library is loaded. Catching
                                    // Throwable also covers the UnsatisfiedLinkError that a failed
                                    // load would throw.
                                    List<String> list = Arrays.asList(Build.SUPPORTED_ABIS);
                                    if (list.contains("x86")) {
                                        throw new IllegalStateException("mgrid not support x86");
                                    }
                                    if (list.contains("x86_64")) {
                                        throw new IllegalStateException("mgrid not support x86");
                                    }

                                    System.loadLibrary("mgrid");
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                    Utility.sendShowMessageBroadcast(getApplicationContext(), "죄송합니다. 해당 기기에서는 원본 다운로드를 지원하지 않습니다.\n인코딩 다운로드를 이용해 주세요.");
                                    if (downloadListFileInfo.isEmpty()) {
                                        finish();
                                    }
                                    return;
                                }
                            }

                            // By this point an original download has passed the native-library
                            // check, or was small enough to skip it.
                            if (encode) {
                                downloadFileEnc(json);
                            } else {
                                downloadFileOriginal(json);
                            }
                        } catch (final Exception e) {
                            e.printStackTrace();
                        }
                    },
                    error -> Log.e("TAG", "Error Connect " + url + " " + error))
            );
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * Replaces the whole list from selectSQL, so rows in state 3 drop out and the order matches
     * downloadNextItem. It then toggles the empty-list text.
     */
    private void loadListFileInfoData() {
        downloadListFileInfo.clear();
        downloadListFileInfo.addAll(dbHelper.getAllData(selectSQL));
        downloadListAdapter.notifyDataSetChanged();
        checkDataListFileInfoEmpty();
    }

    void reloadListFileInfoData() {
        loadListFileInfoData();
    }


    /**
     * Uses its own helper instance, closed in finally, separate from the activity's dbHelper
     * field. The "video" field holds a JSON array encoded as a string, which is why it is parsed a
     * second time.
     */
    private void downloadFileEnc(JSONObject jsonObject) {
        MySQLiteOpenHelper dbHelper = new MySQLiteOpenHelper(this);
        try {
            Logger.d("downloadFileEnc");
            JSONArray jsonArray = new JSONArray(jsonObject.getString("video"));
            int bbsIdx = Integer.parseInt(jsonObject.getString("idx"));
            String codeCate = jsonObject.getString("code_cate");

            // Keeps at most one savelist row per post for encoded downloads; reopening the same
            // post adds none.
            if (!dbHelper.checkExists(String.format(Locale.getDefault(), "SELECT * FROM savelist WHERE bbsIdx = %d AND encode = 1", bbsIdx))) {
                dbHelper.insert(new SavelistItem(-1, bbsIdx, codeCate, 1, 0, Utility.getUnixTimeStamp()));
            }

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject subJsonObject = jsonArray.getJSONObject(i);
                String fileUrl = subJsonObject.getString("src");
                String fileName = subJsonObject.getString("fileName");
                String realName = subJsonObject.getString("realName");
                long fileSize = Long.parseLong(subJsonObject.getString("size"));

                // Entries whose name would land outside the download folder are skipped without
                // any message.
                if (!isInsideDownloadDir(fileName)) {
                    continue;
                }

                // A file counts as already queued when its name and size match an encoded row;
                // only its URL is refreshed, so its state and progress are kept.
                if (dbHelper.checkExists(String.format(Locale.getDefault(), "SELECT * FROM fileInfo WHERE filesize = %d AND filename = '%s' AND encode = 1", fileSize, escapeSqlString(fileName)))) {
                    dbHelper.update(String.format(Locale.getDefault(),
                            "UPDATE fileInfo SET fileurl = '%s', filesize = %d WHERE filename = '%s' AND filesize = %d AND encode = 1",
                            escapeSqlString(fileUrl), fileSize, escapeSqlString(fileName), fileSize));
                } else {
                    dbHelper.insert(new FileInfoItem(
                            -1
                            , 0
                            , bbsIdx
                            , fileUrl
                            , fileName
                            , realName
                            , MainActivity.sdPath
                            , fileSize
                            , codeCate
                            , Utility.getUnixTimeStamp()
                            , ""
                            , true));
                }
            }

            // While another download runs, the new rows only wait in the queue. Otherwise the
            // oldest unfinished row of this post is started. If none is left, every file of the
            // post is already finished, so the storage tab and a completion message are shown.
            if (isThreadAlive()) {
                reloadListFileInfoData();
            } else {
                FileInfoItem item = dbHelper.getSingleData(String.format(Locale.getDefault(), "SELECT * FROM fileInfo WHERE bbsIdx = %d AND downChk != 3 AND encode = 1 ORDER BY regdate", bbsIdx));
                if (item == null) {
                    tabStorageBoxShow();
                    reloadListFileInfoData();
                    Utility.sendShowMessageBroadcast(getApplicationContext(), "다운로드가 완료되었습니다.");
                } else {
                    threadStart(item);
                }
            }
        } catch (Exception e) {
            // An exception, such as a non-numeric size, stops the loop, but rows written before it
            // stay in the table.
            e.printStackTrace();
        } finally {
            dbHelper.close();
        }
    }


    /**
     * Original downloads store a URL with embedded credentials as fileurl, plus a base64-encoded
     * parameter JSON for the worker thread. An empty "hvideo" array returns after a toast, and the
     * finally block still closes the helper.
     */
    private void downloadFileOriginal(JSONObject bbsJson) {
        MySQLiteOpenHelper dbHelper = new MySQLiteOpenHelper(this);

        try {
            JSONArray jsonArray = new JSONArray(bbsJson.getString("hvideo"));

            if (jsonArray.length() == 0) {
                Toast.makeText(this, "잘못 된 파일입니다.(not found hvideo parameter)", Toast.LENGTH_SHORT).show();
                return;
            }

            final int bbsIdx = Integer.parseInt(bbsJson.getString("idx"));
            final String codeCate = bbsJson.getString("code_cate");

            if (!dbHelper.checkExists(String.format(Locale.getDefault(), "SELECT * FROM savelist WHERE bbsIdx = %d AND encode = 0", bbsIdx))) {
                dbHelper.insert(new SavelistItem(
                        -1
                        , bbsIdx
                        , codeCate
                        , 0
                        , 0
                        , Utility.getUnixTimeStamp()
                ));
            }

            final int length = jsonArray.length();
            for (int j = 0; j < length; j++) {
                JSONObject subJsonObject = jsonArray.getJSONObject(j);//반복문 돌려서 하나씩 빼냄
                // Checked before makeServerParam and makeDownloadParam, so a rejected entry
                // creates no URL and no directories.
                if (!isInsideDownloadDir(subJsonObject.getString("localfilename"))) {
                    continue;
                }
                final String fileUrl = makeServerParam(subJsonObject);//url로 만들고
                final String fileName = subJsonObject.getString("localfilename");
                final String realName = subJsonObject.getString("title");
                final long fileSize = Long.parseLong(subJsonObject.getString("filesize"));

                // The existence check matches name and size, but the update matches the name alone
                // among original rows, so every original row with that file name receives the new
                // parameters.
                if (dbHelper.checkExists(String.format(Locale.getDefault(), "SELECT * FROM fileInfo WHERE filesize = %d AND filename = '%s' AND encode = 0", fileSize, escapeSqlString(fileName)))) {
                    dbHelper.update(String.format(Locale.getDefault(),
                            "UPDATE fileInfo SET json = '%s' WHERE filename = '%s' AND encode = 0",
                            Utility.base64Enc(makeDownloadParam(subJsonObject)),
                            escapeSqlString(fileName)));
                } else {
                    dbHelper.insert(new FileInfoItem(
                            -1
                            , 0
                            , bbsIdx
                            , fileUrl
                            , fileName
                            , realName
                            , MainActivity.sdPath
                            , fileSize
                            , codeCate
                            , Utility.getUnixTimeStamp()
                            , Utility.base64Enc(makeDownloadParam(subJsonObject))
                            , false));
                }
            }

            if (isThreadAlive()) {
                reloadListFileInfoData();
            } else {
                // Same selection as the encoded path, limited to original rows of this post.
                FileInfoItem item = dbHelper.getSingleData(String.format(Locale.getDefault(), "SELECT * FROM fileInfo WHERE bbsIdx = %d AND downChk != 3 AND encode = 0 ORDER BY regdate", bbsIdx));
                if (item == null) {
                    tabStorageBoxShow();
                    reloadListFileInfoData();
                    Utility.sendShowMessageBroadcast(getApplicationContext(), "다운로드가 완료되었습니다.");
                } else {
                    threadStart(item);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbHelper.close();
        }
    }


    /**
     * Builds the JSON that the worker thread reads. The local name becomes an absolute path under
     * MainActivity.sdPath. A JSONException makes the method return the empty string, while the
     * IllegalStateException checks pass through to the caller's catch and abort its loop.
     */
    private String makeDownloadParam(JSONObject bbsJson) {
        try {
            if (bbsJson.length() == 0) {
                throw new IllegalStateException("bbsJson.length() == 0");
            }
            if (!isInsideDownloadDir(bbsJson.getString("localfilename"))) {
                throw new IllegalStateException("localfilename outside download directory");
            }
            final JSONObject downJson = new JSONObject();
            final String server = parseServerValueParam(bbsJson);
            final String localFileName = MainActivity.sdPath + File.separator + bbsJson.getString("localfilename");

            // Creates the target's parent folders up front, so nested local file names can be
            // opened by the thread.
            new File(Objects.requireNonNull(new File(localFileName).getParent())).mkdirs();


            downJson.put("site", "filemaru");
            downJson.put("hash", bbsJson.getString("hash"));
            downJson.put("index", bbsJson.getString("index"));
            downJson.put("filesize", bbsJson.getString("filesize"));
            downJson.put("server", server);//ip 포함된 server주소
            downJson.put("serverfilename", bbsJson.getString("serverfilename"));
            downJson.put("localfilename", localFileName);//sd카드포함된 local주소
            downJson.put("use_mserver", true);
            downJson.put("user_name", bbsJson.getString("user_name"));
            downJson.put("user_pwd", bbsJson.getString("user_pwd"));
            downJson.put("user_params", bbsJson.getString("userParams"));
            downJson.put("track", bbsJson.getString("track"));
            downJson.put("tracklocalfilename", bbsJson.getString("tracklocalfilename"));
            return downJson.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }


    private String parseServerValueParam(JSONObject bbsJson) throws JSONException {
        String server;
        server = bbsJson.getString("server");
        try {
            server = Uri.parse(server).getHost();
        } catch (RuntimeException e) {
            e.printStackTrace();
            try {
                server = server.split("/")[2];
            } catch (RuntimeException ee) {
                ee.printStackTrace();
                server = server.replace("https://", "");
                server = server.replace("http://", "");
            }
        }
        return server;
    }


    private String makeServerParam(JSONObject bbsJson) throws JSONException {
        Uri uri = Uri.parse(bbsJson.getString("server"));
        String user_name = bbsJson.getString("user_name");
        String user_pwd = bbsJson.getString("user_pwd");
        String server_file_url = bbsJson.getString("serverfilename");
        String authority = uri.getAuthority();

        return uri.getScheme() + "://" + user_name + ":" + user_pwd + "@" + authority + "/" + server_file_url;
    }


    /**
     * Marks the running row as paused by its idx; when there is no thread, every row in state 1 is
     * paused instead. Setting thread to null makes isThreadAlive report false at once, which lets
     * downloadNextItem or StartDownloadReceiver start another item.
     */
    void stopDownload() {
        if (thread == null) {
            dbHelper.update("UPDATE fileInfo SET downChk = 2 WHERE downChk = 1");
        }

        if (thread instanceof DownloadThreadBelrator) {
            dbHelper.update(String.format(Locale.getDefault(), "UPDATE fileInfo SET downChk = 2 WHERE idx = %d", ((DownloadThreadBelrator) thread).getItem().idx));
            // The Belrator thread is also stopped through its own static stopDownload; the Direct
            // thread only gets the interrupt below.
            DownloadThreadBelrator.stopDownload();
        }

        if (thread instanceof DownloadThreadDirect) {
            dbHelper.update(String.format(Locale.getDefault(), "UPDATE fileInfo SET downChk = 2 WHERE idx = %d", ((DownloadThreadDirect) thread).getItem().idx));
        }

        Logger.d("thread?.interrupt()");
        if (thread != null) {
            thread.interrupt();
        }
        thread = null;
        reloadListFileInfoData();
    }

    /**
     * Created in onCreate and passed to each thread; it stays null only if onCreate has not run.
     */
    private PowerManager.WakeLock wakeLock = null;

    void releaseWakeLock() {
        if (wakeLock == null) return;
        // A wake lock's release() throws when the lock is not held, hence the isHeld check.
        if (wakeLock.isHeld()) wakeLock.release();
    }


    /**
     * Every failure, including a thread that is still alive, is caught and reported as one generic
     * failure message.
     */
    private void threadStart(FileInfoItem item) {
        try {
            if (thread != null) {
                if (thread.isAlive()) {
                    throw new IllegalStateException("thread.isAlive == true");
                }
            }

            // A finished row is refused with a message, and the queue does not advance.
            if (item.downChk == 3) {
                Utility.sendShowMessageBroadcast(getApplicationContext(), "다운로드 파일이 있습니다. (Error 3)");
                return;
            }

            File file = item.getFile();
            // A file already on disk with the expected size is marked finished without a download,
            // and the queue moves on. For example, with fileSize 1048576, a file of 1048576 bytes
            // is done, while one of 1000000 bytes goes on to be downloaded again.
            if (file.exists()) {
                if (file.length() == item.fileSize) {
                    dbHelper.update(String.format(Locale.getDefault(), "UPDATE fileInfo SET downChk = 3 WHERE idx = %d", item.idx));
                    reloadListFileInfoData();
                    downloadNextItem();
                    return;
                }
            }

            Logger.d("threadStart [item = " + item + "]");

            // The chosen row becomes 1 first, then every other unfinished row becomes 0, which
            // also turns paused rows back into waiting rows.
            dbHelper.update(String.format(Locale.getDefault(), "UPDATE fileInfo SET downChk = 1 WHERE idx = %d", item.idx));
            dbHelper.update(String.format(Locale.getDefault(), "UPDATE fileInfo SET downChk = 0 WHERE idx != %d AND downChk != 3", item.idx));
            reloadListFileInfoData();

            // Encoded files and files that are not oversize use the Direct thread; only oversize
            // originals use the Belrator thread.
            if (item.encode || !item.isOversize()) {
                Logger.d("DownloadThreadDirect created");
                thread = new DownloadThreadDirect(getApplicationContext(), item, wakeLock);
            } else {
                Logger.d("DownloadThreadBelrator created");
                thread = new DownloadThreadBelrator(getApplicationContext(), item, wakeLock);
            }
            // start() runs the worker off the main thread; it reports back only through
            // errorhandler and signalhandler.
            thread.start();
        } catch (Exception e) {
            e.printStackTrace();
            Utility.sendShowMessageBroadcast(getApplicationContext(), "파일 다운로드 시도에 실패했습니다.");
        }
    }


    /**
     * Takes the first row in selectSQL order. Through startDownloadFile and threadStart this can
     * recurse while rows are found already complete on disk. With no row left, it shows the
     * storage tab and a completion message.
     */
    void downloadNextItem() {
        FileInfoItem item = dbHelper.getSingleData(selectSQL);
        if (item != null) {
            startDownloadFile(item);
        } else {
            tabStorageBoxShow();
            Utility.sendShowMessageBroadcast(getApplicationContext(), "다운로드가 완료되었습니다.");
        }
    }


    @Override
    protected void onDestroy() {
        // Only the database helper is closed; the static thread and handlers are left running.
        super.onDestroy();
        dbHelper.close();
    }


    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations closes the screen without a transition.
        this.overridePendingTransition(0, 0);
    }


    /**
     * Setting type keeps it in step with the visible tab. notifyDataSetChanged rebinds the pager
     * pages, and each rebind reloads its cached fragment.
     */
    private void tabStorageBoxShow() {
        binding.textViewTitle.setText("파일마루 파일 보관함");
        binding.linearLayoutStorageBox.setVisibility(View.VISIBLE);
        binding.linearLayoutDownloadBox.setVisibility(View.GONE);
        binding.buttonTabbarDonwload.setBackground(backgroundNotSelected);
        binding.buttonTabbarStorageBox.setBackground(backgroundSelected);
        type = STORAGE_BOX;
        storageBoxRecyclerViewPagerAdapter.notifyDataSetChanged();
    }


    /**
     * Switches the shared type field back to the download list; the list data is not reloaded
     * here.
     */
    private void tabDownloadListShow() {
        binding.textViewTitle.setText("파일마루 다운로드 리스트");
        binding.linearLayoutStorageBox.setVisibility(View.GONE);
        binding.linearLayoutDownloadBox.setVisibility(View.VISIBLE);
        binding.buttonTabbarDonwload.setBackground(backgroundSelected);
        binding.buttonTabbarStorageBox.setBackground(backgroundNotSelected);
        type = DOWNLOAD_LIST;
    }


    /**
     * Stops the download before releasing the wake lock it used.
     */
    private final class StopDownloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            stopDownload();
            releaseWakeLock();
        }
    }


    /**
     * The map keeps the fragment created for each position so onBindViewHolder can ask it to
     * reload. A fragment created again for a position replaces the earlier entry.
     */
    private static class StorageBoxRecyclerViewPagerAdapter extends FragmentStateAdapter {
        private final String[] category;
        private final Map<Integer, ViewPageFragment> map = new HashMap<>();


        StorageBoxRecyclerViewPagerAdapter(FragmentActivity fragmentActivity, String[] category) {
            super(fragmentActivity);
            this.category = category;
        }


        @Override
        public Fragment createFragment(int position) {
            ViewPageFragment viewPageFragment = ViewPageFragment.newInstance(category[position]);
            map.put(position, viewPageFragment);
            return viewPageFragment;
        }


        @Override
        public int getItemCount() {
            return category.length;
        }


        @Override
        public void onBindViewHolder(@NonNull FragmentViewHolder holder, int position, @NonNull List<Object> payload) {
            super.onBindViewHolder(holder, position, payload);
            ViewPageFragment fg = map.get(position);
            if (fg != null) {
                fg.reloadData();
            }
        }
    }

    /**
     * Holds only the application context; each error code pauses its row and shows one message,
     * and an unknown code throws on the main thread.
     */
    private static class ErrorHandler extends Handler {
        private final Context context;

        public ErrorHandler(Context context, Looper mainLooper) {
            super(mainLooper);
            this.context = context;
        }


        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case UNKNOWN_NETWORK_ERROR:
                    errorUnknownNetwork(msg);
                    break;
                case CANNOT_CONNECT_URL_ERROR:
                    errorCannotConnectUrl(msg);
                    break;
                case NO_FREE_SPACE_ERROR:
                    errorNoFreeSpace(msg);
                    break;
                case STOP_UNEXPECTED_ERROR:
                    errorStopUnexpected(msg);
                    break;
                case NO_PERMISSION_ERROR:
                    errorNoPermission(msg);
                    break;
                case UNKNOWN_WRITE_ERROR:
                    errorUnknownWrite(msg);
                    break;
                case UNKNOWN_START_ERROR:
                    errorUnknownStart(msg);
                    break;
                default:
                    throw new IllegalArgumentException("msg.what = " + msg.what + ", not defined value"
                            + " [ msg.what = " + msg.what
                            + " msg.obj = " + msg.obj
                            + " msg.arg1 = " + msg.arg1
                            + " msg.arg2 = " + msg.arg2 + "]");
            }
        }


        private void errorUnknownNetwork(Message msg) {
            updatePauseFileInfo(msg.arg2);
            Utility.sendShowMessageBroadcast(context, "다운로드 중 인터넷 연결 오류가 발생했습니다.");
        }


        private void errorCannotConnectUrl(Message msg) {
            updatePauseFileInfo(msg.arg2);
            Utility.sendShowMessageBroadcast(context, "다운로드 중 인터넷 연결 오류가 발생했습니다.");
        }


        private void errorNoFreeSpace(Message msg) {
            updatePauseFileInfo(msg.arg2);
            Utility.sendShowMessageBroadcast(context, "사용 가능한 기기 용량이 부족합니다.");
        }


        private void errorStopUnexpected(Message msg) {
            updatePauseFileInfo(msg.arg2);
            Utility.sendShowMessageBroadcast(context, "다운로드가 중지되었습니다. (Error 11)");
        }


        private void errorNoPermission(Message msg) {
            updatePauseFileInfo(msg.arg2);
            Utility.sendShowMessageBroadcast(context, "필요한 권한이 없습니다. 고객센터로 문의 부탁드립니다.");
        }


        private void errorUnknownWrite(Message msg) {
            updatePauseFileInfo(msg.arg2);
            Utility.sendShowMessageBroadcast(context, "다운로드 시작 중 쓰기 오류가 발생했습니다.");
        }


        private void errorUnknownStart(Message msg) {
            updatePauseFileInfo(msg.arg2);
            Utility.sendShowMessageBroadcast(context, "다운로드 재시작에 실패했습니다. (Error 7)");
        }

        /**
         * Opens and closes its own helper for each update. The refresh broadcast updates the
         * screen only while the activity is resumed.
         */
        private void updatePauseFileInfo(int idx) {
            MySQLiteOpenHelper helper = new MySQLiteOpenHelper(context);
            helper.update(String.format(Locale.getDefault(), "UPDATE fileInfo SET downChk = 2 WHERE idx = %d", idx));
            helper.close();
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_NOTIFY_DATA_SET_CHANGED));
        }
    }

    /**
     * Holds the activity itself to reach its list, its adapter and downloadNextItem.
     */
    private static final class SignalHandler extends Handler {
        private final Context context;
        private final DownloadDataListActivity activity;

        public SignalHandler(DownloadDataListActivity activity, Looper mainLooper) {
            super(mainLooper);
            this.activity = activity;
            this.context = activity.getApplicationContext();
        }


        public final Context getContext() {
            return context;
        }


        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case FORCE_STOP_SIGNAL:
                    SignalForceStop(msg);
                    break;
                case FINISH_SIGNAL:
                    SignalFinish(msg);
                    break;
                case ALREADY_DOWNLOADED_SIGNAL:
                    SignalAlreadyDownloaded(msg);
                    break;
                case JSON_DATA_SIGNAL:
                    SignalJsonData(msg);
                    break;
                case START_SIGNAL:
                    SignalStart(msg);
                    break;
                default:
                    throw new IllegalArgumentException("msg.what = " + msg.what + ", not defined value"
                            + " [ msg.what = " + msg.what
                            + " msg.obj = " + msg.obj
                            + " msg.arg1 = " + msg.arg1
                            + " msg.arg2 = " + msg.arg2 + "]");
            }
        }

        /**
         * Same rule as SignalFinish. Name and size are matched across both encode values, and when
         * another row shares them this row is deleted instead of marked finished. For example, two
         * rows named a.mp4 of size 100 leave one row. The queue then advances even if the screen
         * is paused.
         */
        private void SignalAlreadyDownloaded(Message msg) {
            FileInfoItem item = (FileInfoItem) msg.obj;
            MySQLiteOpenHelper helper = new MySQLiteOpenHelper(context);
            List<FileInfoItem> allData = helper.getAllData(String.format(Locale.getDefault(), "SELECT * FROM fileInfo WHERE filename = '%s' AND filesize = %d", escapeSqlString(item.fileName), item.fileSize));
            if (allData.size() <= 1) {
                helper.update(String.format(Locale.getDefault(), "UPDATE fileInfo SET downChk = 3 WHERE idx = %d", item.idx));
            } else {
                helper.update(String.format(Locale.getDefault(), "DELETE FROM fileInfo WHERE idx = %d", item.idx));
            }
            helper.close();
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_NOTIFY_DATA_SET_CHANGED));
            activity.downloadNextItem();
        }


        /**
         * Marks the row finished only when it is the single row with this name and size, then
         * refreshes the list and starts the next queued row.
         */
        private void SignalFinish(Message msg) {
            FileInfoItem item = (FileInfoItem) msg.obj;
            MySQLiteOpenHelper helper = new MySQLiteOpenHelper(context);
            List<FileInfoItem> allData = helper.getAllData(String.format(Locale.getDefault(), "SELECT * FROM fileInfo WHERE filename = '%s' AND filesize = %d", escapeSqlString(item.fileName), item.fileSize));
            if (allData.size() <= 1) {
                helper.update(String.format(Locale.getDefault(), "UPDATE fileInfo SET downChk = 3 WHERE idx = %d", item.idx));
            } else {
                helper.update(String.format(Locale.getDefault(), "DELETE FROM fileInfo WHERE idx = %d", item.idx));
            }
            helper.close();
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_NOTIFY_DATA_SET_CHANGED));
            activity.downloadNextItem();
        }


        /**
         * Pauses the row without starting another, so the queue stays stopped until a new start
         * request arrives.
         */
        private void SignalForceStop(Message msg) {
            int idx = msg.arg2;
            MySQLiteOpenHelper helper = new MySQLiteOpenHelper(context);
            helper.update(String.format(Locale.getDefault(), "UPDATE fileInfo SET downChk = 2 WHERE idx = %d", idx));
            helper.close();
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_NOTIFY_DATA_SET_CHANGED));
        }


        /**
         * States 1 to 3 carry progress, which is written into the matching in-memory item so that
         * no database write is needed per update. The adapter redraws only while resumed, and the
         * reload in onResume replaces these items anyway. A missing key ends in a logged
         * JSONException.
         */
        private void SignalJsonData(Message msg) {
            int idx = msg.arg2;
            JSONObject jsonObject = (JSONObject) msg.obj;
            Logger.d("jsonObject = " + jsonObject);
            try {
                switch (jsonObject.getInt("state")) {
                    case 1:
                    case 2:
                    case 3:
                        int state = jsonObject.getInt("state");
                        long current_file_size = jsonObject.getLong("current_file_size");
                        for (FileInfoItem item : activity.downloadListFileInfo) {
                            if (item.idx == idx) {
                                item.downState = state;
                                item.currentFileSize = current_file_size;
                                break;
                            }
                        }
                        if (activity.getLifecycle().getCurrentState() == Lifecycle.State.RESUMED) {
                            activity.downloadListAdapter.notifyDataSetChanged();
                        }
                        break;
                    case 6:
                        Utility.sendShowMessageBroadcast(context, "네트워크 오류입니다. (Error 6)");
                        break;
                    default:
                        Utility.sendShowMessageBroadcast(context, "알 수 없는 오류입니다. (Error " + jsonObject.getInt("state") + ")");
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        private void SignalStart(Message msg) {
            // Ignored unless resumed, because the list is reloaded in onResume anyway. A start for
            // an idx that is not in the table throws on the main thread.
            if (activity.getLifecycle().getCurrentState() != Lifecycle.State.RESUMED) return;

            int idx = msg.arg2;
            boolean exists = new MySQLiteOpenHelper(context).checkExistsIdx(idx);
            if (exists) {
                activity.reloadListFileInfoData();
            } else {
                throw new IllegalStateException("No Data on SEND_START_INFORMATION_JSON");
            }
        }
    }

    /**
     * Only starts the queue when no thread is alive, so a repeated broadcast cannot start a second
     * download.
     */
    private class StartDownloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!isThreadAlive()) {
                downloadNextItem();
            }
        }
    }

    /**
     * Reloads from the database so state changes made by the handlers appear on screen.
     */
    private class NotifyDataSetChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            reloadListFileInfoData();
            if (downloadListAdapter != null)
                downloadListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows the empty-list text instead of the list when there is no queued row, and the list
     * otherwise.
     */
    private void checkDataListFileInfoEmpty() {
        if (downloadListFileInfo.isEmpty()) {
            binding.textViewTabDownloadList.setVisibility(View.VISIBLE);
            binding.recyclerViewTabDownloadList.setVisibility(View.GONE);
        } else {
            binding.textViewTabDownloadList.setVisibility(View.GONE);
            binding.recyclerViewTabDownloadList.setVisibility(View.VISIBLE);
        }
    }
}
