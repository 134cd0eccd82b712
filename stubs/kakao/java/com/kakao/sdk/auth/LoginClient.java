// Stand-in for the Kakao SDK (see KakaoSdk): signs in the account of the "kakao.account" property,
// through KakaoTalk when that app is installed, else through the account page, and answers on the
// main thread as the SDK does.
package com.kakao.sdk.auth;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.kakao.sdk.auth.model.OAuthToken;
import com.kakao.sdk.common.KakaoSdk;

import java.util.function.BiFunction;

public final class LoginClient {
    private static final LoginClient INSTANCE = new LoginClient();
    private OAuthToken token;

    public static LoginClient getInstance() {
        return INSTANCE;
    }

    /** The token of the last successful sign-in, or null. */
    public OAuthToken getToken() {
        return token;
    }

    public boolean isKakaoTalkLoginAvailable(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.kakao.talk", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void loginWithKakaoTalk(Context context, int requestCode, BiFunction<OAuthToken, Throwable, Object> callback) {
        login(callback);
    }

    public void loginWithKakaoAccount(Context context, BiFunction<OAuthToken, Throwable, Object> callback) {
        login(callback);
    }

    private void login(BiFunction<OAuthToken, Throwable, Object> callback) {
        String account = System.getProperty("kakao.account", "");
        new Handler(Looper.getMainLooper()).post(() -> {
            if (KakaoSdk.getAppKey() == null || account.isEmpty()) {
                token = null;
                callback.apply(null, new IllegalStateException("Kakao sign-in cancelled"));
            } else {
                token = new OAuthToken("kakao-" + account.split(",", -1)[0]);
                callback.apply(token, null);
            }
        });
    }
}
