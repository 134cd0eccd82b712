/*
 * Runs one download through the native mgrid Downloader on its own thread and reports progress and
 * outcome to the static handlers of DownloadDataListActivity. run() first rejects x86 and x86_64
 * devices, then loads the native library and stores the shared Downloader in a static field. It
 * starts the download from the item's base64-decoded JSON and maps the returned "err" code to a
 * start message or an error message. After a successful start it holds the wake lock and polls
 * getDownInfo() every 500 ms, forwarding in-progress JSON until a terminal state ends the thread.
 * Messages carry the item's bbsIdx and idx in arg1 and arg2. The downloader is static, so
 * stopDownload() and releaseResources() act on whichever instance's run() set it last.
 */
package com.cyvevik.fmav7.activitys.download;

import android.content.Context;
import android.os.Build;
import android.os.Message;
import android.os.PowerManager;

import com.cyvevik.fmav7.activitys.utility.Utility;
import com.cyvevik.fmav7.model.FileInfoItem;
import com.orhanobut.logger.Logger;

import java.util.Arrays;
import java.util.List;

import kr.co.belrator.mgrid.Downloader;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadThreadBelrator extends Thread {
    /**
     * Static so that stopDownload() can reach it without an instance; each run() overwrites it
     * with Downloader.getInstance("filemaru").
     */
    private static Downloader belratorDownloader;

    private final Context context;
    private final FileInfoItem item;
    private final PowerManager.WakeLock wakeLock;

    // 에러코드
    final static public int STARTCODE_OK = 0;
    /**
     * These are compared with the "err" field of the JSON that startDownload returns; PARAMETER,
     * DIRECTORY_ERROR and WORKING have no case of their own in run() and go to the unknown-start
     * error.
     */
    final static public int STARTCODE_ERR_ALREADY_FILE_EXIST = -1;
    final static public int STARTCODE_ERR_PARAMETER = -2;
    final static public int STARTCODE_ERR_WRITE = -3;
    final static public int STARTCODE_ERR_SPACELACK = -4;
    final static public int STARTCODE_ERR_DIRECTORY_ERROR = -5;
    final static public int STARTCODE_ERR_WORKING = -6;

    // 상태코드
    final static public int STATECODE_READY = 0;
    /**
     * These are the values of the "state" field in getDownInfo() JSON: READY through SENDING keep
     * the poll going, and COMPLETE through ERROR_NETWORK end the thread. DownloadThreadDirect
     * reuses STATECODE_SENDING in its progress JSON.
     */
    final static public int STATECODE_CONNECTING = 1;
    final static public int STATECODE_SENDING = 2;
    final static public int STATECODE_COMPLETE = 3;
    final static public int STATECODE_ABORT = 4;
    final static public int STATECODE_ERROR = 5;
    final static public int STATECODE_ERROR_NETWORK = 6;

    /**
     * Requires that some run() has already assigned belratorDownloader. Otherwise the field is null.
     */
    public static void stopDownload() {
        belratorDownloader.stopDownload();
    }

    /**
     * The wake lock is passed in; this thread acquires it only after a successful start and frees
     * it in releaseResources().
     */
    DownloadThreadBelrator(Context context, FileInfoItem item, PowerManager.WakeLock wakeLock) {
        this.context = context;
        this.item = item;
        this.wakeLock = wakeLock;
    }

    public void run() {
        Logger.d(getName() + " started");
        try {
            // Throwing for these ABIs sends them to the same catch as a failed loadLibrary, before
            // any native call is made.
            List<String> abis = Arrays.asList(Build.SUPPORTED_ABIS);
            if(abis.contains("x86")) {
                throw new IllegalStateException("mgrid not support x86");
            }
            if(abis.contains("x86_64")) {
                throw new IllegalStateException("mgrid not support x86");
            }

            System.loadLibrary("mgrid");
            belratorDownloader = Downloader.getInstance("filemaru");
        } catch(Throwable e) {
            // arm, arm64 이외의 단말에서 다운로드 시도 하는 경우
            try {
                // The catch is for Throwable, so a library load failure, which is an Error rather
                // than an Exception, also lands here; the user gets a broadcast notice and the
                // thread returns.
                e.printStackTrace();
                Utility.sendShowMessageBroadcast(context,
                        "죄송합니다. 해당 기기에서는 원본 다운로드를 지원하지 않습니다.\n인코딩 다운로드를 이용해 주세요.");
                return;
            } catch (Exception e2) {
                e2.printStackTrace();
                // Resources are released on this path only when the broadcast itself throws.
                releaseResources();
                return;
            }
        }

        try {
            // When downChk is 3 the thread ends after one broadcast notice; no download starts and
            // no handler message is sent.
            if(item.downChk == 3) {
                Utility.sendShowMessageBroadcast(context, "다운로드 파일이 있습니다. (Code 3)");
                return;
            }
            Logger.d("downJSON = " + Utility.base64Dec(item.json));
            String sRet = belratorDownloader.startDownload(0, Utility.base64Dec(item.json));
            // The state is read once right after the start, only for the log; the start result
            // itself is parsed from sRet below.
            JSONObject jRet = new JSONObject(belratorDownloader.getDownInfo());
            Logger.d(jRet.getInt("state"));

            Logger.d("belratorDownloader return " + sRet);
            jRet = new JSONObject(sRet);
            // Example: a result of {"err":-4} sends NO_FREE_SPACE_ERROR and returns before the
            // wake lock is taken. Only 0 falls through to polling. Code -7 is reported as a
            // no-permission error, and any unlisted code reaches default.
            switch (jRet.getInt("err")) {
                case STARTCODE_OK:
                    Logger.d("belratorDownloader start!!!");
                    // The timeout caps how long the lock stays held even if no exit path releases
                    // it.
                    wakeLock.acquire(10 * 60 * 1000L /*10 minutes*/);

                    sendStartMessage();
                    break;
                case -7:
                    sendNoPermissionErrorMessage();
                    return;
                case STARTCODE_ERR_WRITE:
                    sendWriteErrorMessage();
                    return;
                case STARTCODE_ERR_SPACELACK:
                    sendNoFreeSpaceErrorMessage();
                    return;
                case STARTCODE_ERR_ALREADY_FILE_EXIST:
                    sendAlreadyDownloadedMessage();
                    return;
                default:
                    sendUnknownStartErrorMessage();
                    return;
            }

            // This loop polls twice a second. An interrupt during sleep sends a force-stop
            // message. An interrupt seen by the loop check falls through to releaseResources()
            // with no message.
            while (!isInterrupted()) {
                try {
                    sleep(500);
                } catch (InterruptedException ex) {
                    sendForceStopMessage();
                    releaseResources();
                    return;
                }

                String jStr = belratorDownloader.getDownInfo();

                JSONObject jObj;
                try {
                    jObj = new JSONObject(jStr);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    releaseResources();
                    return;
                }

                // Unknown state values reach default and polling continues.
                switch (jObj.getInt("state")) {
                    case STATECODE_READY:
                    case STATECODE_CONNECTING:
                    case STATECODE_SENDING:
                        // Progress JSON goes out as msg.obj, while the other signals carry the
                        // FileInfoItem.
                        sendInformationJsonMessage(jObj);
                        break;
                    case STATECODE_COMPLETE:
                        sendFinishMessage();

                        releaseResources();
                        return;
                    case STATECODE_ABORT:
                        sendForceStopMessage();

                        releaseResources();
                        return;
                    case STATECODE_ERROR:
                        //중지된 상태
                        sendStopUnexpectedMessage();

                        releaseResources();
                        return;
                    case STATECODE_ERROR_NETWORK:
                        //네트워크 에러
                        sendNetworkErrorMessage();

                        releaseResources();
                        return;
                    default:
                        break;
                }
            }

            // This is reached only when the interrupt flag ends the loop without an
            // InterruptedException.
            releaseResources();
        } catch (Exception e) {
            // JSON field errors and downloader failures end the thread here with only a stack
            // trace; no handler is told.
            e.printStackTrace();
            releaseResources();
        }
    }

    FileInfoItem getItem() {
        return item;
    }

    private void sendWriteErrorMessage() {
        sendMessageErrorHandler(DownloadDataListActivity.UNKNOWN_WRITE_ERROR);
    }

    private void sendNetworkErrorMessage() {
        sendMessageErrorHandler(DownloadDataListActivity.UNKNOWN_NETWORK_ERROR);
    }


    private void sendForceStopMessage() {
        sendMessageSignalHandler(DownloadDataListActivity.FORCE_STOP_SIGNAL);
    }

    private void sendStopUnexpectedMessage() {
        sendMessageErrorHandler(DownloadDataListActivity.STOP_UNEXPECTED_ERROR);
    }


    private void sendAlreadyDownloadedMessage() {
        sendMessageSignalHandler(DownloadDataListActivity.ALREADY_DOWNLOADED_SIGNAL);
    }

    private void sendFinishMessage() {
        sendMessageSignalHandler(DownloadDataListActivity.FINISH_SIGNAL);
    }


    /**
     * Nothing is sent if signalhandler is null. msg.what holds the signal code and obj holds the
     * item.
     */
    private void sendMessageSignalHandler(int code) {
        if (DownloadDataListActivity.signalhandler != null) {
            Message msg = DownloadDataListActivity.signalhandler.obtainMessage();
            msg.arg1 = item.bbsIdx;
            msg.arg2 = item.idx;
            msg.obj = item;
            msg.what = code;
            DownloadDataListActivity.signalhandler.sendMessage(msg);
        }
    }

    /**
     * The same message layout goes to errorhandler, and it is likewise skipped when that handler
     * is null.
     */
    private void sendMessageErrorHandler(int code) {
        if (DownloadDataListActivity.errorhandler != null) {
            Message msg = DownloadDataListActivity.errorhandler.obtainMessage();
            msg.arg1 = item.bbsIdx;
            msg.arg2 = item.idx;
            msg.obj = item;
            msg.what = code;
            DownloadDataListActivity.errorhandler.sendMessage(msg);
        }
    }

    private void sendInformationJsonMessage(JSONObject obj) {
        Logger.d("sendInformationJsonMessage");

        if (DownloadDataListActivity.signalhandler != null) {
            Message msg = DownloadDataListActivity.signalhandler.obtainMessage();
            msg.what = DownloadDataListActivity.JSON_DATA_SIGNAL;
            msg.arg1 = item.bbsIdx;
            msg.arg2 = item.idx;
            msg.obj = obj;
            DownloadDataListActivity.signalhandler.sendMessage(msg);
        }
    }

    private void sendStartMessage() {
        sendMessageSignalHandler(DownloadDataListActivity.START_SIGNAL);
    }

    private void sendNoPermissionErrorMessage() {
        sendMessageErrorHandler(DownloadDataListActivity.NO_PERMISSION_ERROR);
    }

    private void sendNoFreeSpaceErrorMessage() {
        sendMessageErrorHandler(DownloadDataListActivity.NO_FREE_SPACE_ERROR);
    }

    private void sendUnknownStartErrorMessage() {
        sendMessageErrorHandler(DownloadDataListActivity.UNKNOWN_START_ERROR);
    }

    /**
     * Stops the shared native download and then releases the wake lock; the isHeld check lets this
     * run from exits that come before acquire.
     */
    private void releaseResources() {
        belratorDownloader.stopDownload();

        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
    }
}
