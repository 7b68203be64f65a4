/*
 * Shows a waiting layout, then after one second asks MyApplication to show an interstitial and
 * finishes itself, so the screen underneath comes back into view.
 */
package com.solsavan.phototranslator.activities;

import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.solsavan.phototranslator.R;
import com.solsavan.phototranslator.utilities.MyApplication;

public class AdPleaseWaitActivity extends AppCompatActivity {
    /**
     * The handler is bound to the looper of the thread that builds the activity, which is the main
     * thread, so the delayed task runs on the UI thread.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ad_please_wait);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                MyApplication.showInterstitial(AdPleaseWaitActivity.this);
                finish();
            }
        }, 1000);

    }

    @Override
    protected void onDestroy() {
        // A screen closed before the delay shows no interstitial.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
