// Stand-in for the Kakao SDK (see KakaoSdk): answers the profile of the signed-in account.
package com.kakao.sdk.user;

import android.os.Handler;
import android.os.Looper;

import com.kakao.sdk.auth.LoginClient;
import com.kakao.sdk.user.model.User;

import java.util.function.BiFunction;

public final class UserApiClient {
    private static final UserApiClient INSTANCE = new UserApiClient();

    public static UserApiClient getInstance() {
        return INSTANCE;
    }

    public void me(BiFunction<User, Throwable, Object> callback) {
        // The profile comes from the kakao.account property, not a server, and is answered only
        // when the sign-in token matches that account's id.
        String[] account = System.getProperty("kakao.account", "").split(",", -1);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (LoginClient.getInstance().getToken() == null
                    || !LoginClient.getInstance().getToken().accessToken.equals("kakao-" + account[0])) {
                callback.apply(null, new IllegalStateException("Kakao token missing or expired"));
                return;
            }
            String email = account.length > 1 && !account[1].isEmpty() ? account[1] : null;
            String nickname = account.length > 2 && !account[2].isEmpty() ? account[2] : null;
            callback.apply(new User(Long.parseLong(account[0]), email, nickname), null);
        });
    }
}
