// Stand-in for the Naver login SDK (see OAuthLogin): why the last sign-in failed.
package com.nhn.android.naverlogin.data;

public enum OAuthErrorCode {
    NONE(0),
    CLIENT_USER_CANCEL(1),
    CLIENT_ERROR_NO_CLIENTID(2);

    private final int code;

    OAuthErrorCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
