/*
 * Drives a combined sign-in and sign-up screen and reports what happened to the rest of the app in
 * one of two ways. Email login and join send local broadcasts and leave the screen open. Kakao,
 * Naver and Google logins, and the links for find-ID, terms and privacy, end the activity with a
 * result Intent whose "type" extra names the outcome. onCreate sets up the SDKs once and hands the
 * same Naver module and Google client to every button lambda. The screen closes on ACTION_FINISH,
 * and it shows Utility messages only between onResume and onPause.
 */
package com.cyvevik.fmav7.activitys;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.kakao.sdk.auth.LoginClient;
import com.kakao.sdk.common.KakaoSdk;
import com.kakao.sdk.user.UserApiClient;
import com.kakao.sdk.user.model.User;
import com.cyvevik.fmav7.R;
import com.cyvevik.fmav7.activitys.utility.Utility;
import com.cyvevik.fmav7.databinding.ActivityLoginBinding;
import com.nhn.android.naverlogin.OAuthLogin;
import com.nhn.android.naverlogin.OAuthLoginHandler;
import com.orhanobut.logger.Logger;

import java.util.Locale;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Social-login results arrive on SDK callbacks and always go through one of the finishWith*
 * methods. Validation failures either show a dialog (login) or send a message broadcast (join),
 * and focus the offending field.
 */
public class LoginActivity extends AppCompatActivity {
    /**
     * Any component in the process that sends this action through LocalBroadcastManager closes the
     * screen. The receiver is registered in onCreate and removed in onDestroy, so it is live for
     * the whole lifetime of the activity.
     */
    public static final String ACTION_FINISH = "com.cyvevik.fmav7.activitys.LoginActivity.FINISH";
    private final FinishBroadcastReceiver finishBroadcastReceiver = new FinishBroadcastReceiver();
    /**
     * Registered only while resumed, so Utility.sendShowMessageBroadcast calls are shown only
     * while the screen is in the foreground. The join form relies on this for all of its error
     * messages.
     */
    private final Utility.ShowMessageBroadcastReceiver showMessageBroadcastReceiver = new Utility.ShowMessageBroadcastReceiver(this);
    private ActivityLoginBinding binding;

    /**
     * Captured from the two tab buttons before any tab switch. The login button's starting
     * background becomes the "active" look and the join button's becomes the "inactive" one. The
     * tab methods then swap these two instances between the buttons.
     */
    private Drawable tabActiveDrawable = null;
    private Drawable tabInActiveDrawable = null;

    /**
     * Parallel arrays indexed by spinner position. Keys only decide which position is the last
     * (custom host) entry, and values supply the host string. Both click handlers refuse to run if
     * their lengths differ.
     */
    private String[] emailListKey;
    private String[] emailListValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Failure to lock the orientation is only printed, and setup continues.
        try {
            // 세로 방향 고정
            setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 로그인 액티비티가 종료하는 브로드케스트 받을 준비..
        LocalBroadcastManager.getInstance(this).registerReceiver(finishBroadcastReceiver,
                new IntentFilter(ACTION_FINISH));

        // 카카오톡 초기화
        KakaoSdk.init(this, "YOUR_KAKAO_APP_KEY");

        // 네이버 로그인 초기화
        OAuthLogin naverLoginModule = initNaverLogin();

        //구글 로그인 초기화
        GoogleSignInClient googleSignInClient = initGoogleLogin();

        // layout binding
        binding = ActivityLoginBinding.inflate(getLayoutInflater());

        // tab 의 기본 배경 백업..
        tabActiveDrawable = binding.buttonTabLogin.getBackground();
        // Must run before enableDefaultUI, because tabLoginClick reassigns these backgrounds.
        // Reading them afterwards would capture the already swapped drawables.
        tabInActiveDrawable = binding.buttonTabJoin.getBackground();

        // spinner key와 value 들 백업..
        emailListKey = getResources().getStringArray(R.array.emailListKey);
        // Loaded before the spinner listeners are attached, because onItemSelected reads
        // emailListKey.length.
        emailListValue = getResources().getStringArray(R.array.emailListValue);

        // UI 의 기본 상태 설정..
        enableDefaultUI();

        // 루트 클릭하면 닫히도록 구현..
        binding.root.setOnClickListener((item) -> finish());

        // 클로즈 버튼 이벤트 구현..
        binding.imageButtonClose.setOnClickListener((item) -> finish());

        // 로그인 탭 버튼 클릭 이벤트 구현..
        binding.buttonTabLogin.setOnClickListener((item) -> tabLoginClick());

        // 가입 탭 버튼 클릭 이벤트 구현..
        binding.buttonTabJoin.setOnClickListener((item) -> tabJoinClick());

        // 기억하기 버튼 구현..
        binding.buttonLoginKeepLogin.setOnClickListener((item) -> binding.checkBoxLoginKeepLogin.setChecked(!binding.checkBoxLoginKeepLogin.isChecked()));

        // 가입 항목 버튼 클릭 구현하기.
        binding.buttonJoinAgree1.setOnClickListener((item) -> binding.checkboxJoinAgree1.setChecked(!binding.checkboxJoinAgree1.isChecked()));
        // Each label button just flips its checkbox. checkJoinForm reads only the checkboxes, so
        // the buttons and the boxes stay in step.
        binding.buttonJoinAgree2.setOnClickListener((item) -> binding.checkboxJoinAgree2.setChecked(!binding.checkboxJoinAgree2.isChecked()));
        binding.buttonJoin14Agree.setOnClickListener((item) -> binding.checkboxJoin14Agree.setChecked(!binding.checkboxJoin14Agree.isChecked()));

        // ID / 암호 찾기 버튼 구현..
        binding.buttonLoginFindId.setOnClickListener((item) -> finishWithFindIdPassword());

        // 카카오톡 로그인 버튼 구현.. 로그인 화면에서
        binding.buttonLoginKakao.setOnClickListener((item) -> kakaoLogin());

        // 네이버 과 로그인 버튼 구현.. 로그인 화면에서
        binding.buttonLoginNaver.setOnClickListener((item) -> loginWithNaver(naverLoginModule));

        // 구글 로그인 버튼 구현.. 로그인 화면에서
        binding.buttonLoginGoogle.setOnClickListener((item) -> loginWithGoogle(googleSignInClient));

        // 카카오 톡 가입 버튼 구현.. 가입 화면에서
        binding.buttonJoinKakao.setOnClickListener((item) -> kakaoLogin());

        // 네이버 로그인 버튼 구현.. 가입 화면에서
        binding.buttonJoinNaver.setOnClickListener((item) -> loginWithNaver(naverLoginModule));

        // 구글 로그인 버튼 구현.. 가입 화면에서
        binding.buttonJoinGoogle.setOnClickListener((item) -> loginWithGoogle(googleSignInClient));

        // 로그인 버튼 구현
        binding.buttonLoginLogin.setOnClickListener((item) -> buttonLoginLoginClick());

        // 가입 버튼 클릭 구현
        binding.buttonJoinJoin.setOnClickListener((item) -> joinButtonClick());

        // 이용약관 버튼 클릭 구현..
        binding.buttonJoinTermsOfUse.setOnClickListener((item) -> finishWithJoinTermsOfUse());

        // 개인정보 정책 버튼 클리 구현..
        binding.buttonJoinPrivacyPolicy.setOnClickListener((item) -> finishJoinPrivacyPolicy());

        // 로그인 스피너 초기 선택 항목 설정..
        binding.spinnerLoginEmail.setSelection(0, false);
        // The listener only ever switches from the spinner to free-text host entry, and it never
        // brings the spinner back. After that, getHostLogin and getJoinHost read the text field,
        // because they test the spinner root for GONE.
        binding.spinnerLoginEmail.setOnItemSelectedListener(
                new SpinnerOnItemSelectedListener(binding.linearLayoutLoginSpinnerRoot, binding.editTextLoginHost));

        // 가입 스피너 선택 이벤트 설정..
        binding.spinnerJoinEmail.setOnItemSelectedListener(
                new SpinnerOnItemSelectedListener(binding.linearLayoutJoinSpinnerRoot, binding.editTextJoinHost));

        // 전화번호 클릭 이벤트..
        binding.textViewLoginTel.setOnClickListener((item) -> {
            try {
                // Builds a tel: URI from whatever the label displays and opens the dialer with it,
                // without placing a call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + binding.textViewLoginTel.getText().toString()));
                startActivity(intent);
            } catch (RuntimeException e) {
                // Catches RuntimeException, which covers ActivityNotFoundException on devices with
                // no dialer, so a tap never crashes the screen.
                e.printStackTrace();
            }
        });

        // 가입 요청으로 열렸으면 가입 탭을 표시..
        Intent intent = getIntent();
        if (null != intent) {
            // Runs after enableDefaultUI, so a caller passing join=true overrides the default
            // login tab. A missing extra keeps the login tab.
            if (intent.getBooleanExtra("join", false)) {
                tabJoinClick();
            }
        }

        // 레이아웃 활성화..
        setContentView(binding.root);
    }

    /**
     * @Description 로그인 액티비티가 종료하는 조건을 주는 브로드캐스트 수신기..
     */
    class FinishBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Goes through the overridden finish(), so a broadcast-triggered close also has no
            // exit animation.
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate. Skipping it would leave the receiver, and
        // through it this activity, held by LocalBroadcastManager.
        super.onDestroy();

        // 로컬 브로드캐스트 해제하기..
        LocalBroadcastManager.getInstance(this).unregisterReceiver(finishBroadcastReceiver);
    }

    @Override
    protected void onResume() {
        // Re-registered on every resume because onPause removes it. Registration and removal must
        // stay paired so the receiver is never added twice.
        super.onResume();

        // 브로드 캐스트 등록..
        LocalBroadcastManager.getInstance(this).registerReceiver(showMessageBroadcastReceiver,
                new IntentFilter(Utility.ACTION_SHOW_MESSAGE));
    }

    @Override
    protected void onPause() {
        super.onPause();

        LocalBroadcastManager.getInstance(this).unregisterReceiver(showMessageBroadcastReceiver);
    }

    /************************************************************
     * Kakao Login
     ************************************************************/
    private void loginWithKakaoTalk() {
        // Uses the Kakao app flow with request code 10012. Errors and a null token are both routed
        // into the catch, where they are only printed, so a failed login leaves the screen open
        // without any message.
        LoginClient.getInstance().loginWithKakaoTalk(this, 10012, (oAuthToken, throwable) -> {
            try {
                if (throwable != null) {
                    // Rethrowing lets one catch block handle SDK errors, a missing token and
                    // anything checkUserApiClient throws.
                    throw throwable;
                }

                if (oAuthToken == null) {
                    throw new NullPointerException();
                }

                checkUserApiClient();
            } catch (Throwable e) {
                e.printStackTrace();
            }

            // The SDK callback's functional type needs a return value; nothing reads it, so null
            // is returned.
            return null;
        });
    }

    /**
     * Same flow as loginWithKakaoTalk, but it signs in through the Kakao account, with no request
     * code. kakaoLogin picks this path when the app login is unavailable.
     */
    private void loginWithKakaoAccount() {
        LoginClient.getInstance().loginWithKakaoAccount(this, (oAuthToken, throwable) -> {
            try {
                if (throwable != null) {
                    throw throwable;
                }

                if (oAuthToken == null) {
                    throw new NullPointerException();
                }

                checkUserApiClient();
            } catch (Throwable e) {
                e.printStackTrace();
            }

            return null;
        });
    }

    /**
     * Second step of both Kakao paths: once a token exists, fetches the signed-in user's profile.
     * A non-null user ends the activity through finishWithKakao with RESULT_OK.
     */
    private void checkUserApiClient() {
        UserApiClient.getInstance().me((user, throwable) -> {
            try {
                if (throwable != null) {
                    throw throwable;
                }

                if (user == null) {
                    throw new NullPointerException();
                }

                finishWithKakao(user);
            } catch (Throwable e) {
                e.printStackTrace();
            }

            return null;
        });
    }

    /************************************************************
     * Utility Code
     ************************************************************/
    private void alertDialogMessageShow(String message) {
        // Used only by the login form. The join form reports errors through Utility broadcasts
        // instead.
        new AlertDialog.Builder(this)
                .setTitle("파일마루")
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /************************************************************
     * 구글 로그인
     ************************************************************/
    private GoogleSignInClient initGoogleLogin() {
        // Configure Google Sign In
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();
        // The requested ID token is what onActivityResult later passes to
        // GoogleAuthProvider.getCredential to sign in to Firebase. The email scope is what lets
        // finishWithGoogle usually derive the id from the address.
        return GoogleSignIn.getClient(this, gso);
    }

    /**
     * @Description 네이버 로그인..
     */
    private static class NaverOAuthLoginHandler extends OAuthLoginHandler {
        /**
         * Holds the activity and module so that run() can read the token and deliver the profile
         * back to this screen.
         */
        private final LoginActivity activity;
        private final OAuthLogin naverLoginModule;

        private NaverOAuthLoginHandler(LoginActivity activity, OAuthLogin naverLoginModule, Looper looper) {
            // The main looper passed by loginWithNaver makes run() execute on the UI thread.
            super(looper);

            this.activity = activity;
            this.naverLoginModule = naverLoginModule;
        }

        @Override
        public void run(boolean success) {
            if (success) {
                // The profile request is a network call, which Android does not allow on the main
                // thread, so it runs on a fresh thread.
                new Thread(() -> {
                    try {
                        String accessToken = naverLoginModule.getAccessToken(activity);
                        String url = "https://openapi.naver.com/v1/nid/me";
                        String strJSON = naverLoginModule.requestApi(activity, accessToken, url);

                        final JSONObject jsonObject = new JSONObject(strJSON);
                        // Only result code "00" is handled. Any other code ends the thread
                        // silently and leaves the screen open.
                        String resultcode = jsonObject.getString("resultcode");

                        // 요청 결과를 파싱한다.
                        if (resultcode.equals("00")) {
                            final JSONObject response = jsonObject.getJSONObject("response");

                            if (response.has("id")) {
                                // id 값 추출하기..
                                activity.finishWithNaver(response);
                            } else {
                                throw new IllegalArgumentException("can not found ID");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }).start();
            } else {
                // On failure only the SDK's last error code and description are logged. The user
                // gets no message and stays on this screen.
                final int code = naverLoginModule.getLastErrorCode(activity).getCode();
                final String errorDesc = naverLoginModule.getLastErrorDesc(activity);
                Log.e("LoginActivity", "naverLoginModule code = " + code);
                Log.e("LoginActivity", "naverLoginModule errorCode = " + errorDesc);
            }
        }
    }

    private OAuthLogin initNaverLogin() {
        // Returns the process-wide singleton. buttonLoginLoginClick later calls getInstance()
        // again and receives this same initialised module.
        OAuthLogin naverLoginModule = OAuthLogin.getInstance();

        naverLoginModule.init(
                LoginActivity.this
                , "YOUR_NAVER_CLIENT_ID"
                , "YOUR_NAVER_CLIENT_SECRET"
                , "파일마루"
        );
        return naverLoginModule;
    }

    private void loginWithNaver(OAuthLogin naverLoginModule) {
        Logger.d("loginWithNaver");

        // A new handler is made per attempt, each bound to the main looper, and the SDK runs its
        // login screen and then calls run(success).
        naverLoginModule.startOauthLoginActivity(
                this,
                new NaverOAuthLoginHandler(this, naverLoginModule, Looper.getMainLooper()));
    }

    /************************************************************
     * 구글 로그인
     ************************************************************/
    private void loginWithGoogle(GoogleSignInClient googleSignInClient) {
        // 구글 로그인 창 띄우기
        Intent signInIntent = googleSignInClient.getSignInIntent();
        // Must equal the local RC_SIGN_IN in onActivityResult. The two are separate locals, so
        // changing one without the other stops Google results from being handled.
        int RC_SIGN_IN = 0;

        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    /************************************************************
     * 로그인 / 가입 구현
     ************************************************************/
    private void buttonLoginLoginClick() {
        // Flow: check the arrays, normalise and validate the input, clear the password field, then
        // route by host. Every exception is only printed, so a failure here looks like a button
        // that does nothing.
        try {
            // 두개의 배열을 갖고 있으므로, 값 비교가 안맞는 경우는 문제가 된다.
            if (emailListKey.length != emailListValue.length) {
                // Mismatched key/value arrays would misindex the host lookup, so the whole login
                // is abandoned through the catch below.
                throw new IllegalStateException();

            }

            // id와 password를 조사해서 null 이나 빈값 체크하기..
            String id = binding.editTextLoginId.getText().toString().toLowerCase(Locale.ROOT);
            // Writes the lowercased id back so the field shows exactly what will be sent. For
            // example, "MyName" becomes "myname".
            binding.editTextLoginId.setText(id);

            String password = binding.editTextLoginPassword.getText().toString();

            // Runs before the password field is cleared, so on a validation failure the user keeps
            // what they typed.
            if (!checkLoginForm(id, password)) {
                return;
            }

            // A boxed Boolean, so the later putExtra call binds to the Serializable overload. The
            // stored value is still a Boolean.
            Boolean isAutoLogin = binding.checkBoxLoginKeepLogin.isChecked();
            String host = getHostLogin();

            // 패스워드 창은 보안을 위해서 완전히 지워 버리자..
            binding.editTextLoginPassword.setText("");

            // 호스트에 따라 로그인 처리 분기..
            switch (host) {
                // Matches only when the resolved host string is exactly "naver" or "kakao". The
                // typed id and password are then ignored, and the matching social login starts
                // instead.
                case "naver":
                    loginWithNaver(OAuthLogin.getInstance());
                    break;

                case "kakao":
                    kakaoLogin();
                    break;

                default:
                    // Every other host is sent as an email login broadcast. This screen stays open
                    // until something finishes it.
                    sendBroadcastWithLogin(id, host, password, isAutoLogin);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks in a fixed order and stops at the first failure with a dialog and focus. For example,
     * id "abc" with password "12345" passes the first two checks and fails the 6-character
     * minimum.
     */
    private boolean checkLoginForm(String id, String password) {
        // 아이디 암호 체크하기
        if (id.isEmpty()) {
            alertDialogMessageShow("이메일을 입력하세요.");

            // id 입력창으로 포커싱..
            binding.editTextLoginId.requestFocus();
            return false;
        }

        if (password.isEmpty()) {
            alertDialogMessageShow("비밀번호를 입력하세요");

            binding.editTextLoginPassword.requestFocus();
            return false;
        }

        if (password.length() < 6) {
            alertDialogMessageShow("비밀번호는 6자리 이상 입력해주세요");

            // 패스워드 입력창으로 포커싱..
            binding.editTextLoginPassword.requestFocus();
            return false;
        }

        // GONE means the spinner listener switched to custom-host mode, so the typed host must be
        // non-empty.
        if (binding.linearLayoutLoginSpinnerRoot.getVisibility() == View.GONE) {
            if (binding.editTextLoginHost.getText().toString().isEmpty()) {
                alertDialogMessageShow("이메일을 입력하세요");

                // 사용자 지정 호스트 암호창으로 포커 싱..
                binding.editTextLoginHost.requestFocus();
                return false;
            }
        }

        return true;
    }

    private void joinButtonClick() {
        // Password and nickname are read before validation, while the id is read only after
        // checkJoinForm succeeds.
        String password = binding.editTextJoinPassword.getText().toString();
        String nickname = binding.edittextJoinNickname.getText().toString();


        try {
            // 두개의 배열을 갖고 있으므로, 값 비교가 안맞는 경우는 문제가 된다.
            if (emailListKey.length != emailListValue.length) {
                throw new IllegalStateException();
            }

            if (!checkJoinForm()) {
                return;
            }

            // Lowercased after validation, so checkJoinForm sees the original case. Its patterns
            // accept both cases, so the outcome is the same.
            String id = binding.editTextJoinId.getText().toString().toLowerCase(Locale.ROOT);
            binding.editTextJoinId.setText(id);

            String host = getJoinHost();

            sendBroadcastWithJoin(id, nickname, host, password);

            // Both password fields are cleared only after the join broadcast has gone out. Failed
            // validations clear them only in the checks that do so themselves.
            binding.editTextJoinPassword.setText("");
            binding.editTextJoinPasswordConfirm.setText("");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @Description 가입 브로드 캐스트 전달..
     */
    private void sendBroadcastWithJoin(String id, String nickname, String host, String password) {
        // Sent to MainActivity.ACTION_JOIN receivers. Unlike the social paths, this does not set a
        // result or finish the activity.
        Intent intent = new Intent(MainActivity.ACTION_JOIN);
        intent.putExtra("type", "join");
        intent.putExtra("id", id);
        intent.putExtra("nick", nickname);
        intent.putExtra("host", host);
        intent.putExtra("password", password);

        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private String getJoinHost() {
        String host;

        if (binding.linearLayoutJoinSpinnerRoot.getVisibility() == View.GONE) {
            host = binding.editTextJoinHost.getText().toString();
        } else {
            // The spinner position indexes the value array directly. Callers ensure both arrays
            // have the same length before this runs.
            host = emailListValue[binding.spinnerJoinEmail.getSelectedItemPosition()];
        }

        return host;
    }

    /**
     * Returns true only if every check passes, in this order: empty fields, password strength,
     * consents, custom host, id format, password length and spaces, confirmation, then nickname.
     * Each failure sends a message broadcast, focuses a field and returns false.
     */
    private boolean checkJoinForm() {
        String id = binding.editTextJoinId.getText().toString();
        String password = binding.editTextJoinPassword.getText().toString();
        String passwordConfirm = binding.editTextJoinPasswordConfirm.getText().toString();
        String nickname = binding.edittextJoinNickname.getText().toString();

        // Matches leading or trailing whitespace only; whitespace inside the id is not matched by
        // this pattern.
        Pattern space_pattern_start = Pattern.compile("^\\s+|\\s+$");
        // Matches any character outside ASCII letters, digits and the listed symbols, so Hangul
        // and any other non-ASCII character is rejected.
        Pattern korean_pattern = Pattern.compile("[^a-zA-Z0-9`~!@#$%^&*\\-_+.]");
        // Together with the previous pattern, this leaves ids made only of letters, digits, '-',
        // '_', '+' and '.'. For example, "abc.d_1" passes and "abc@d" fails at the
        // special-character check.
        Pattern special_pattern = Pattern.compile("[`~!@#$%^&*|\\\\'\";:/?]");
        Pattern space_pattern = Pattern.compile("[\\s]");
        // Matches standalone Hangul consonant letters; full Hangul syllables fall outside this
        // range.
        Pattern consonant_pattern_nick = Pattern.compile("[ㄱ-ㅎ]");

        // 이메일 및 간단한 이용자 정보 체크하기..
        if (id.isEmpty()) {
            Utility.sendShowMessageBroadcast(this, "이메일 아이디을 입력하세요.");

            // id 입력창으로 포커싱..
            binding.editTextJoinId.requestFocus();
            return false;
        }

        if (password.isEmpty()) {
            Utility.sendShowMessageBroadcast(this, "비밀번호를 입력하세요");

            binding.editTextJoinPassword.requestFocus();
            return false;
        }

        if (passwordConfirm.isEmpty()) {
            Utility.sendShowMessageBroadcast(this, "비밀번호 확인을 입력하세요");

            binding.editTextJoinPasswordConfirm.requestFocus();
            return false;
        }

        if (nickname.isEmpty()) {
            Utility.sendShowMessageBroadcast(this, "닉네임을 입력하세요");

            binding.edittextJoinNickname.requestFocus();
            return false;
        }

        // 암호를 검사해서 최소 6자리 이상에 조합 임포트 하기..
        if (password.length() < 6) {
            Utility.sendShowMessageBroadcast(this, "비밀번호는 6자리 이상 입력해주세요");

            // 패스워드 입력창으로 포커싱..
            binding.editTextJoinPassword.requestFocus();
            return false;
        } else {
            // 조합은 다음 기준을 지킵니다.
            Pattern pattern = Pattern.compile("([0-9].*[!,@,#,^,&,*,(,)])|([!,@,#,^,&,*,(,)].*[0-9])");
            Matcher matcher = pattern.matcher(password);

            // A Latin letter is also required, so "1234!@" fails even though the pattern above
            // matches it.
            if (!matcher.find() || !Pattern.compile("[a-zA-Z]").matcher(password).find()) {
                Utility.sendShowMessageBroadcast(this, "비밀번호는 영문, 숫자, 특수문자를 포함하여 작성해주세요");

                binding.editTextJoinPassword.requestFocus();
                return false;
            }
        }

        // 약관 동의를 받아서 모두 동의가 되지 않으면 가입 처리를 막자
        if (!binding.checkboxJoinAgree1.isChecked()) {
            Utility.sendShowMessageBroadcast(this, "파일마루 이용약관에 동의 하셔야 가입이 가능합니다");

            binding.buttonJoinAgree1.requestFocus();
            return false;
        }

        // 약관 동의를 받아서 모두 동의가 되지 않으면 가입 처리를 막자
        if (!binding.checkboxJoinAgree2.isChecked()) {
            Utility.sendShowMessageBroadcast(this, "파일마루 개인정보 보호정책에 동의 하셔야 가입이 가능합니다");

            binding.buttonJoinAgree2.requestFocus();
            return false;
        }

        // 약관 동의를 받아서 모두 동의가 되지 않으면 가입 처리를 막자
        if (!binding.checkboxJoin14Agree.isChecked()) {
            Utility.sendShowMessageBroadcast(this, "14세 이상이라면 14세 이상에 체크해주세요<br/>파일마루는 14세 미만은 가입이 불가능합니다");

            binding.buttonJoin14Agree.requestFocus();
            return false;
        }

        // 호스트 지정 창을 검사해서 null 이면 선택 될 수 없도록 하자
        if (binding.linearLayoutJoinSpinnerRoot.getVisibility() == View.GONE) {
            if (binding.editTextJoinHost.getText().toString().isEmpty()) {
                Utility.sendShowMessageBroadcast(this, "이메일 호스트를 입력하세요");

                // 사용자 지정 호스트 암호창으로 포커 싱..
                binding.editTextJoinHost.requestFocus();
                return false;
            }
        }

        // id 조합 검사 하기.
        if (space_pattern_start.matcher(id).find()) {
            Utility.sendShowMessageBroadcast(this, "이메일 아이디에 공백은 허용되지 않습니다.");
            binding.editTextJoinId.requestFocus();
            return false;
        }

        if (korean_pattern.matcher(id).find()) {
            Utility.sendShowMessageBroadcast(this, "이메일 아이디에 한글은 허용되지 않습니다.");
            binding.editTextJoinId.requestFocus();
            return false;
        }

        if (special_pattern.matcher(id).find()) {
            Utility.sendShowMessageBroadcast(this, "이메일 아이디에 특수문자를 사용하실 수 없습니다.");
            binding.editTextJoinId.requestFocus();
            return false;
        }

        // The id must be between 4 and 30 characters inclusive. For example, "abc" fails here and
        // a 30-character id passes.
        if (id.length() < 4) {
            Utility.sendShowMessageBroadcast(this, "이메일 아이디는 4자 이상 입력하셔야 합니다.");
            binding.editTextJoinId.requestFocus();
            return false;
        }

        if (id.length() > 30) {
            Utility.sendShowMessageBroadcast(this, "이메일 아이디는 30자 이상 입력하실 수 없습니다.");
            binding.editTextJoinId.requestFocus();
            return false;
        }

        // 암호 검사 하기..
        if (password.length() < 8 || password.length() > 12) {
            Utility.sendShowMessageBroadcast(this, "비밀번호는 8자리 ~ 12자리 이내로 입력해주세요");
            binding.editTextJoinPassword.setText("");
            binding.editTextJoinPassword.requestFocus();
            return false;
        }

        if (space_pattern.matcher(password).find()) {
            Utility.sendShowMessageBroadcast(this, "비밀번호는 공백없이 입력해주세요");
            binding.editTextJoinPassword.setText("");
            binding.editTextJoinPassword.requestFocus();
            return false;
        }

        // 암호를 두번 입력하게 해서 암호가 같지 않으면 오류 해야 한다.
        if (!password.equals(passwordConfirm)) {
            Utility.sendShowMessageBroadcast(this, "비밀번호가 서로 다릅니다. 다시 입력해주세요");
            binding.editTextJoinPassword.setText("");
            binding.editTextJoinPasswordConfirm.setText("");
            binding.editTextJoinPassword.requestFocus();
            return false;
        }

        // 닉네임 조합 검사하기..
        {
            // Nickname rules: no whitespace, at most 8 UTF-16 characters, no standalone
            // consonants, and none of the id's special characters.
            if (space_pattern.matcher(nickname).find()) {
                Utility.sendShowMessageBroadcast(this, "닉네임에 공백은 허용되지 않습니다");
                binding.edittextJoinNickname.requestFocus();
                return false;
            }

            if (nickname.length() > 8) {
                Utility.sendShowMessageBroadcast(this, "닉네임은 8자 이하로 입력하셔야 합니다");
                binding.edittextJoinNickname.requestFocus();
                return false;
            }

            if (consonant_pattern_nick.matcher(nickname).find()) {
                Utility.sendShowMessageBroadcast(this, "닉네임에 한글 초성은 사용하실 수 없습니다");
                binding.edittextJoinNickname.requestFocus();
                return false;
            }

            if (special_pattern.matcher(nickname).find()) {
                Utility.sendShowMessageBroadcast(this, "닉네임에 특수문자는 허용되지 않습니다");
                binding.edittextJoinNickname.requestFocus();
                return false;
            }
        }
        return true;
    }

    private String getHostLogin() {
        String host;

        // Mirrors getJoinHost, but for the login tab's spinner and host field.
        if (binding.linearLayoutLoginSpinnerRoot.getVisibility() == View.GONE) {
            host = binding.editTextLoginHost.getText().toString();
        } else {
            host = emailListValue[binding.spinnerLoginEmail.getSelectedItemPosition()];
        }

        return host;
    }

    /************************************************************
     * 로그인、가입 탭 구현 Utility
     ************************************************************/

    /**
     * @Description 가입 탭 클릭 이벤트 구현..
     */
    private void tabJoinClick() {
        // Hides the login form, and gives the join button the original login-tab background with
        // dark text. The login button gets the inactive background with white text.
        binding.loginTab.setVisibility(View.GONE);
        binding.joinTab.setVisibility(View.VISIBLE);

        // 탭 스타일 설정..
        binding.buttonTabLogin.setBackground(tabInActiveDrawable);
        binding.buttonTabJoin.setBackground(tabActiveDrawable);

        // 글 자색 변경
        binding.buttonTabLogin.setTextColor(Color.parseColor("#FFFFFF"));
        binding.buttonTabJoin.setTextColor(Color.parseColor("#333333"));
    }

    /**
     * @Description 로그인、가입 탭 클릭 구현..
     */
    private void tabLoginClick() {
        // Exact reverse of tabJoinClick. It restores each button's original background, which is
        // how enableDefaultUI produces the starting look.
        binding.loginTab.setVisibility(View.VISIBLE);
        binding.joinTab.setVisibility(View.GONE);

        // 탭 스타일 설정..
        binding.buttonTabLogin.setBackground(tabActiveDrawable);
        binding.buttonTabJoin.setBackground(tabInActiveDrawable);

        // 글 자색 설정
        binding.buttonTabLogin.setTextColor(Color.parseColor("#333333"));
        binding.buttonTabJoin.setTextColor(Color.parseColor("#FFFFFF"));
    }

    /**
     * @Description 스피너 클릭 이벤트 구현.. 마지막 항목을 고르면 호스트 직접 입력창을 표시
     */
    class SpinnerOnItemSelectedListener implements AdapterView.OnItemSelectedListener {
        /**
         * The spinner container to hide and the host field to show. One listener instance is made
         * for the login pair and another for the join pair.
         */
        private final View spinnerRoot;
        private final View hostEditText;

        SpinnerOnItemSelectedListener(View spinnerRoot, View hostEditText) {
            this.spinnerRoot = spinnerRoot;
            this.hostEditText = hostEditText;
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Only the last position switches modes. For example, with 5 keys, position 4 hides
            // the spinner and shows the host field, and positions 0 to 3 change nothing here.
            if (emailListKey.length - 1 == position) {
                spinnerRoot.setVisibility(View.GONE);
                hostEditText.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    /**
     * @Description 기본 UI 구현..
     */
    private void enableDefaultUI() {
        // 로그인 tab이 기본을 활성화
        tabLoginClick();
    }

    /************************************************************
     * Utility for finish()
     ************************************************************/
    private void finishWithFindIdPassword() {
        // Returns RESULT_CANCELED with a "type" extra. The caller must read that extra to tell
        // this request apart from a plain close.
        Intent intent = new Intent();
        intent.putExtra("type", "find_id_password");
        setResult(Activity.RESULT_CANCELED, intent);
        finish();
    }

    @Override
    public void finish() {
        // Every finish() in this class, including the receiver's and each finishWith* method's,
        // comes through here. It turns off the exit animation right after finishing.
        super.finish();
        overridePendingTransition(0, 0);
    }

    /**
     * @Description 카카오 톡 우회처리..
     */
    private void kakaoLogin() {
        // Prefers the Kakao app flow when the SDK reports it available, otherwise falls back to
        // account login. Both end in checkUserApiClient.
        if (LoginClient.getInstance().isKakaoTalkLoginAvailable(this)) {
            loginWithKakaoTalk();
        } else {
            loginWithKakaoAccount();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        int RC_SIGN_IN = 0;
        // Request code 0 identifies the Google sign-in started by loginWithGoogle. Any other
        // request code is ignored.
        if (requestCode == RC_SIGN_IN) {
            try {
                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                // getResult throws ApiException when Google sign-in did not succeed. This skips
                // the Firebase step and lands in the first catch.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                AuthCredential credential = GoogleAuthProvider.getCredential(
                        Objects.requireNonNull(account).getIdToken(), null);

                // Google Sign In was successful, authenticate with Firebase
                FirebaseAuth mAuth = FirebaseAuth.getInstance();
                // The listener is tied to this activity, so it is not delivered after the activity
                // stops. Success relies on Firebase now holding the current user.
                mAuth.signInWithCredential(credential)
                        .addOnCompleteListener(this, authTask -> {
                            if (authTask.isSuccessful()) {
                                // Sign in success, update UI with the signed-in user's information
                                Log.d("TAG", "signInWithCredential:success");
                                finishWithGoogle();
                            } else {
                                // If sign in fails, display a message to the user.
                                Log.w("TAG", "signInWithCredential:failure", authTask.getException());
                                // A Firebase failure shows only a snackbar, and the screen stays
                                // open for another attempt.
                                Snackbar.make(binding.root, "Authentication Failed.", Snackbar.LENGTH_SHORT).show();
                            }
                        });
            } catch (ApiException e) {
                // Only the SIGN_IN_FAILED status shows a user message. Any other status is only
                // printed.
                if (e.getStatusCode() == GoogleSignInStatusCodes.SIGN_IN_FAILED) {
                    Utility.sendShowMessageBroadcast(this, "구글 로그인에 실패했습니다. Google Serivce 가 최신 버전인지 확인해주세요.");
                }

                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void finishJoinPrivacyPolicy() {
        // Same pattern as finishWithFindIdPassword, with type "company_privacy".
        Intent intent = new Intent();
        intent.putExtra("type", "company_privacy");
        setResult(Activity.RESULT_CANCELED, intent);
        finish();
    }

    private void finishWithJoinTermsOfUse() {
        // Same pattern again, with type "company_policy".
        Intent intent = new Intent();
        intent.putExtra("type", "company_policy");
        setResult(Activity.RESULT_CANCELED, intent);
        finish();
    }

    private void sendBroadcastWithLogin(String id, String host, String password, Boolean isAutoLogin) {
        Intent intent = new Intent(MainActivity.ACTION_LOGIN);
        intent.putExtra("type", "login");
        intent.putExtra("id", id);
        intent.putExtra("host", host);
        intent.putExtra("password", password);
        // Because isAutoLogin is boxed, this call binds to putExtra(String, Serializable).
        // Receivers reading it with getBooleanExtra still get the Boolean value.
        intent.putExtra("isAutoLogin", isAutoLogin);

        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void finishWithKakao(User user) {
        // The numeric Kakao user id, turned into a string, is used as the id.
        String id = Long.toString(user.getId());
        String email = "";

        try {
            // A null Kakao account makes requireNonNull throw, and the catch leaves email as "".
            if (Objects.requireNonNull(user.getKakaoAccount()).getEmail() != null) {
                email = user.getKakaoAccount().getEmail();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String nickname = id;
        // The nickname falls back to the id only when the account or profile is null. A profile
        // with a null nickname passes null through.
        if (user.getKakaoAccount() != null) {
            if (user.getKakaoAccount().getProfile() != null) {
                nickname = user.getKakaoAccount().getProfile().getNickname();
            }
        }

        Intent intent = new Intent();
        intent.putExtra("type", "kakaoLogin");
        intent.putExtra("id", id);
        intent.putExtra("email", email);
        intent.putExtra("nickname", nickname);
        // Reads the login tab's keep-login box even when the login started from the join tab,
        // since both tabs call kakaoLogin.
        intent.putExtra("isAutoLogin", binding.checkBoxLoginKeepLogin.isChecked());

        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Nickname and email fall back to the Naver id when absent. For example, {"id":"x1"} gives
     * nickname "x1" and email "x1".
     */
    private void finishWithNaver(JSONObject response) {
        String id = null;
        String nickname;
        String email;

        try {
            // 네이버 로그인 성공..
            String responseId = response.getString("id");
            nickname = response.has("nickname") ? response.getString("nickname") : responseId;
            email = response.has("email") ? response.getString("email") : responseId;
            id = responseId;
        } catch (Exception e) {
            e.printStackTrace();
            nickname = null;
            email = null;
        }

        Intent intent = new Intent();
        intent.putExtra("type", "naverLogin");
        intent.putExtra("id", id);
        intent.putExtra("nickname", nickname);
        intent.putExtra("email", email);
        intent.putExtra("isAutoLogin", binding.checkBoxLoginKeepLogin.isChecked());

        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void finishWithGoogle() {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        // Relies on the Firebase sign-in that just succeeded in onActivityResult; a null user
        // throws from requireNonNull.
        String email = Objects.requireNonNull(user).getEmail();
        String nickname = user.getDisplayName();
        String id = user.getUid();

        if (email != null) {
            // The id is the part of the email before '@'. For example, "abc@host" gives "abc", and
            // an address without '@' is used whole.
            String[] strings = email.split("@");
            id = strings[0];
        }

        // A missing display name falls back to the email-derived id, or to the Firebase uid when
        // there is no email.
        if (nickname == null) {
            if (email != null) {
                nickname = id;
            } else {
                nickname = user.getUid();
            }
        }

        // Null email is sent as "", matching the Kakao path's default.
        if (email == null) {
            email = "";
        }

        Intent intent = new Intent();
        intent.putExtra("type", "googleLogin");
        intent.putExtra("id", id);
        intent.putExtra("email", email);
        intent.putExtra("nickname", nickname);
        intent.putExtra("isAutoLogin", binding.checkBoxLoginKeepLogin.isChecked());

        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
