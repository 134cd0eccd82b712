/*
 * Exposes page actions to JavaScript in MainActivity's WebView: showing a message through
 * Utility's local broadcast, or opening the login, sign-up, download-list and storage-box screens.
 * These methods run on a WebView background thread, which is why showMessage goes through
 * sendShowMessageBroadcast instead of touching views.
 */
package com.cyvevik.fmav7.activitys.webinterfaces;

import android.content.Intent;
import android.webkit.JavascriptInterface;

import androidx.annotation.NonNull;

import com.cyvevik.fmav7.activitys.LoginActivity;
import com.cyvevik.fmav7.activitys.MainActivity;
import com.cyvevik.fmav7.activitys.download.DownloadDataListActivity;
import com.cyvevik.fmav7.activitys.utility.Utility;

public class NativeCallJavascriptInterface {
    private final MainActivity activity;

    public NativeCallJavascriptInterface(@NonNull MainActivity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public final void showMessage(String msg, String type) {
        Utility.sendShowMessageBroadcast(activity.getApplicationContext(), msg, type);
    }

    @JavascriptInterface
    public final void loginPopUp() {
        Intent intent = new Intent(activity, LoginActivity.class);
        // Login and sign-up both use request code 0, so MainActivity's result handler cannot tell
        // them apart by code; only the "join" extra differs.
        activity.startActivityForResult(intent, 0);
    }

    @JavascriptInterface
    public final void joinPopUp() {
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra("join", true);
        activity.startActivityForResult(intent, 0);
    }

    @JavascriptInterface
    public final void downloadListPopup() {
        Intent intent = new Intent(activity, DownloadDataListActivity.class);
        // Download list and storage box open the same activity; the "type" extra picks its mode.
        intent.putExtra("type", DownloadDataListActivity.DOWNLOAD_LIST);

        activity.startActivity(intent);
    }

    @JavascriptInterface
    public final void storageBoxPopup() {
        Intent intent = new Intent(activity, DownloadDataListActivity.class);
        intent.putExtra("type", DownloadDataListActivity.STORAGE_BOX);
        activity.startActivity(intent);
    }
}
