// Stand-in for the Kakao SDK (see KakaoSdk): the token a sign-in hands back.
package com.kakao.sdk.auth.model;

public final class OAuthToken {
    public final String accessToken;

    public OAuthToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
