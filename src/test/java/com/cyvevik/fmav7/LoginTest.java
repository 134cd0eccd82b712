/*
 * Drives the login screen end to end under Robolectric against a local SiteServer. Each test
 * writes the server's address and a fresh download folder into the preferences MainActivity reads,
 * launches the app through AppDriver and opens LoginActivity through the page's NativeCall bridge.
 * The helpers type into fields, click views and pick spinner entries, and most of them end with
 * app.follow(), so screens that were started or finished are handled before the next step. Results
 * are read from MainActivity.userId, the WebView's last loaded URL, the message box text or the
 * latest dialog.
 */
package com.cyvevik.fmav7;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Parcelable;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.cyvevik.fmav7.activitys.LoginActivity;
import com.cyvevik.fmav7.activitys.MainActivity;
import com.cyvevik.fmav7.activitys.webinterfaces.NativeCallJavascriptInterface;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.Status;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;

import stubs.server.SiteServer;

/** Login, join, social sign-in and the login screen's links, each from the page's bridge call. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Holds the posts folder and the download folder; each test gets its own copies.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Handed to the server. joinFormRulesStopAtTheirMessage checks that no .accounts file appears
     * here, as its sign that no join reached the server.
     */
    private File posts;
    private SiteServer server;
    private AppDriver app;
    private MainActivity main;

    @Before
    public void start() throws Exception {
        posts = tmp.newFolder("posts");
        // server.url() from here on is both the site address and the base for the direct posts.
        server = SiteServer.start(0, posts);
        // Must be committed before launch, because MainActivity.onCreate reads SITE_URL and PATH
        // only once; a later write would leave it loading the default site.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("SITE_URL", server.url()).putString("PATH", tmp.newFolder("down").getPath()).commit();
        // userId is static and outlives each test, so it is cleared before the new MainActivity
        // starts.
        MainActivity.userId = "";
        // Resets the shared LocalBroadcastManager, lets the intro's two seconds pass and follows
        // into the main screen.
        app = AppDriver.launch();
        main = app.top(MainActivity.class);
        // The user is on some page of the site when the login screen is asked for.
        webView().loadUrl(server.url() + "/board");
    }

    @After
    public void stop() {
        // Close every screen, so no receiver of this test's MainActivity outlives it in the shared sandbox.
        for (Activity top = app.top(); ; top = app.top()) {
            // Finishes whatever is on top and lets the driver destroy it, which hands results down
            // and resumes the screen below.
            top.finish();
            app.follow();
            // Stops once the screen just closed was the main one; its onDestroy has then
            // unregistered the login receiver.
            if (top == main) break;
        }
        server.stop();
        // These are set only by the social sign-in test; clearing them keeps one test's accounts
        // out of the next.
        System.clearProperty("kakao.account");
        System.clearProperty("naver.account");
        MainActivity.userId = "";
    }

    @Test
    public void joinCreatesTheAccountClosesTheScreenAndReloads() {
        LoginActivity login = open(true);
        join(login, "Tester", "tester", "abc123!@#", "abc123!@#");
        app.waitFor("the join", () -> MainActivity.userId.equals("tester@naver.com"), 10000);
        assertClosedAndShowing(login, server.url());

        // Cleared so the second half starts logged out; the check at the end then shows that the
        // refused join set no user.
        MainActivity.userId = "";
        LoginActivity again = open(true);
        join(again, "tester", "other", "abc123!@#", "abc123!@#");
        app.waitFor("the server's message", () -> message(again).equals("이미 가입된 아이디입니다."), 10000);
        assertSame(again, app.top());
        assertEquals("", MainActivity.userId);
    }

    @Test
    public void emailLoginWithSpinnerOrTypedHost() throws Exception {
        // Accounts are made straight on the server, so this test depends only on the login path.
        post("join.php", "type=join&id=alice&nick=alice&host=daum.net&password=abc123!@");
        post("join.php", "type=join&id=bob&nick=bob&host=my.host&password=xyz789!@");

        LoginActivity login = open(false);
        select(login, R.id.spinner_login_email, 1);
        login(login, "Alice", "wrong1!@");
        // A wrong password keeps the screen open and shows the server's message from
        // requestLogin's failure branch.
        app.waitFor("the server's message", () -> message(login).equals("비밀번호가 일치하지 않습니다."), 10000);
        assertSame(login, app.top());
        login(login, "Alice", "abc123!@");
        app.waitFor("the login", () -> MainActivity.userId.equals("alice@daum.net"), 10000);
        assertClosedAndShowing(login, server.url());

        LoginActivity typed = open(false);
        select(typed, R.id.spinner_login_email, 7);
        type(typed, R.id.editText_login_host, "my.host");
        login(typed, "bob", "xyz789!@");
        app.waitFor("the login", () -> MainActivity.userId.equals("bob@my.host"), 10000);
        assertSame(main, app.top());
    }

    @Test
    public void socialSignInsReachMainActivityAndLogIn() {
        // Naver and Kakao as the chosen host; fields left out fall back as the screen fills them.
        System.setProperty("naver.account", "n77,,");
        LoginActivity login = open(false);
        select(login, R.id.spinner_login_email, 5);
        login(login, "someone", "secret1");
        // The username and password typed above are not what logs in; the social account is.
        assertEquals("naverLogin,n77,n77,n77", social(login, "n77"));

        System.setProperty("kakao.account", "1001,k@ex.com,");
        login = open(false);
        select(login, R.id.spinner_login_email, 6);
        login(login, "someone", "secret1");
        assertEquals("kakaoLogin,1001,k@ex.com,1001", social(login, "k@ex.com"));

        // The three buttons; KakaoTalk installed takes its own sign-in.
        PackageInfo talk = new PackageInfo();
        talk.packageName = "com.kakao.talk";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(talk);
        // Here the email stays empty in the result and the user becomes "1002", the id.
        System.setProperty("kakao.account", "1002,,Kim");
        login = open(false);
        click(login, R.id.button_login_kakao);
        assertEquals("kakaoLogin,1002,,Kim", social(login, "1002"));

        System.setProperty("naver.account", "n78,n@ex.com,Lee");
        login = open(true);
        click(login, R.id.button_join_naver);
        assertEquals("naverLogin,n78,n@ex.com,Lee", social(login, "n@ex.com"));

        login = open(false);
        // A token with both sub and email yields "gee", the part of the email before the @, as
        // both id and nickname.
        google(login, account("{\"sub\":\"g1\",\"email\":\"gee@gmail.com\"}"), null);
        assertEquals("googleLogin,gee,gee@gmail.com,gee", social(login, "gee@gmail.com"));

        login = open(false);
        // With only sub in the token, the id and nickname are "g2" and the email is empty.
        google(login, account("{\"sub\":\"g2\"}"), null);
        assertEquals("googleLogin,g2,,g2", social(login, "g2"));
    }

    @Test
    public void failedOrCancelledSignInLeavesTheScreenOpen() {
        // No kakao.account or naver.account property is set in this test.
        LoginActivity login = open(false);
        click(login, R.id.button_login_kakao);
        click(login, R.id.button_login_naver);
        // A cancelled status with no account comes back as RESULT_CANCELED.
        google(login, null, new Status(GoogleSignInStatusCodes.SIGN_IN_CANCELLED));
        // An ID token that is not header.payload.signature JSON cannot be read.
        google(login, account("not-a-token"), null);
        TextView snackbar = login.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals("Authentication Failed.", snackbar.getText().toString());
        assertEquals("", message(login));
        // Without Google Play services the library's own sign-in screen fails as it does on such a phone.
        click(login, R.id.button_login_google);
        app.waitFor("the message", () -> message(login).startsWith("구글 로그인에 실패했습니다."), 5000);

        // Every failure leaves the login screen on top with no result, so onActivityResult never
        // posts a login.
        assertSame(login, app.top());
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getResultIntent());
        assertEquals("", MainActivity.userId);
    }

    @Test
    public void linksOpenTheirPagesAndTheNumberTheDialer() {
        LoginActivity login = open(false);
        click(login, R.id.textView_login_tel);
        // The phone number is the only link that leaves the app; the dialer intent is taken from
        // the started-activity queue rather than followed.
        Intent dial = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:02-000-0000", dial.getDataString());

        click(login, R.id.button_login_find_id);
        // Type find_id_password: MainActivity loads siteUrl plus "/member/find_id_password" once
        // the driver delivers the result under request code 0.
        assertClosedAndShowing(login, server.url() + "/member/find_id_password");
        // Each link closes the screen, so it is reopened before the next one.
        login = open(true);
        click(login, R.id.button_join_terms_of_use);
        assertClosedAndShowing(login, server.url() + "/company/policy");
        login = open(true);
        click(login, R.id.button_join_privacy_policy);
        assertClosedAndShowing(login, server.url() + "/company/privacy");
        assertEquals("", MainActivity.userId);
    }

    @Test
    public void loginFormRulesStopAtTheirDialog() {
        LoginActivity login = open(false);
        loginRule(login, "", "secret1", "이메일을 입력하세요.");
        loginRule(login, "alice", "", "비밀번호를 입력하세요");
        loginRule(login, "alice", "abc12", "비밀번호는 6자리 이상 입력해주세요");
        // Position 7 with the host field left empty fails on the email rule.
        select(login, R.id.spinner_login_email, 7);
        loginRule(login, "alice", "secret1", "이메일을 입력하세요");
        assertSame(login, app.top());
        assertEquals("", MainActivity.userId);
    }

    @Test
    public void joinFormRulesStopAtTheirMessage() {
        LoginActivity login = open(true);
        // Columns: id, nickname, password, confirmation, expected message. Each row breaks one
        // rule and keeps the rest valid; "abc123!@" is 8 characters, within the 8 to 12 range.
        // "abc12!@" has 7 and "abc123!@abc12" has 13, and the long id has 31.
        String[][] rules = {
                {"", "tester", "abc123!@", "abc123!@", "이메일 아이디을 입력하세요."},
                {"tester", "tester", "", "abc123!@", "비밀번호를 입력하세요"},
                {"tester", "tester", "abc123!@", "", "비밀번호 확인을 입력하세요"},
                {"tester", "", "abc123!@", "abc123!@", "닉네임을 입력하세요"},
                {"tester", "tester", "a1!", "a1!", "비밀번호는 6자리 이상 입력해주세요"},
                {"tester", "tester", "abcdefgh", "abcdefgh", "비밀번호는 영문, 숫자, 특수문자를 포함하여 작성해주세요"},
                {" tester", "tester", "abc123!@", "abc123!@", "이메일 아이디에 공백은 허용되지 않습니다."},
                {"테스터1", "tester", "abc123!@", "abc123!@", "이메일 아이디에 한글은 허용되지 않습니다."},
                {"tes!ter", "tester", "abc123!@", "abc123!@", "이메일 아이디에 특수문자를 사용하실 수 없습니다."},
                {"abc", "tester", "abc123!@", "abc123!@", "이메일 아이디는 4자 이상 입력하셔야 합니다."},
                {"a234567890123456789012345678901", "tester", "abc123!@", "abc123!@", "이메일 아이디는 30자 이상 입력하실 수 없습니다."},
                {"tester", "tester", "abc12!@", "abc12!@", "비밀번호는 8자리 ~ 12자리 이내로 입력해주세요"},
                {"tester", "tester", "abc123!@abc12", "abc123!@abc12", "비밀번호는 8자리 ~ 12자리 이내로 입력해주세요"},
                {"tester", "tester", "ab1! cd2", "ab1! cd2", "비밀번호는 공백없이 입력해주세요"},
                {"tester", "tester", "abc123!@", "abc123!#", "비밀번호가 서로 다릅니다. 다시 입력해주세요"},
                {"tester", "te ster", "abc123!@", "abc123!@", "닉네임에 공백은 허용되지 않습니다"},
                {"tester", "abcdefghi", "abc123!@", "abc123!@", "닉네임은 8자 이하로 입력하셔야 합니다"},
                {"tester", "ㄱㄴ", "abc123!@", "abc123!@", "닉네임에 한글 초성은 사용하실 수 없습니다"},
                {"tester", "ab!", "abc123!@", "abc123!@", "닉네임에 특수문자는 허용되지 않습니다"},
        };
        // All three agreements are ticked here, so only the row's own fault can stop the join.
        for (String[] rule : rules) joinRule(login, rule[0], rule[1], rule[2], rule[3], true, true, true, rule[4]);
        // Each of these three leaves exactly one agreement unticked.
        joinRule(login, "tester", "tester", "abc123!@", "abc123!@", false, true, true, "파일마루 이용약관에 동의 하셔야 가입이 가능합니다");
        joinRule(login, "tester", "tester", "abc123!@", "abc123!@", true, false, true, "파일마루 개인정보 보호정책에 동의 하셔야 가입이 가능합니다");
        joinRule(login, "tester", "tester", "abc123!@", "abc123!@", true, true, false, "14세 이상이라면 14세 이상에 체크해주세요\n파일마루는 14세 미만은 가입이 불가능합니다");
        select(login, R.id.spinner_join_email, 7);
        joinRule(login, "tester", "tester", "abc123!@", "abc123!@", true, true, true, "이메일 호스트를 입력하세요");

        assertSame(login, app.top());
        // None of the rules reached the server.
        assertFalse(new File(posts, ".accounts").exists());
    }

    /**
     * Login rules show a dialog instead of the message box.
     */
    private void loginRule(LoginActivity login, String id, String password, String expected) {
        login(login, id, password);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(expected, dialog != null && dialog.isShowing());
        assertEquals(expected, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Dismissed so that a rule which raised no new dialog fails, since getLatestDialog would
        // return this one, and it is no longer showing.
        dialog.dismiss();
    }

    /**
     * Clears the message box first, so the wait below sees this rule's message and not the
     * previous one. Checkboxes are set directly, so a state can be set without knowing what a tap
     * toggles.
     */
    private void joinRule(LoginActivity login, String id, String nick, String password, String confirm,
                          boolean agree1, boolean agree2, boolean agree14, String expected) {
        ((TextView) login.findViewById(R.id.textView_messagebox_message)).setText("");
        ((CheckBox) login.findViewById(R.id.checkbox_join_agree_1)).setChecked(agree1);
        ((CheckBox) login.findViewById(R.id.checkbox_join_agree_2)).setChecked(agree2);
        ((CheckBox) login.findViewById(R.id.checkbox_Join_14_agree)).setChecked(agree14);
        fill(login, id, nick, password, confirm);
        click(login, R.id.button_join_join);
        app.waitFor(expected, () -> !message(login).isEmpty(), 5000);
        assertEquals(expected, message(login));
    }

    /**
     * top(LoginActivity.class) follows first, so the screen the bridge asked for is pushed; the
     * cast fails if another screen ends up on top.
     */
    private LoginActivity open(boolean join) {
        NativeCallJavascriptInterface bridge = (NativeCallJavascriptInterface) app.bridge("NativeCall");
        if (join) bridge.joinPopUp();
        else bridge.loginPopUp();
        return app.top(LoginActivity.class);
    }

    /** Waits for the social login to log in as userId; answers the result's type,id,email,nickname. */
    private String social(LoginActivity login, String userId) {
        // Waits for the server round trip that MainActivity starts from the login screen's result.
        app.waitFor("the login as " + userId, () -> MainActivity.userId.equals(userId), 10000);
        assertSame(main, app.top());
        // Reads the result the closed login screen left behind.
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        Bundle result = shadowOf(login).getResultIntent().getExtras();
        return String.join(",", result.getString("type"), result.getString("id"), result.getString("email"), result.getString("nickname"));
    }

    /** Taps the Google button and, standing in for the user, hands back what the sign-in returns. */
    private void google(LoginActivity login, Parcelable account, Status status) {
        login.findViewById(R.id.button_login_google).performClick();
        // The intent the Google button started for a result is used to route the answer back to
        // it.
        Intent signIn = shadowOf(login).getNextStartedActivityForResult().intent;
        Intent result = new Intent().putExtra("googleSignInStatus", status != null ? status : Status.RESULT_SUCCESS);
        if (account != null) result.putExtra("googleSignInAccount", account);
        // RESULT_OK goes with an account and RESULT_CANCELED without one; receiveResult calls the
        // login screen's onActivityResult.
        shadowOf(login).receiveResult(signIn, account != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED, result);
        app.follow();
    }

    /** A signed-in Google account whose ID token carries the given payload (unsigned). */
    private static GoogleSignInAccount account(String payload) {
        // URL-safe Base64 without padding, joined as header.payload.signature, gives a JWT-shaped
        // token whose header says alg none.
        java.util.Base64.Encoder b64 = java.util.Base64.getUrlEncoder().withoutPadding();
        // A payload that is not JSON is used as the raw token, which is how the failure test gets
        // an unreadable one.
        String token = payload.startsWith("{")
                ? b64.encodeToString("{\"alg\":\"none\"}".getBytes(UTF_8)) + "." + b64.encodeToString(payload.getBytes(UTF_8)) + ".sig"
                : payload;
        // The token is passed as the second argument.
        return GoogleSignInAccount.zaa("gid", token, null, null, null, null, null, 0L, "gid", new HashSet<>());
    }

    /**
     * Unlike joinRule, this taps the agreement buttons, as a user would.
     */
    private void join(LoginActivity login, String id, String nick, String password, String confirm) {
        fill(login, id, nick, password, confirm);
        click(login, R.id.button_join_agree_1);
        click(login, R.id.button_join_agree_2);
        click(login, R.id.button_Join_14_agree);
        click(login, R.id.button_join_join);
    }

    private void fill(LoginActivity login, String id, String nick, String password, String confirm) {
        type(login, R.id.editText_join_id, id);
        type(login, R.id.edittext_join_nickname, nick);
        type(login, R.id.editText_join_password, password);
        type(login, R.id.editText_join_password_confirm, confirm);
    }

    private void login(LoginActivity login, String id, String password) {
        type(login, R.id.editText_login_id, id);
        type(login, R.id.editText_login_password, password);
        click(login, R.id.button_login_login);
    }

    private void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Handles any screen the click started or finished.
        app.follow();
    }

    private void select(Activity activity, int id, int position) {
        ((Spinner) activity.findViewById(id)).setSelection(position);
        app.follow();
    }

    private String message(Activity activity) {
        // The message box LoginActivity writes its own rule messages and the server's replies
        // into.
        return ((TextView) activity.findViewById(R.id.textView_messagebox_message)).getText().toString();
    }

    private WebView webView() {
        return main.findViewById(R.id.webView);
    }

    private void assertClosedAndShowing(LoginActivity login, String url) {
        assertSame(main, app.top());
        // isDestroyed shows that the driver took the finished screen down, not just that finish
        // was asked.
        assertTrue(login.isDestroyed());
        assertEquals(url, shadowOf(webView()).getLastLoadedUrl());
    }

    /** Creates an account on the server as another phone would. */
    private void post(String page, String form) throws Exception {
        // Same path that MainActivity.requestLogin posts to, with a form body written by hand.
        HttpURLConnection http = (HttpURLConnection) new URL(server.url() + "/proInclude/android/" + page).openConnection();
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            out.write(form.getBytes(UTF_8));
        }
        // Only checks the HTTP status; the JSON result of the join is not read.
        assertEquals(200, http.getResponseCode());
        http.disconnect();
    }
}
