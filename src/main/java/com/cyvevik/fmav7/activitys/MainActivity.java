package com.cyvevik.fmav7.activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.PreferenceManager;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.cyvevik.fmav7.activitys.utility.Utility;
import com.cyvevik.fmav7.activitys.webinterfaces.NativeCallJavascriptInterface;
import com.cyvevik.fmav7.activitys.webinterfaces.OpenScriptJavascriptInterface;
import com.cyvevik.fmav7.databinding.ActivityMainBinding;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Shows the site in the WebView and gives its page the two native bridges. Login and join requests
 * of LoginActivity arrive as local broadcasts, social logins and the login screen's links as its
 * result; both go to the site's server here.
 */
public class MainActivity extends AppCompatActivity {
    public static final String DEFAULT_SITE_URL = "https://m.filestore.example";
    public static final String ACTION_LOGIN = "com.cyvevik.fmav7.activitys.MainActivity.LOGIN";
    public static final String ACTION_JOIN = "com.cyvevik.fmav7.activitys.MainActivity.JOIN";

    /**
     * The site address, from the "SITE_URL" preference. Every server address is built on it.
     */
    public static String siteUrl = DEFAULT_SITE_URL;
    /**
     * The download folder, from the "PATH" preference that ExplorerFileActivity writes.
     */
    public static String sdPath = Environment.getExternalStorageDirectory().getPath() + "/Filemaru";
    /**
     * The logged-in user as the server names it; empty until a login succeeds.
     */
    public static String userId = "";

    private final Utility.ShowMessageBroadcastReceiver showMessageBroadcastReceiver = new Utility.ShowMessageBroadcastReceiver(this);
    private final LoginBroadcastReceiver loginBroadcastReceiver = new LoginBroadcastReceiver();
    private ActivityMainBinding binding;

    /**
     * Free bytes on the file system that holds the download folder.
     */
    public static long getAvailableMemorySize() {
        return new File(sdPath).getUsableSpace();
    }

    @Override
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        siteUrl = preferences.getString("SITE_URL", DEFAULT_SITE_URL);
        sdPath = preferences.getString("PATH", Environment.getExternalStorageDirectory().getPath() + "/Filemaru");
        new File(sdPath).mkdirs();

        binding = ActivityMainBinding.inflate(getLayoutInflater());
        binding.webView.getSettings().setJavaScriptEnabled(true);
        binding.webView.addJavascriptInterface(new NativeCallJavascriptInterface(this), "NativeCall");
        binding.webView.addJavascriptInterface(new OpenScriptJavascriptInterface(this), "OpenScript");
        // 페이지 로딩이 끝나면 로딩 이미지를 감춘다
        binding.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                binding.imageViewLoading.setVisibility(View.GONE);
            }
        });
        binding.webView.loadUrl(siteUrl);
        setContentView(binding.getRoot());

        // The login screen sends these while this screen is paused, so they stay registered until
        // onDestroy.
        IntentFilter filter = new IntentFilter(ACTION_LOGIN);
        filter.addAction(ACTION_JOIN);
        LocalBroadcastManager.getInstance(this).registerReceiver(loginBroadcastReceiver, filter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(this).registerReceiver(showMessageBroadcastReceiver, new IntentFilter(Utility.ACTION_SHOW_MESSAGE));
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(showMessageBroadcastReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(loginBroadcastReceiver);
    }

    /**
     * Request code 0 is LoginActivity: a social login goes to the server, a link opens its page.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != 0 || data == null || data.getStringExtra("type") == null) return;

        String type = data.getStringExtra("type");
        switch (type) {
            case "kakaoLogin":
            case "naverLogin":
            case "googleLogin":
                if (resultCode == Activity.RESULT_OK) {
                    requestLogin("snsLogin.php", data.getExtras());
                }
                break;
            case "find_id_password":
                binding.webView.loadUrl(siteUrl + "/member/find_id_password");
                break;
            case "company_policy":
                binding.webView.loadUrl(siteUrl + "/company/policy");
                break;
            case "company_privacy":
                binding.webView.loadUrl(siteUrl + "/company/privacy");
                break;
        }
    }

    /**
     * Posts every extra of the request to the server. On success the user is set, the login
     * screen is closed and the site reloads; otherwise the server's message reaches the login
     * screen.
     */
    private void requestLogin(String page, Bundle extras) {
        final String url = siteUrl + "/proInclude/android/" + page;
        final Map<String, String> params = new HashMap<>();
        for (String key : extras.keySet()) {
            params.put(key, String.valueOf(extras.get(key)));
        }
        Utility.getRequestQueue(this).add(new StringRequest(Request.Method.POST, url,
                response -> {
                    try {
                        JSONObject json = new JSONObject(response);
                        if (!json.getString("result").equals("success")) {
                            Utility.sendShowMessageBroadcast(getApplicationContext(), json.getString("msg"));
                            return;
                        }
                        userId = json.getString("userId");
                        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(LoginActivity.ACTION_FINISH));
                        binding.webView.loadUrl(siteUrl);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Utility.sendShowMessageBroadcast(getApplicationContext(), "로그인 응답을 처리할 수 없습니다.");
                    }
                },
                error -> {
                    Log.e("TAG", "Error Connect " + url + " " + error);
                    Utility.sendShowMessageBroadcast(getApplicationContext(), "서버에 연결할 수 없습니다.");
                }) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        });
    }

    private final class LoginBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            requestLogin(ACTION_JOIN.equals(intent.getAction()) ? "join.php" : "login.php", intent.getExtras());
        }
    }
}
