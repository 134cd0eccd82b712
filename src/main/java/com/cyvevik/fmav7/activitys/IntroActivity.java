/*
 * Shows the intro screen and, two seconds after each resume, replaces itself with MainActivity.
 */
package com.cyvevik.fmav7.activitys;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;

import com.cyvevik.fmav7.databinding.ActivityIntroBinding;

public class IntroActivity extends AppCompatActivity {
    private ActivityIntroBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityIntroBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
    }

    @Override
    protected void onResume() {
        super.onResume();
        binding.getRoot().postDelayed(() -> {

            // The delayed task does nothing if the screen is no longer in front when it runs, so
            // leaving early does not launch MainActivity.
            if (getLifecycle().getCurrentState() != Lifecycle.State.RESUMED) return;
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                finish();
                // A zero transition makes the switch show no animation.
                overridePendingTransition(0, 0);

        }, 2000L);
    }
}
