// Stand-in for the Kakao SDK, which no registry here serves: only the members the login screen
// calls. The signed-in Kakao account of a run is the system property "kakao.account"
// ("id,email,nickname"; email and nickname may be left empty); with none, every sign-in fails.
package com.kakao.sdk.common;

import android.content.Context;

public final class KakaoSdk {
    private static String appKey;

    private KakaoSdk() {
    }

    public static void init(Context context, String appKey) {
        KakaoSdk.appKey = appKey;
    }

    /** The key given to init; the login client refuses to sign in before init. */
    public static String getAppKey() {
        return appKey;
    }
}
