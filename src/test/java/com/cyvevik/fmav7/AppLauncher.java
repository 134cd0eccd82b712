package com.cyvevik.fmav7;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.cyvevik.fmav7.activitys.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.lang.reflect.Method;

/**
 * The start command (see README): runs the app from its launcher activity under Robolectric with
 * the settings given as system properties, then carries out the optional steps a user would take,
 * printing what happens and saving a screenshot of the screen after each step. Not part of the
 * test run (the name matches no test pattern); run it with -Dtest=AppLauncher.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class AppLauncher {
    @Test
    public void start() throws Exception {
        String site = System.getProperty("site", MainActivity.DEFAULT_SITE_URL);
        String download = System.getProperty("download", new File("target/downloads").getAbsolutePath());
        File shots = new File(System.getProperty("screenshots", "target/screenshots"));
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("SITE_URL", site).putString("PATH", download).commit();
        // The user allowed storage access when the app asked.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        AppDriver app = AppDriver.launch();
        MainActivity main = app.top(MainActivity.class);
        WebView webView = main.findViewById(R.id.webView);
        // The page has loaded, as the WebView reports it.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
        System.out.println("Started " + main.getClass().getName() + " showing " + shadowOf(webView).getLastLoadedUrl()
                + " with bridges NativeCall=" + app.bridge("NativeCall").getClass().getSimpleName()
                + " OpenScript=" + app.bridge("OpenScript").getClass().getSimpleName()
                + "; download folder " + MainActivity.sdPath);
        app.follow();
        app.screenshot(new File(shots, "0-start.png"));

        String[] steps = System.getProperty("steps", "").split(";");
        for (int i = 0; i < steps.length; i++) {
            String step = steps[i].trim();
            if (step.isEmpty()) continue;
            run(app, step);
            Activity top = app.top();
            System.out.println("Step " + (i + 1) + " [" + step + "] -> " + top.getClass().getSimpleName()
                    + (top instanceof MainActivity ? " showing " + shadowOf((WebView) top.findViewById(R.id.webView)).getLastLoadedUrl() : "")
                    + "; user '" + MainActivity.userId + "'");
            app.screenshot(new File(shots, (i + 1) + ".png"));
        }
    }

    /**
     * One step: "call Bridge.method arg1,arg2" calls a page bridge, "type view_id text" fills a
     * field, "click view_id" taps a view, "select view_id position" picks a spinner entry, "wait
     * seconds" lets the app work.
     */
    private static void run(AppDriver app, String step) throws Exception {
        String[] words = step.split(" ", 3);
        switch (words[0]) {
            case "call": {
                String[] target = words[1].split("\\.");
                String[] args = words.length > 2 ? words[2].split(",", -1) : new String[0];
                Object bridge = app.bridge(target[0]);
                for (Method method : bridge.getClass().getMethods()) {
                    if (method.getName().equals(target[1]) && method.getParameterCount() == args.length) {
                        method.invoke(bridge, (Object[]) args);
                    }
                }
                break;
            }
            case "type":
                ((TextView) find(app, words[1])).setText(words.length > 2 ? words[2] : "");
                break;
            case "click":
                find(app, words[1]).performClick();
                break;
            case "select":
                ((android.widget.Spinner) find(app, words[1])).setSelection(Integer.parseInt(words[2]));
                break;
            case "wait":
                long end = System.currentTimeMillis() + (long) (Double.parseDouble(words[1]) * 1000);
                app.waitFor("the wait", () -> System.currentTimeMillis() >= end, end - System.currentTimeMillis() + 1000);
                break;
            default:
                throw new IllegalArgumentException("unknown step " + step);
        }
        app.follow();
    }

    private static View find(AppDriver app, String idName) {
        Activity top = app.top();
        int id = top.getResources().getIdentifier(idName, "id", BuildConfig.APPLICATION_ID);
        View view = top.findViewById(id);
        if (view == null) throw new IllegalArgumentException("no view " + idName + " on " + top.getClass().getSimpleName());
        return view;
    }
}
