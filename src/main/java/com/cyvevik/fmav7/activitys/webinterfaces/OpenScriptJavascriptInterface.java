/*
 * Receives openScript calls from page JavaScript and runs them on the UI thread, dispatching on
 * the type string to one of three actions. "fileDown" opens the download screen in start mode with
 * a numeric board index and a Y/N encode flag. "streamingFile" takes a "URL##title" value and
 * opens the in-app video player. "playFile" looks up a saved file by index in the local fileInfo
 * table and hands the file under MainActivity.sdPath to an external viewer. Any exception in these
 * steps is caught in run and only printed, so input that throws opens nothing.
 */
package com.cyvevik.fmav7.activitys.webinterfaces;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.webkit.JavascriptInterface;
import android.webkit.MimeTypeMap;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.cyvevik.fmav7.R;
import com.cyvevik.fmav7.activitys.MainActivity;
import com.cyvevik.fmav7.activitys.VideoPlayerActivity;
import com.cyvevik.fmav7.activitys.download.DownloadDataListActivity;
import com.cyvevik.fmav7.activitys.utility.Utility;
import com.cyvevik.fmav7.model.FileInfoItem;
import com.cyvevik.fmav7.model.MySQLiteOpenHelper;

import java.io.File;
import java.util.Arrays;
import java.util.Locale;

import org.apache.commons.io.FilenameUtils;

@SuppressLint("JavascriptInterface")
public final class OpenScriptJavascriptInterface {
    private final MainActivity activity;

    public OpenScriptJavascriptInterface(@NonNull MainActivity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public final void openScript(final String type, final String bbsIdx, final String encode) {
        // JavaScript-interface methods run on a WebView background thread, so the work is handed
        // to the activity's UI thread; the call returns to JavaScript before the work runs.
        activity.runOnUiThread(new MyRunnable(type, bbsIdx, encode));
    }

    private final class MyRunnable implements Runnable {
        private final String type;
        private final String bbsIdx;
        private final String encode;

        public MyRunnable(String type, String bbsIdx, String encode) {
            this.type = type;
            this.bbsIdx = bbsIdx;
            this.encode = encode;
        }

        @Override
        @SuppressLint("VisibleForTests")
        public void run() {
            try {
                // A null type makes the switch throw NullPointerException, which the catch below
                // absorbs like an unknown type.
                switch (type) {
                    case "fileDown":
                        this.fileDown();
                        break;
                    case "streamingFile":
                        this.streamingFile();
                        break;
                    case "playFile":
                        this.playFile();
                        break;
                    default:
                        throw new IllegalStateException(String.format(Locale.getDefault(), "Unexpected value: %s", type));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void playFile() {
            // The helper is closed right after the one lookup, before any intent is built.
            MySQLiteOpenHelper helper = new MySQLiteOpenHelper(activity);
            FileInfoItem item = null;
            // 숫자로 된 인덱스만 쿼리에 사용한다.
            if (bbsIdx != null && bbsIdx.matches("\\d+")) {
                item = helper.getSingleData("SELECT * FROM fileInfo WHERE idx = " + bbsIdx);
            }
            helper.close();

            // A null or non-numeric index, or no matching row, ends here with an error-styled
            // message.
            if (item == null) {
                Utility.sendShowMessageBroadcast(activity, "비디오 파일 URL을 찾을 수 없습니다.");
                return;
            }

            File file;
            String fileName = item.fileName;
            String fileExt;

            // Gives the text after the last dot, or an empty string when there is none; the match
            // against VideoFileExtension below is case-sensitive, so "MP4" does not match "mp4".
            fileExt = FilenameUtils.getExtension(fileName); // 예: mp3

            boolean isVideoFile;

            String[] VIDEO_FILE_EXTENSION = activity.getResources().getStringArray(R.array.VideoFileExtension);
            isVideoFile = Arrays.asList(VIDEO_FILE_EXTENSION).contains(fileExt);

            if (isVideoFile) { // 동영상 파일인 경우 기본 재생 플레이어로 재생
                Intent intent = new Intent(Intent.ACTION_VIEW);
                File videoFile = new File(MainActivity.sdPath, fileName);

                // From N a file:// URI may not leave the app, so the player gets the provider's.
                Uri videoURI = FileProvider.getUriForFile(activity.getApplicationContext(), "com.cyvevik.fmav7.provider", videoFile);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    videoURI = Uri.fromFile(videoFile);
                }
                intent.putExtra(MediaStore.EXTRA_OUTPUT, videoURI);

                // An extension with no known MIME type gives null, leaving the intent typed by its
                // data alone.
                String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExt);
                intent.setDataAndType(videoURI, mimeType);

                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The first attempt requires a BROWSABLE handler; if none exists, a retry without
                // the category happens only below Android 10, and otherwise the user just gets the
                // no-app message.
                intent.addCategory(Intent.CATEGORY_BROWSABLE);

                try {
                    activity.startActivity(intent);
                } catch (Exception e) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        try {
                            intent.removeCategory(Intent.CATEGORY_BROWSABLE);
                            activity.startActivity(intent);
                        } catch (Exception e2) {
                            Utility.sendShowMessageBroadcast(activity, "이 파일을 재생할 수 있는 어플리케이션이 없습니다.");
                        }
                    } else {
                        Utility.sendShowMessageBroadcast(activity, "이 파일을 재생할 수 있는 어플리케이션이 없습니다.");
                    }
                }
            } else {
                file = new File(MainActivity.sdPath, fileName);
                Intent intent = new Intent();

                Uri contentUri = FileProvider.getUriForFile(activity.getApplicationContext(), "com.cyvevik.fmav7.provider", file);
                intent.setAction(Intent.ACTION_VIEW);

                String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExt);
                intent.setDataAndType(contentUri, mimeType);

                // Read permission on the content URI goes to whichever app opens it.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);

                try {
                    activity.startActivity(intent);
                } catch (Exception e) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        try {
                            intent.removeCategory(Intent.CATEGORY_BROWSABLE);
                            activity.startActivity(intent);
                        } catch (Exception e2) {
                            Utility.sendShowMessageBroadcast(activity, "이 파일을 재생할 수 있는 어플리케이션이 없습니다.");
                        }
                    } else {
                        Utility.sendShowMessageBroadcast(activity, "이 파일을 재생할 수 있는 어플리케이션이 없습니다.");
                    }
                }
            }
        }

        private void streamingFile() {
            // bbsIdx 형식: URL##제목
            String url, title;
            // "a##b##c" gives url "a" and title "b"; a value without "##" makes split[1] throw,
            // which run catches, so nothing opens.
            String[] split = bbsIdx.split("##");

            url = split[0];
            title = split[1];

            Intent intent = new Intent(activity.getApplicationContext(), VideoPlayerActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("title", title);
            activity.startActivity(intent);
        }

        private void fileDown() {
            String encodeStr = encode;
            // Quotes around the flag are stripped, so "'Y'" becomes "Y" and yields true; any other
            // value yields false.
            encodeStr = encodeStr.replace("'", ""); // 작은따옴표를 제거한다.

            Intent intent = new Intent(activity, DownloadDataListActivity.class);
            // A non-numeric index throws NumberFormatException here, which run catches, before the
            // screen starts.
            intent.putExtra("bbsIdx", Integer.parseInt(bbsIdx));
            intent.putExtra("encode", encodeStr.equals("Y")); // true, false
            intent.putExtra("type", DownloadDataListActivity.DOWNLOAD_START);
            activity.startActivity(intent);
        }
    }
}
