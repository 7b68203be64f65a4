/*
 * Robolectric tests for the splash screen. Its start button becomes visible after five seconds of
 * main-looper time, and clicking it leads to a screen chosen from SharedPrefs. On a first launch
 * that screen is onboarding. On later launches it is the premium offer, or home once the premium
 * flag is set.
 */
package com.solsavan.phototranslator.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.solsavan.phototranslator.R;
import com.solsavan.phototranslator.utilities.SharedPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void firstLaunchShowsStartAfterTheDelayThenOnboarding() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View start = splash.findViewById(R.id.btnstart);
        // The button is still invisible at four seconds and visible after one more second, so it
        // appears between the two.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals(View.INVISIBLE, start.getVisibility());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, start.getVisibility());

        start.performClick();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(OnboardingActivity.class.getName(), next.getComponent().getClassName());
    }

    private static Intent startFromSplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Idling the full five seconds makes the button visible before it is clicked.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        splash.findViewById(R.id.btnstart).performClick();
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void laterLaunchesOfferPremiumUntilTheUserHasPaid() {
        SharedPrefs prefs = new SharedPrefs(RuntimeEnvironment.getApplication());
        // Flags are written through the same SharedPrefs class that the splash screen built after
        // them reads.
        prefs.setFirstTime(false);
        assertEquals(PremiumActivity.class.getName(), startFromSplash().getComponent().getClassName());
        prefs.setpremium(true);
        assertEquals(MainActivity.class.getName(), startFromSplash().getComponent().getClassName());
    }
}
