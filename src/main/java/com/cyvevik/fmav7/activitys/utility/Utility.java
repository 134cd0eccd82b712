/*
 * Static helpers with two routes for user messages. showAlertMessage fills and fades an in-layout
 * box with id layout_messagebox. sendShowMessageBroadcast can be called from any thread: it sends
 * a local broadcast with ACTION_SHOW_MESSAGE, and a ShowMessageBroadcastReceiver that an activity
 * registers turns it into a showAlertMessage call on that activity. The box keeps its pending
 * fade-out animator in the view's tag, so each new message can cancel the previous hide; cancel()
 * also fires onAnimationEnd, which is why listeners are removed first. Shared static state is the
 * lazily built request queue and the snackbar-visible flag.
 */
package com.cyvevik.fmav7.activitys.utility;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.util.Base64;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.android.material.snackbar.Snackbar;
import com.cyvevik.fmav7.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.text.CharacterIterator;
import java.text.StringCharacterIterator;
import java.util.Locale;

/**
 * Static helpers shared by the activities: permissions, size formatting, snackbar and message-box
 * display, Base64, one-line text clipping, recursive delete and the server request queue.
 */
public class Utility {
    /**
     * Request code passed to requestPermissions; the activity's onRequestPermissionsResult
     * receives it back to tell this request apart.
     */
    public final static int PERMISSION_REQUEST_CODE = 1;
    /**
     * Checked by hasPermissions and asked for by requestNecessaryPermissions, so adding an entry
     * here makes both cover it.
     */
    public final static String[] NECESSARY_PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Intent action of the local broadcast that sendShowMessageBroadcast sends; a
     * ShowMessageBroadcastReceiver only gets messages if registered with a filter for this action.
     */
    public final static String ACTION_SHOW_MESSAGE = "com.cyvevik.fmav7.activitys.utility.SHOW_MESSAGE";

    // 스낵바가 현재 표시 중인지 여부
    public static boolean isSnackbarShown = false;

    // One queue, made once, for every request the app sends to the site's server.
    private static RequestQueue requestQueue;

    /**
     * The app's one Volley queue, on the application context, so its threads outlive no screen
     * and a request still lands after the screen that sent it closes.
     */
    public static RequestQueue getRequestQueue(@NonNull Context context) {
        // Built lazily on the first call; later calls return the same queue and ignore their
        // context argument.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        return requestQueue;
    }

    /**
     * Returns false at the first permission not granted and true once all are granted, so an empty
     * list would give true.
     */
    public static boolean hasPermissions(@NonNull Activity context) {
        for (String permission : NECESSARY_PERMISSIONS) {
            if (context.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }

    public static void requestNecessaryPermissions(@NonNull Activity context) {
        // Below Android 6.0 permissions are granted at install time, so nothing is requested; the
        // answer arrives asynchronously in the activity with PERMISSION_REQUEST_CODE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            context.requestPermissions(NECESSARY_PERMISSIONS, PERMISSION_REQUEST_CODE);
        }
    }

    public static long getUnixTimeStamp() {
        // Integer division drops the milliseconds, e.g. 1,234,999 ms gives 1234 seconds.
        return System.currentTimeMillis() / 1000L;
    }

    /**
     * 파일 용량에 따라 알맞는 사이즈 값 형식을 출력해준다.
     */
    public static String getFileSizeString(Long bytes) {
        // Math.abs(Long.MIN_VALUE) is still negative, so that one value is mapped to
        // Long.MAX_VALUE to keep the unit search working on a non-negative magnitude.
        long absolute = (bytes == Long.MIN_VALUE) ? Long.MAX_VALUE : Math.abs(bytes);
        if (absolute < 1024) {
            // Below 1024 the raw signed count is printed with no decimals, e.g. -512 gives "-512
            // B".
            return bytes + " B";
        }
        long value = absolute;

        // The iterator starts on 'K' and each loop step advances one letter, so the printed unit
        // is whichever letter is current after the loop.
        CharacterIterator ci = new StringCharacterIterator("KMGTPE");
        // Each step divides value by 1024 (a 10-bit shift) and moves to the next unit, trying
        // thresholds for shifts of 40 down to 0 bits, so there are at most five steps, from K to
        // E.
        for (int i = 40; i >= 0 && absolute > 0xfffccccccccccccL >> i; i -= 10) {
            value >>= 10;
            ci.next();
        }

        // The sign is put back only after the shifts, which work on the non-negative magnitude.
        value *= Long.signum(bytes);
        // The last division by 1024.0 expresses the shifted value in the current unit with one
        // decimal, e.g. 1536 bytes with no loop step prints "1.5 KB"; the decimal separator
        // follows the default locale.
        return String.format(Locale.getDefault(), "%.1f %cB", value / 1024.0, ci.current());
    }

    /**
     * 사용자에게 안내의 메시지를 보여주기 위한 함수
     */
    public static void showSnackbarMessage(@NonNull Activity activity, String msg) {
        // The activity's layout must contain a view with id snackbar_root, which Snackbar uses to
        // find its parent; 3000 is the display time in milliseconds.
        Snackbar snackbar = Snackbar.make(activity.getWindow().getDecorView().findViewById(R.id.snackbar_root),
                msg, 3000);

        snackbar.setTextColor(Color.BLACK);

        snackbar.getView().setBackgroundResource(R.drawable.bg_snackbar);
        // Starting fully transparent lets the fade-in animator below raise it to 0.95 alpha; zero
        // elevation drops the shadow.
        snackbar.getView().setAlpha(0f);
        snackbar.getView().setElevation(0);

        snackbar.show();
        // Stays true until the fade-out's start callback below clears it.
        isSnackbarShown = true;

        // 스낵바에 애니메이션 설정
        final ObjectAnimator animatorSnackbarIn = ObjectAnimator.ofFloat(snackbar.getView(), "alpha", 0.95f);
        animatorSnackbarIn.setDuration(300);
        animatorSnackbarIn.start();

        // 스낵바에 애니메이션 설정
        final ObjectAnimator animatorSnackbarOut = ObjectAnimator.ofFloat(snackbar.getView(), "alpha", 0f);
        animatorSnackbarOut.setDuration(300);
        // The fade-out waits 3300 ms, so after the 300 ms fade-in the snackbar sits at 0.95 alpha
        // for about 3 s before fading over 300 ms.
        animatorSnackbarOut.setStartDelay(3300);
        animatorSnackbarOut.start();
        animatorSnackbarOut.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(@NonNull Animator animation) {
                // Cleared when the fade begins, not when it ends, so the flag already reads false
                // during the final 300 ms fade.
                isSnackbarShown = false;
            }

            @Override
            public void onAnimationEnd(@NonNull Animator animation) {
            }

            @Override
            public void onAnimationCancel(@NonNull Animator animation) {
            }

            @Override
            public void onAnimationRepeat(@NonNull Animator animation) {
            }
        });
    }

    public static void sendShowMessageBroadcast(Context context, String msg) {
        // Defaults the type to "error", which gives the error-styled box.
        sendShowMessageBroadcast(context, msg, "error");
    }

    public static void sendShowMessageBroadcast(final Context context, final String msg, final String type) {
        // Posting to the context's main looper lets callers on any thread use this, such as
        // JavaScript bridge methods; the 100 ms delay defers the broadcast past the current call.
        new Handler(context.getMainLooper()).postDelayed(() -> {
            Intent intent = new Intent(ACTION_SHOW_MESSAGE);
            intent.putExtra("msg", msg);
            intent.putExtra("type", type);

            // Only receivers registered with this same LocalBroadcastManager and action get it; it
            // stays inside the app process.
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }, 100);
    }

    public static void showAlertMessage(@NonNull final Activity activity, @NonNull final String msg) {
        // 1.Default Message Box 형태를 선택한다.
        final String DEFAULT_MESSAGE_BOX_TYPE = "error";
        // 2.Default Message Box 제목을 선택한다.
        final String DEFAULT_MESSAGE_BOX_TITLE = "알림";
        // 3.표시될 시간(간격)을 선택한다.
        final long DEFAULT_MESSAGE_BOX_DURATION = 300;

        showAlertMessage(activity, msg, DEFAULT_MESSAGE_BOX_TYPE, DEFAULT_MESSAGE_BOX_TITLE, DEFAULT_MESSAGE_BOX_DURATION);
    }

    public static void showAlertMessage(@NonNull final Activity activity, @NonNull final String msg, String type) {
        // 1.Default Message Box 제목을 선택한다.
        final String DEFAULT_MESSAGE_BOX_TITLE = "알림";
        // 2.표시될 시간(간격)을 선택한다.
        final long DEFAULT_MESSAGE_BOX_DURATION = 300;

        showAlertMessage(activity, msg, type, DEFAULT_MESSAGE_BOX_TITLE, DEFAULT_MESSAGE_BOX_DURATION);
    }

    /**
     * 팝업창으로 사용자에게 안내의 메시지를 보여주기 위한 함수
     */
    public static void showAlertMessage(@NonNull final Activity activity, @NonNull final String msg, String type, String title) {
        // 표시될 시간(간격)을 선택한다.
        final long DEFAULT_MESSAGE_BOX_DURATION = 300;

        showAlertMessage(activity, msg, type, title, DEFAULT_MESSAGE_BOX_DURATION);
    }

    /**
     * 팝업창으로 사용자에게 안내의 메시지를 보여주기 위한 함수
     */
    public static void showAlertMessage(@NonNull final Activity activity, @NonNull final String msg, String type, String title, final long BOX_DURATION) {
        final View root;
        try {
            root = activity.findViewById(R.id.layout_messagebox);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        ImageView iv = root.findViewById(R.id.imageView_icon);

        try {
            // Only "error" and "success" are styled; any other type, and a null type whose equals
            // call throws, ends here with no box shown.
            if (!type.equals("error") && !type.equals("success")) {
                throw new IllegalStateException("allow type error or success given : " + type);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        final TextView tvTitle = root.findViewById(R.id.textView_messagebox_title);
        final TextView tvMessage = root.findViewById(R.id.textView_messagebox_message);

        tvTitle.setText(title);
        // The message is parsed as HTML, so tags such as <b> or <br> format it and literal angle
        // brackets must be escaped.
        tvMessage.setText(Html.fromHtml(msg));

        switch (type) {
            case "error":
                root.setBackgroundResource(R.drawable.bg_messagebox_error);
                iv.setImageResource(R.drawable.ic_message_error);
                tvTitle.setTextColor(Color.BLACK);
                tvMessage.setTextColor(Color.BLACK);
                break;
            case "success":
                root.setBackgroundResource(R.drawable.bg_messagebox_success);
                iv.setImageResource(R.drawable.ic_message_success);
                tvTitle.setTextColor(Color.WHITE);
                tvMessage.setTextColor(Color.WHITE);
                break;
        }

        // An earlier message's pending fade-out is dropped first, so it cannot hide this one.
        if (root.getTag() instanceof Animator) {
            ((Animator) root.getTag()).removeAllListeners();
            ((Animator) root.getTag()).cancel();
        }
        // Made visible and transparent only after the old fade-out is stopped, so this message's
        // fade-in always starts from 0.
        root.setVisibility(View.VISIBLE);
        root.setAlpha(0f);

        final ObjectAnimator animatorMessageIn = ObjectAnimator.ofFloat(root, "alpha", 1f);
        animatorMessageIn.setDuration(BOX_DURATION);
        animatorMessageIn.start();

        final ObjectAnimator animatorMessageOut = ObjectAnimator.ofFloat(root, "alpha", 0f);
        animatorMessageOut.setDuration(BOX_DURATION);
        // With the default 300 ms: fade-in runs 0–300 ms, the box stays fully shown until 3300 ms,
        // fades out 3300–3600 ms, and then the end listener hides it.
        animatorMessageOut.setStartDelay(BOX_DURATION + 3000); // 3초 딜레이
        animatorMessageOut.start();
        // The tag holds this fade-out so the next call can find and cancel it; removing its
        // listeners first matters because cancel() runs onAnimationEnd, whose GONE would hide the
        // new message.
        root.setTag(animatorMessageOut);
        animatorMessageOut.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(@NonNull Animator animation) {
            }

            @Override
            public void onAnimationEnd(@NonNull Animator animation) {
                // GONE keeps the invisible box from taking touches and layout space.
                root.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(@NonNull Animator animation) {
            }

            @Override
            public void onAnimationRepeat(@NonNull Animator animation) {
            }
        });

        // Tapping dismisses at once: the box is hidden, alpha reset to 1, and both animators
        // stopped; cancelling the fade-out also runs its end callback, which sets GONE again.
        root.setOnClickListener(view -> {
            root.setVisibility(View.GONE);
            root.setAlpha(1f);
            animatorMessageIn.cancel();
            animatorMessageOut.cancel();
        });
    }

    /**
     * Shows each received message in the activity passed at construction, with the default title
     * and 300 ms fade.
     */
    public static class ShowMessageBroadcastReceiver extends BroadcastReceiver {
        private final Activity activity;

        public ShowMessageBroadcastReceiver(@NonNull Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Missing extras come back as null; a null type makes showAlertMessage return without
            // showing anything.
            String msg = intent.getStringExtra("msg");
            String type = intent.getStringExtra("type");
            showAlertMessage(activity, msg, type);
        }
    }

    /**
     * 파일 용량에 따라 알맞는 사이즈 값 형식을 출력해준다.
     */
    public static String formatMemorySize(long size) {
        // Divides by 1024 up to three times for KB, MB and GB, e.g. 1536 gives "1.5KB", 500 gives
        // "500.0B", and 5 TB stays in GB as "5120.0GB"; negative sizes fall into the bytes branch.
        String unit;
        double result;

        if (size >= 1024) {
            result = size / 1024.0;
            if (result >= 1024) {
                result = result / 1024;
                if (result >= 1024) {
                    result = result / 1024;
                    unit = "GB";
                } else {
                    unit = "MB";
                }
            } else {
                unit = "KB";
            }
        } else {
            result = size;
            unit = "B";
        }

        // Rounds to one decimal, e.g. 1.46 becomes 15 then 1.5; the result is a double, so whole
        // numbers still print with ".0".
        return (Math.round(result * 10) / 10.0) + unit;
    }

    /**
     * 인코딩(base64) 함수
     *
     * @param str String
     * @return Encode
     */
    @NonNull
    public static String base64Enc(@NonNull String str) {
        // Base64.DEFAULT wraps lines at 76 characters and ends with a newline.
        return Base64.encodeToString(str.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
    }

    /**
     * 디코딩(base64) 함수
     *
     * @param str Encode
     * @return String
     */
    @NonNull
    public static String base64Dec(@NonNull String str) {
        // Decodes with Base64.DEFAULT, as base64Enc encodes, then reads the bytes as UTF-8;
        // malformed Base64 throws IllegalArgumentException.
        return new String(Base64.decode(str.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    /**
     * Clips a TextView to one line with a trailing "..." just before its first draw, when its
     * width is known, then unregisters itself.
     */
    public static class SingleLineOnPreDrawListener
            implements ViewTreeObserver.OnPreDrawListener {
        private final TextView textView;

        public SingleLineOnPreDrawListener(@NonNull final TextView textView) {
            this.textView = textView;
        }

        @Override
        public boolean onPreDraw() {
            // The ellipsis is measured with a fresh Paint using the default typeface and the
            // view's text size, not the view's own paint, so with a custom font the measurement
            // can differ from the drawn text.
            Paint textPaint = new Paint();
            Rect bounds = new Rect();
            textPaint.setTypeface(Typeface.DEFAULT);
            textPaint.setTextSize(textView.getTextSize());
            textPaint.getTextBounds("...", 0, 3, bounds);

            int width = bounds.width();
            String tooLongString = textView.getText().toString();
            String clippedText;
            // Width left for text after reserving room for "...".
            int availableTextWidth = textView.getWidth() - width;

            // breakText counts how many leading characters fit, e.g. a 300 px view with a 30 px
            // "..." leaves 270 px, and if 20 of 35 characters fit the text becomes those 20 plus
            // "...".
            int breakText = textPaint.breakText(tooLongString, true, availableTextWidth, null);

            if (tooLongString.length() != breakText) {
                clippedText = tooLongString.substring(0, breakText) + "...";
                textView.setText(clippedText);
            }

            // Removed after the first pass so the shortened text is not clipped again on later
            // draws; returning true lets this frame draw.
            textView.getViewTreeObserver().removeOnPreDrawListener(this);
            return true;
        }
    }

    /**
     * 파일 또는 디렉토리를 재귀적으로 삭제하는 함수
     */
    public static void deleteRecursive(@NonNull File fileOrDirectory) {
        // Children are deleted first because a directory must be empty before delete() can remove
        // it.
        if (fileOrDirectory.isDirectory()) {
            File[] files = fileOrDirectory.listFiles();
            // listFiles returns null on an I/O error or without read access; the directory itself
            // is then left in place.
            if (files == null) {
                return;
            }
            for (File child : files) {
                deleteRecursive(child);
            }
        }
        fileOrDirectory.delete();
    }
}
