// Stand-in for the Naver login SDK, which no registry here serves: only the members the login
// screen calls. The signed-in Naver account of a run is the system property "naver.account"
// ("id,email,nickname"; email and nickname may be left empty); with none, a sign-in fails as
// cancelled by the user. requestApi answers the profile address from that account.
package com.nhn.android.naverlogin;

import android.app.Activity;
import android.content.Context;

import com.nhn.android.naverlogin.data.OAuthErrorCode;

import org.json.JSONException;
import org.json.JSONObject;

public final class OAuthLogin {
    private static final OAuthLogin INSTANCE = new OAuthLogin();
    private static final String PROFILE_URL = "https://openapi.naver.com/v1/nid/me";
    private String clientId;
    private String accessToken;
    private OAuthErrorCode lastErrorCode = OAuthErrorCode.NONE;

    public static OAuthLogin getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String clientId, String clientSecret, String clientName) {
        this.clientId = clientId;
    }

    public void startOauthLoginActivity(Activity activity, OAuthLoginHandler handler) {
        String[] account = System.getProperty("naver.account", "").split(",", -1);
        if (clientId == null) {
            lastErrorCode = OAuthErrorCode.CLIENT_ERROR_NO_CLIENTID;
        } else if (account[0].isEmpty()) {
            lastErrorCode = OAuthErrorCode.CLIENT_USER_CANCEL;
        } else {
            lastErrorCode = OAuthErrorCode.NONE;
        }
        accessToken = lastErrorCode == OAuthErrorCode.NONE ? "naver-" + account[0] : null;
        handler.sendEmptyMessage(accessToken != null ? 1 : 0);
    }

    public String getAccessToken(Context context) {
        return accessToken;
    }

    public String requestApi(Context context, String accessToken, String url) {
        String[] account = System.getProperty("naver.account", "").split(",", -1);
        if (!PROFILE_URL.equals(url) || accessToken == null || !accessToken.equals("naver-" + account[0])) {
            return "{\"resultcode\":\"024\",\"message\":\"Authentication failed\"}";
        }
        try {
            JSONObject response = new JSONObject().put("id", account[0]);
            if (account.length > 1 && !account[1].isEmpty()) {
                response.put("email", account[1]);
            }
            if (account.length > 2 && !account[2].isEmpty()) {
                response.put("nickname", account[2]);
            }
            return new JSONObject().put("resultcode", "00").put("message", "success")
                    .put("response", response).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public OAuthErrorCode getLastErrorCode(Context context) {
        return lastErrorCode;
    }

    public String getLastErrorDesc(Context context) {
        return lastErrorCode.name();
    }
}
