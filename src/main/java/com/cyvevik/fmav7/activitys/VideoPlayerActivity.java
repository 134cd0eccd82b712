/*
 * Plays one video streamed over HTTP from the url passed in the launching intent, with the title
 * shown in the player controls. onCreate reads the extras and any saved state, wires the custom
 * control buttons, builds the player and only then reapplies fullscreen, because fullscreen mode
 * needs both the fullscreen button and the player. The pause and resume callbacks carry the
 * playback position in resumePosition, which onSaveInstanceState also keeps across recreation. A
 * lock flag turns the controls off, and touches and the back key check it. The rotation and
 * fullscreen buttons change the requested orientation and swap their icons to show what the next
 * tap will do.
 */
package com.cyvevik.fmav7.activitys;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.cyvevik.fmav7.R;
import com.cyvevik.fmav7.databinding.ActivityVideoPlayerBinding;

import java.util.Objects;

public class VideoPlayerActivity extends AppCompatActivity {
    public static final String STATE_RESUME_WINDOW = "resumeWindow";
    public static final String STATE_RESUME_POSITION = "resumePosition";
    public static final String STATE_PLAYER_FULLSCREEN = "playerFullscreen";

    private ActivityVideoPlayerBinding binding;
    private Uri streamingUri;
    private String title;
    private SimpleExoPlayer player;
    /**
     * True while the controls are locked; touch handling and the back callback both read it.
     */
    boolean windowLock = false;
    private ImageButton controllerImageButtonFullScreen;
    private ImageButton controllerRotation;
    /**
     * True while fullscreen mode is on; it is saved and restored so a recreated screen comes back
     * in the same mode.
     */
    private boolean exoPlayerFullscreen = false;

    private int resumeWindow = 0;
    /**
     * Playback position in milliseconds, taken in onPause and sought to in onResume; it starts at
     * 0, so a fresh launch plays from the beginning.
     */
    private long resumePosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the display on for as long as this window is shown, so the screen does not dim
        // during playback.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        binding = ActivityVideoPlayerBinding.inflate(getLayoutInflater());
        hideSystemUI();

        try {
            Intent intent = getIntent();
            // requireNonNull throws when the url extra is missing, which lands in the catch below;
            // the dialog's OK button then closes the screen.
            streamingUri = Uri.parse(Objects.requireNonNull(intent.getStringExtra("url")));
            title = intent.getStringExtra("title");
        } catch (Exception e) {
            e.printStackTrace();
            new AlertDialog.Builder(this)
                    .setTitle("동영상을 재생할 수 없습니다")
                    .setMessage("인자 값 오류입니다. 오류가 지속될 경우 고객센터로 문의 부탁드립니다.")
                    .setPositiveButton(android.R.string.ok, (dialog, i) -> {
                        dialog.dismiss();
                        finish();
                    }).show();
        }

        if (savedInstanceState != null) {
            // Restores the values written in onSaveInstanceState, so the player resumes at the
            // same position and in the same mode after recreation.
            resumeWindow = savedInstanceState.getInt(STATE_RESUME_WINDOW);
            resumePosition = savedInstanceState.getLong(STATE_RESUME_POSITION);
            exoPlayerFullscreen = savedInstanceState.getBoolean(STATE_PLAYER_FULLSCREEN);
        }

        binding.buttonUnlock.setOnClickListener(view -> unlockController());
        // Must run before any startFullscreenMode call, because that call sets this button's icon.
        initFullscreenButton();
        // Also must come before the fullscreen restore just below, which sets the player's scaling
        // mode.
        initExoPlayer();
        // A screen recreated in fullscreen gets its fullscreen icon, resize and scaling back.
        if (exoPlayerFullscreen) startFullscreenMode();
        getOnBackPressedDispatcher().addCallback(new MyOnBackPressedCallback());
        setContentView(binding.getRoot());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops playback and records where it stopped; onResume seeks back to this position.
        player.setPlayWhenReady(false);
        resumePosition = player.getCurrentPosition();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On first start this seeks to 0 or to the restored position, and setting playWhenReady
        // here is what first starts playback after prepare.
        player.seekTo(resumePosition);
        player.setPlayWhenReady(true);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt(STATE_RESUME_WINDOW, resumeWindow);
        outState.putLong(STATE_RESUME_POSITION, resumePosition);
        outState.putBoolean(STATE_PLAYER_FULLSCREEN, exoPlayerFullscreen);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is never null here, because initExoPlayer builds it before any early return.
        player.release();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While locked, any touch brings back the unlock button, which hides itself again after
        // 3000 ms.
        if (windowLock) {
            binding.buttonUnlock.setVisibility(View.VISIBLE);
            binding.buttonUnlock.postDelayed(() -> binding.buttonUnlock.setVisibility(View.GONE), 3000);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfiguration) {
        super.onConfigurationChanged(newConfiguration);
        // The rotation icon shows the orientation a tap will switch to, so landscape gets the
        // portrait icon and portrait gets the landscape icon; other orientation values leave the
        // icon unchanged.
        if (newConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setPortraitIcon();
        } else if (newConfiguration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            setLandscapeIcon();
        }
    }

    private void lockController() {
        windowLock = true;
        binding.buttonUnlock.setVisibility(View.VISIBLE);
        binding.buttonUnlock.postDelayed(() -> binding.buttonUnlock.setVisibility(View.GONE), 3000);

        // Turning the controller off, not just hiding it, keeps taps on the player from bringing
        // the controls back while locked; unlockController turns it on again.
        binding.playerView.hideController();
        binding.playerView.setUseController(false);
    }

    /**
     * Called from the unlock button and from the back callback.
     */
    void unlockController() {
        windowLock = false;
        binding.buttonUnlock.setVisibility(View.GONE);
        binding.playerView.setUseController(true);
        binding.playerView.showController();
    }

    /**
     * 상태 바, 네비게이션 바 hide
     */
    private void hideSystemUI() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_FULLSCREEN);
        // Whenever the system clears the fullscreen flag, for example after the user reveals the
        // bars, this listener calls the method again to hide them.
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(visibility -> {
            if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                hideSystemUI();
            }
        });
    }

    /**
     * 비디오 지정
     */
    private void initExoPlayer() {
        // The player is built before the url check so that onPause, onResume and onDestroy always
        // have a player to call.
        this.player = new SimpleExoPlayer.Builder(this).build();
        binding.playerView.setPlayer(player);
        // Without a url the argument-error dialog is up; the player stays empty behind it.
        if (streamingUri == null) return;

        // The package name is passed to the HTTP data source factory as its user agent string.
        ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(
                new DefaultHttpDataSourceFactory(getPackageName())).createMediaSource(streamingUri);
        player.addListener(new Player.EventListener() {
            @Override
            public void onPlayerError(ExoPlaybackException error) {
                // Any playback error shows a dialog whose OK button closes the screen.
                new AlertDialog.Builder(VideoPlayerActivity.this)
                        .setTitle("동영상을 재생할 수 없습니다")
                        .setMessage("오류가 지속될 경우 고객센터로 문의 부탁드립니다")
                        .setPositiveButton(android.R.string.ok, (dialog, i) -> {
                            dialog.dismiss();
                            finish();
                        }).show();

                error.printStackTrace();
            }
        });
        // prepare starts loading the media; playback begins once onResume sets playWhenReady.
        player.prepare(mediaSource);
        binding.playerView.requestFocus();

    }

    // 전체화면
    private void startFullscreenMode() {
        exoPlayerFullscreen = true;
        controllerImageButtonFullScreen.setImageDrawable(
                ContextCompat.getDrawable(this,
                        R.drawable.exo_icon_fullscreen_exit));

        // Locking to landscape and zooming with cropping fills the whole screen with no letterbox
        // bars.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        binding.playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
        player.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
    }

    // 전체화면 해제
    private void closeFullscreenMode() {
        exoPlayerFullscreen = false;
        controllerImageButtonFullScreen.setImageDrawable(
                ContextCompat.getDrawable(this,
                        R.drawable.exo_icon_fullscreen_enter));

        // UNSPECIFIED hands the orientation back to the system, and FIT shows the whole frame
        // again.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        binding.playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
        player.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT);
    }

    /**
     * 스크린 잠금 버튼, 방향 전환 버튼, 전체화면 버튼 초기화
     */
    @SuppressLint("SetTextI18n")
    private void initFullscreenButton() {
        // The custom buttons sit inside the player's control view, so they are looked up there and
        // not on the activity.
        PlayerControlView controlView = binding.playerView.findViewById(R.id.exo_controller);
        ImageButton controllerButtonLock = controlView.findViewById(R.id.imageButton_lock);
        controllerImageButtonFullScreen = controlView.findViewById(R.id.imageButton_exo_fullscreen);

        controllerButtonLock.setOnClickListener(v -> lockController());

        controllerRotation = controlView.findViewById(R.id.imageButton_rotation);
        // The starting rotation icon follows the current shape of the display.
        if (isLandscape()) {
            setPortraitIcon();
        } else {
            setLandscapeIcon();
        }

        // 현재 방향을 가로 ↔ 세로로 전환한다
        controllerRotation.setOnClickListener(v -> {
            if (isLandscape()) {
                toPortrait();
            } else {
                toLandscape();
            }
        });

        // 전체화면 버튼이 눌렸을 때 전체화면 모드가 아니면 전체화면으로, 전체화면 모드이면 해제
        controllerImageButtonFullScreen.setOnClickListener(view -> {
            if(!exoPlayerFullscreen) {
                if(!isLandscape()) {    // 세로 상태에서 버튼을 누르면 가로 방향으로만 전환된다
                    toLandscape();
                    return;
                }

                // Only reached in landscape, so from portrait it takes a second tap after rotating
                // to enter fullscreen.
                startFullscreenMode();
            } else {
                closeFullscreenMode();
            }
        });


        TextView textViewTitle = controlView.findViewById(R.id.textView_video_title);
        textViewTitle.setText(title);
    }

    private void toPortrait() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The icon is swapped right away instead of waiting for the configuration change.
        setLandscapeIcon();
    }

    private void toLandscape() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setPortraitIcon();
    }

    private void setLandscapeIcon() {
        controllerRotation.setImageDrawable(
                ContextCompat.getDrawable(this, R.drawable.ic_landscape)
        );
    }

    private void setPortraitIcon() {
        controllerRotation.setImageDrawable(
                ContextCompat.getDrawable(this, R.drawable.ic_portrait)
        );
    }

    private boolean isLandscape() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Compares pixel width with height; for example, 2400x1080 counts as landscape, and a
        // square display counts as portrait.
        return displayMetrics.widthPixels > displayMetrics.heightPixels;
    }

    // 잠금 상태이면 잠금 해제, 아니면 종료
    private class MyOnBackPressedCallback extends OnBackPressedCallback {

        MyOnBackPressedCallback() {
            // Passing true enables the callback from the start, so it handles every back press
            // while it is registered.
            super(true);
        }

        @Override
        public void handleOnBackPressed() {
            if(windowLock) {
                unlockController();
            } else {
                finish();
            }
        }
    }
}
