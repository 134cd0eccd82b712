package com.cyvevik.fmav7;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cyvevik.fmav7.activitys.IntroActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;
import java.util.function.BooleanSupplier;

/**
 * Test helper that plays the system's part under Robolectric: it starts the activities the app
 * asks for, closes the finished ones and hands their results back, as the phone would.
 */
public final class AppDriver {
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final Deque<Integer> requestCodes = new ArrayDeque<>();

    /** Starts the app as the launcher does, lets the intro's two seconds pass and follows it. */
    public static AppDriver launch() {
        // Its single instance outlives a test, and with it the receivers of screens left open.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        AppDriver driver = new AppDriver();
        driver.push(new Intent(RuntimeEnvironment.getApplication(), IntroActivity.class), -1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        driver.follow();
        return driver;
    }

    public Activity top() {
        return stack.peek().get();
    }

    public <T extends Activity> T top(Class<T> type) {
        follow();
        return type.cast(top());
    }

    /** A bridge of the page, which stays in the main screen under any screen opened over it. */
    public Object bridge(String name) {
        WebView webView = stack.peekLast().get().findViewById(R.id.webView);
        return shadowOf(webView).getJavascriptInterface(name);
    }

    /**
     * Runs what is due on the main looper, starts each activity of this app that was asked for,
     * and closes finished ones, handing a result to the one below, until nothing changes.
     */
    public void follow() {
        boolean changed = true;
        while (changed) {
            shadowOf(Looper.getMainLooper()).idle();
            changed = false;
            ShadowActivity.IntentForResult next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivityForResult();
            if (next != null && next.intent.getComponent() != null
                    && next.intent.getComponent().getPackageName().equals(BuildConfig.APPLICATION_ID)) {
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivityForResult();
                if (!stack.isEmpty()) stack.peek().pause();
                push(next.intent, next.requestCode);
                changed = true;
            }
            Iterator<ActivityController<? extends Activity>> controllers = stack.iterator();
            Iterator<Integer> codes = requestCodes.iterator();
            while (controllers.hasNext()) {
                ActivityController<? extends Activity> controller = controllers.next();
                int requestCode = codes.next();
                if (!controller.get().isFinishing()) continue;
                boolean wasTop = controller == stack.peek();
                ShadowActivity shadow = shadowOf(controller.get());
                controllers.remove();
                codes.remove();
                controller.pause().stop().destroy();
                if (wasTop && !stack.isEmpty()) {
                    if (requestCode >= 0) {
                        shadowOf(top()).callOnActivityResult(requestCode, shadow.getResultCode(), shadow.getResultIntent());
                    }
                    stack.peek().resume();
                }
                changed = true;
                break;
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void push(Intent intent, int requestCode) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            stack.push(Robolectric.buildActivity(type, intent).setup());
            requestCodes.push(requestCode);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the main looper until the condition holds, letting background threads work in real
     * time; fails after the timeout.
     */
    public void waitFor(String what, BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            follow();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Draws the top screen into a PNG file (needs the NATIVE graphics mode). */
    public void screenshot(File file) throws IOException {
        View root = top().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
