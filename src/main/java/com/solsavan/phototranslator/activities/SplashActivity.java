/*
 * Launch screen that shows a native ad, creates a Billing instance with this activity as its
 * callback, and reveals the start button after five seconds. The button sends first-time users to
 * onboarding, everyone else who is not premium to the premium screen, and premium users to
 * MainActivity. It then finishes, so pressing back does not return to the splash.
 */
package com.solsavan.phototranslator.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import com.solsavan.phototranslator.R;
import com.solsavan.phototranslator.inappbilling.Billing;
import com.solsavan.phototranslator.utilities.MyApplication;
import com.solsavan.phototranslator.utilities.SharedPrefs;

public class SplashActivity extends AppCompatActivity implements Billing.CallBack {

    AppCompatButton btnstart;
    FrameLayout mainads;
    SharedPrefs prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        prefs = new SharedPrefs(this);
        mainads = findViewById(R.id.mainads);
        btnstart = findViewById(R.id.btnstart);
        MyApplication.showDefaultNativeAd(mainads, null);
        // The Billing object is not kept in a field; its callback, purchasedSuccess, does nothing
        // here.
        new Billing(this, this, true);

        // The start button only appears after a short delay
        new Handler().postDelayed(() -> btnstart.setVisibility(View.VISIBLE), 5000);

        btnstart.setOnClickListener(v -> {
            // The first-run check comes first, so even a premium user sees onboarding on the first
            // launch.
            Intent intent = prefs.isFirstTime() ? new Intent(this, OnboardingActivity.class) :
                    !prefs.isPremium() ? new Intent(this, PremiumActivity.class) :
                            new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        });
    }

    @Override
    public void purchasedSuccess() {

    }
}
