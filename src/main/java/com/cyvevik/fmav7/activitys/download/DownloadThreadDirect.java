/*
 * Downloads item.fileUrl over HTTP on its own thread into item.getFile(), resuming after the bytes
 * already on disk with a Range header. After connecting, it uses the response code and length to
 * decide whether the file is already complete, must be rewritten from zero, or lacks space.
 * Otherwise it acquires the wake lock and copies the stream in 1 KB chunks. Progress goes to
 * DownloadDataListActivity.signalhandler as JSON in the mgrid thread's state format, at most once
 * per delayedTime. Start, finish and error outcomes go to the signal or error handler with the
 * item's bbsIdx and idx.
 */
package com.cyvevik.fmav7.activitys.download;

import android.content.Context;
import android.os.Build;
import android.os.Message;
import android.os.PowerManager;
import android.util.Base64;

import com.cyvevik.fmav7.activitys.MainActivity;
import com.cyvevik.fmav7.activitys.utility.Utility;
import com.cyvevik.fmav7.model.FileInfoItem;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public class DownloadThreadDirect extends Thread {

  /**
   * This value, in milliseconds, is used for both the connect timeout and the read timeout.
   */
  private static final int DEFAULT_TIMEOUT = 30000;
  private final FileInfoItem item;
  private final Context context;
  private final PowerManager.WakeLock wakeLock;
  /**
   * This is the minimum gap, in milliseconds, between progress messages.
   */
  private final long delayedTime = 700;
  /**
   * A value of -1 means no chunk has been read yet; the first chunk only sets the timer.
   */
  private long lastSendDataSignalMessage = -1;

  public DownloadThreadDirect(Context context, final FileInfoItem item, PowerManager.WakeLock wakeLock) {
    this.context = context;
    this.item = item;
    this.wakeLock = wakeLock;
  }

  public void run() {
    Logger.d(getName() + " started");

    HttpURLConnection connection = null;

    try {
      if(item.downChk == 3) {
        Utility.sendShowMessageBroadcast(context, "다운로드 파일이 있습니다. (Code 3)");
        return;
      }
      File downfile = item.getFile();
      String parentPath = downfile.getParent();
      // Make sure the directory exists
      (new File(parentPath)).mkdirs();

      // Start the download
      if (!downfile.exists()) {
        downfile.createNewFile();
      }
      String filePath = downfile.getAbsolutePath();
      // Opening in "rw" keeps the existing bytes, and their count becomes the resume offset.
      // Example: 5,000 bytes on disk gives "Range: bytes=5000-", and writes continue at offset
      // 5,000.
      RandomAccessFile output = new RandomAccessFile(filePath, "rw");
      long downloaded_bytes = output.length();
      output.seek(downloaded_bytes);

      URL url = new URL(item.fileUrl);
      connection = (HttpURLConnection) url.openConnection();
      connection.setRequestProperty("Range", "bytes=" + downloaded_bytes + "-");
      // Credentials embedded in the URL are sent as HTTP Basic auth, on one line: a header value
      // may not hold the line break that Utility.base64Enc ends with.
      String userInfo = url.getUserInfo();
      if(userInfo != null) {
        connection.setRequestProperty("Authorization", "Basic " + Base64.encodeToString(userInfo.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
      }
      connection.setConnectTimeout(DEFAULT_TIMEOUT);
      connection.setReadTimeout(DEFAULT_TIMEOUT);
      connection.connect();


      long contentLength;
      // getContentLengthLong needs API 24. Both calls give -1 when the length is unknown, and the
      // int form cannot express lengths over 2 GB.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        contentLength = connection.getContentLengthLong();
      } else {
        contentLength = connection.getContentLength();
      }
      // A 200 answer ignores the range and sends the whole file. If that is as long as the bytes
      // on disk, the file is complete; otherwise the file is written again from its start.
      boolean wholeFile = connection.getResponseCode() == HttpURLConnection.HTTP_OK;
      if (wholeFile && contentLength != downloaded_bytes) {
        output.setLength(0);
        downloaded_bytes = 0;
      }
      // With a 206 answer, contentLength counts only the rest, so 5,000 bytes on disk plus 3,000
      // remaining gives 8,000. After a reset it is the full length. With an unknown length (-1) it
      // is one less than the bytes on disk.
      long totalLength = contentLength + downloaded_bytes;


      // A zero-length body is also treated as finished; nothing is read and no wake lock is taken.
      if(contentLength == 0 || (wholeFile && contentLength == downloaded_bytes)){
        output.close();
        connection.disconnect();
        sendFinishMessage();
        return;
      }

      // Free space is compared with the whole file size, not just the remaining part.
      if(MainActivity.getAvailableMemorySize() < totalLength){
        output.close();
        connection.disconnect();
        sendNoFreeSpaceErrorMessage();
        return;
      }

      // Start is signalled before the wake lock is taken and the input stream opened, so a failure
      // in getInputStream follows a start message.
      sendStartMessage();

      wakeLock.acquire(10 * 60 * 1000L /*10 minutes*/);

      InputStream input = connection.getInputStream();

      int maxBufferSize = 1024;
      int read;

      byte[] buffer = new byte[maxBufferSize];
      try {
        // An unknown length (-1, e.g. a chunked answer) is read to the end of the stream.
        if (contentLength < 0 || downloaded_bytes < totalLength) {
          // The interrupt flag is checked after each read; when it is set, the loop ends and the
          // chunk just read is not written.
          while ((read = input.read(buffer)) != -1 && !isInterrupted()) {
            downloaded_bytes += read;
            try{
              output.write(buffer, 0, read);
            }catch (IOException e){
              e.printStackTrace();
              // A failed disk write is reported as an unknown start error, and the return still
              // passes through the finally block below.
              releaseResources();
              output.close();
              input.close();
              connection.disconnect();
              sendUnknownStartErrorMessage();
              return;
            }
            // The reported size is the running total, including bytes kept from an earlier run.
            sendDataSignalMessage(downloaded_bytes);
          }
        }
        if(wakeLock.isHeld()){
          wakeLock.release();
        }

        // An interrupted copy ends quietly, with neither a finish message nor a stop message.
        if(!isInterrupted()){
          sendFinishMessage();
        }
      } catch (SocketTimeoutException e) {
        // A stalled network is a connection error, not a stop by the user.
        e.printStackTrace();
        // SocketTimeoutException extends InterruptedIOException, so it must be caught first or a
        // read timeout would be reported as a force stop.
        releaseResources();
        sendCannotConnectURLErrorMessage();
      } catch (InterruptedIOException e){
        e.printStackTrace();
        // Any other InterruptedIOException is reported as a stop by the user.
        releaseResources();
        sendForceStopMessage();
      } catch (IOException e) {
        e.printStackTrace();
        releaseResources();
        sendCannotConnectURLErrorMessage();
      } finally { // Close the file, stream and connection before the thread finishes
        try{
          output.close();
          input.close();
          connection.disconnect();
        }catch(IOException e){
          e.printStackTrace();
        }
      }
    } catch (Exception e) {
      // URL, file, connect and header failures before the copy loop land here and are reported as
      // an unknown start error.
      e.printStackTrace();
      releaseResources();
      if (connection != null) connection.disconnect();
      sendUnknownStartErrorMessage();
    }
  }

  private void sendCannotConnectURLErrorMessage() {
    sendMessageErrorHandler(DownloadDataListActivity.CANNOT_CONNECT_URL_ERROR);
  }

  private void sendUnknownStartErrorMessage() {
    sendMessageErrorHandler(DownloadDataListActivity.UNKNOWN_START_ERROR);
  }

  private void sendDataSignalMessage(long downloaded_bytes) {
    // The first call only starts the timer; later calls are throttled to one per delayedTime
    if(lastSendDataSignalMessage == -1){
      lastSendDataSignalMessage = System.currentTimeMillis();
      return;
    }
    // Example: a message sent at t=1,000 ms lets the next one out only after t=1,700 ms.
    if(System.currentTimeMillis() <= lastSendDataSignalMessage + delayedTime){
      return;
    }

    if (DownloadDataListActivity.signalhandler !=null) {
      try{
        JSONObject data = new JSONObject();
        // This is the same state code and message kind that the mgrid thread forwards while
        // downloading, so one receiver can handle both kinds of download.
        data.put("state", DownloadThreadBelrator.STATECODE_SENDING);
        data.put("current_file_size", downloaded_bytes);
        Message msg = DownloadDataListActivity.signalhandler.obtainMessage();
        msg.what = DownloadDataListActivity.JSON_DATA_SIGNAL;
        msg.arg1 = item.bbsIdx;
        msg.arg2 = item.idx;
        msg.obj = data;
        DownloadDataListActivity.signalhandler.sendMessage(msg);
        // The timestamp moves only when a message is actually sent, so while the handler is null
        // every later chunk tries again.
        lastSendDataSignalMessage = System.currentTimeMillis();
      }catch (Exception e){
        e.printStackTrace();
      }
    }

  }

  private void sendForceStopMessage() {
    sendMessageSignalHandler(DownloadDataListActivity.FORCE_STOP_SIGNAL);
  }

  private void sendMessageSignalHandler(int code){

    if (DownloadDataListActivity.signalhandler != null) {
      Message msg = DownloadDataListActivity.signalhandler.obtainMessage();
      msg.arg1 = item.bbsIdx;
      msg.arg2 = item.idx;
      msg.obj = item;
      msg.what = code;
      DownloadDataListActivity.signalhandler.sendMessage(msg);
    }
  }

  private void sendStartMessage() {
    sendMessageSignalHandler(DownloadDataListActivity.START_SIGNAL);
  }

  private void sendFinishMessage() {
    sendMessageSignalHandler(DownloadDataListActivity.FINISH_SIGNAL);
  }


  private void sendNoFreeSpaceErrorMessage() {
    sendMessageErrorHandler(DownloadDataListActivity.NO_FREE_SPACE_ERROR);
  }
  private void sendMessageErrorHandler(int code){
    if (DownloadDataListActivity.errorhandler != null) {
      Message msg = DownloadDataListActivity.errorhandler.obtainMessage();
      msg.arg1 = item.bbsIdx;
      msg.arg2 = item.idx;
      msg.obj = item;
      msg.what = code;
      DownloadDataListActivity.errorhandler.sendMessage(msg);
    }
  }

  /**
   * Only the wake lock is handled here; each calling path closes the file, the stream and the
   * connection itself.
   */
  private void releaseResources(){
    if(wakeLock.isHeld()){
      wakeLock.release();
    }
  }

  public final FileInfoItem getItem() {
    return item;
  }
}
