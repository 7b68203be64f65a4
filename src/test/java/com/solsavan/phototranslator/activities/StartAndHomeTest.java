/*
 * Robolectric tests for onboarding, the premium plans screen, the home cards, the navigation
 * drawer with back handling, and the ads shown to unpaid users. started() names the next started
 * intent by its class, by its action when it has no component, or returns null when there is none.
 * For unpaid users some actions start AdPleaseWaitActivity before their target, so some tests read
 * or skip that extra start.
 */
package com.solsavan.phototranslator.activities;

import static com.solsavan.phototranslator.TestSupport.follow;
import static com.solsavan.phototranslator.TestSupport.idle;
import static com.solsavan.phototranslator.TestSupport.latestDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdActivity;
import com.google.android.material.navigation.NavigationView;
import com.rd.PageIndicatorView;
import com.solsavan.phototranslator.R;
import com.solsavan.phototranslator.mediapicker.PickPhotosActivity;
import com.solsavan.phototranslator.utilities.SharedPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StartAndHomeTest {

    private static SharedPrefs prefs() {
        return new SharedPrefs(RuntimeEnvironment.getApplication());
    }

    private static String started(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // For example, an intent with no component, such as a request-permissions intent, is
        // reported by its action.
        return intent == null ? null : intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction();
    }

    @Test
    public void onboardingHasThreePagesAndGoesHomeOnce() {
        OnboardingActivity screen = Robolectric.buildActivity(OnboardingActivity.class).setup().get();
        ViewPager pager = screen.findViewById(R.id.viewPager_startup);
        PageIndicatorView dots = screen.findViewById(R.id.pageIndicatorView);
        View skip = screen.findViewById(R.id.tvSkip);
        View finish = screen.findViewById(R.id.tvFinish);
        // On the last of the three pages the indicator follows, Skip is hidden and Finish is
        // shown; on the middle page the two are swapped.
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2);
        assertEquals(2, dots.getSelection());
        assertEquals(View.INVISIBLE, skip.getVisibility());
        assertEquals(View.VISIBLE, finish.getVisibility());
        pager.setCurrentItem(1);
        assertEquals(View.VISIBLE, skip.getVisibility());
        assertEquals(View.INVISIBLE, finish.getVisibility());

        // Skip goes home and clears the first-time flag.
        skip.performClick();
        assertEquals(MainActivity.class.getName(), started(screen));
        assertFalse(prefs().isFirstTime());
    }

    @Test
    public void onboardingCountsAsSeenWhenItOnlyStops() {
        // Stopping onboarding without pressing any button also clears the flag.
        Robolectric.buildActivity(OnboardingActivity.class).setup().pause().stop();
        assertFalse(prefs().isFirstTime());
    }

    @Test
    public void premiumPlansShowTheirBuyButtonAndBuyingHereLeavesTheUserUnpaid() {
        PremiumActivity screen = Robolectric.buildActivity(PremiumActivity.class).setup().get();
        View standard = screen.findViewById(R.id.sbtn);
        View gold = screen.findViewById(R.id.gbtn);
        // Tapping a plan shows its buy button and hides the other plan's; tapping the same plan
        // again hides it.
        screen.findViewById(R.id.standardlyt).performClick();
        assertEquals(View.VISIBLE, standard.getVisibility());
        screen.findViewById(R.id.goldlyt).performClick();
        assertEquals(View.GONE, standard.getVisibility());
        assertEquals(View.VISIBLE, gold.getVisibility());
        screen.findViewById(R.id.goldlyt).performClick();
        assertEquals(View.GONE, gold.getVisibility());

        // Buying the extreme plan here leaves the premium flag false, and back does not finish the
        // screen.
        screen.findViewById(R.id.extremelyt).performClick();
        screen.findViewById(R.id.ebtn).performClick();
        idle();
        assertFalse(prefs().isPremium());
        screen.onBackPressed();
        assertFalse(screen.isFinishing());

        // Continue-with-ads and the back icon both start the wait screen and then home.
        screen.findViewById(R.id.tvContinueWithAds).performClick();
        assertEquals(AdPleaseWaitActivity.class.getName(), started(screen));
        assertEquals(MainActivity.class.getName(), started(screen));
        PremiumActivity again = Robolectric.buildActivity(PremiumActivity.class).setup().get();
        again.findViewById(R.id.ivBack).performClick();
        assertEquals(AdPleaseWaitActivity.class.getName(), started(again));
        assertEquals(MainActivity.class.getName(), started(again));
    }

    @Test
    public void homeCardsOpenTheirScreens() {
        // Registers a camera app so that the camera card can start a capture.
        MainActivity home = PhotoToTextTest.homeWithCamera();
        int[] cards = {R.id.cardtranslato, R.id.cardvoice, R.id.cardhistory, R.id.cardgallery, R.id.iv_premium, R.id.action_fav};
        Class<?>[] screens = {TranslatorActivity.class, ConversationActivity.class, HistoryActivity.class,
                PickPhotosActivity.class, PremiumActivity.class, FavouriteActivity.class};
        for (int i = 0; i < cards.length; i++) {
            home.findViewById(cards[i]).performClick();
            String next = started(home);
            // A wait screen started before the target is skipped once.
            if (AdPleaseWaitActivity.class.getName().equals(next)) next = started(home);
            assertEquals(screens[i].getName(), next);
        }
        home.findViewById(R.id.cardtcamera).performClick();
        Intent capture = shadowOf(home).getNextStartedActivityForResult().intent;
        // When the first intent started for a result names a component, the next one is read as
        // the capture.
        if (capture.getComponent() != null) capture = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals("android.media.action.IMAGE_CAPTURE", capture.getAction());
        home.findViewById(R.id.carddocscanner).performClick();
        // The document scanner card opens a dialog with a camera option showing.
        assertTrue(latestDialog().findViewById(R.id.tv_camera).isShown());
    }

    /** Plays the drawer's animation frames. */
    private static void settle(DrawerLayout drawer) {
        // Forty frames of 20 ms advance the main looper by 800 ms, and computeScroll moves the
        // drawer's scroller each frame.
        for (int frame = 0; frame < 40; frame++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            drawer.computeScroll();
        }
    }

    @Test
    public void drawerItemsOpenTheirPagesAndBackClosesDrawerThenAsksToExit() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        home.findViewById(R.id.iv_nav).performClick();
        settle(drawer);
        assertTrue(drawer.isDrawerVisible(GravityCompat.START));

        NavigationView menu = home.findViewById(R.id.nav_view);
        // Share sends text that holds the app's store page link, and rate opens that page as data.
        // Privacy starts an ACTION_VIEW intent, and how-to opens onboarding.
        home.onNavigationItemSelected(menu.getMenu().findItem(R.id.action_share));
        Intent share = shadowOf(home).getNextStartedActivity();
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id=com.solsavan.phototranslator"));
        home.onNavigationItemSelected(menu.getMenu().findItem(R.id.action_rate));
        assertEquals("http://play.google.com/store/apps/details?id=com.solsavan.phototranslator",
                shadowOf(home).getNextStartedActivity().getDataString());
        home.onNavigationItemSelected(menu.getMenu().findItem(R.id.action_privacy));
        assertEquals(Intent.ACTION_VIEW, shadowOf(home).getNextStartedActivity().getAction());
        home.onNavigationItemSelected(menu.getMenu().findItem(R.id.action_howto));
        assertEquals(OnboardingActivity.class.getName(), started(home));

        // The drawer is opened without animation. The first back closes it, the second asks to
        // exit, No dismisses the dialog without finishing, and Yes finishes the activity.
        drawer.openDrawer(GravityCompat.START, false);
        home.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerVisible(GravityCompat.START));
        home.onBackPressed();
        Dialog exit = latestDialog();
        exit.findViewById(R.id.btn_negative).performClick();
        assertFalse(exit.isShowing());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        latestDialog().findViewById(R.id.btn_positive).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void unpaidUsersSeeAdBoxesAndAnInterstitialAfterTheWaitScreen() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The banner container holds a TemplateView whose first child reads "Ad", and the native
        // container's first child is shown.
        ViewGroup banner = home.findViewById(R.id.bannercontainer);
        assertTrue(banner.getChildAt(0) instanceof TemplateView);
        assertEquals("Ad", ((TextView) ((ViewGroup) banner.getChildAt(0)).getChildAt(0)).getText().toString());
        assertTrue(((ViewGroup) home.findViewById(R.id.nativecontainer)).getChildAt(0).isShown());

        home.findViewById(R.id.cardtranslato).performClick();
        // The wait screen finishes after one second of looper time and starts AdActivity. The ad's
        // content holds a TemplateView, and clicking its second child closes the ad.
        AdPleaseWaitActivity wait = follow(home, AdPleaseWaitActivity.class);
        assertFalse(wait.isFinishing());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(wait.isFinishing());
        AdActivity ad = follow(wait, AdActivity.class);
        ViewGroup screen = (ViewGroup) ((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(screen.getChildAt(0) instanceof TemplateView);
        screen.getChildAt(1).performClick();
        assertTrue(ad.isFinishing());
    }

    @Test
    public void premiumUsersSeeNoAds() {
        // With the premium flag set, both ad containers are gone and the translator opens directly
        // with nothing started after it.
        prefs().setpremium(true);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.GONE, home.findViewById(R.id.bannercontainer).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.nativecontainer).getVisibility());
        home.findViewById(R.id.cardtranslato).performClick();
        assertEquals(TranslatorActivity.class.getName(), started(home));
        assertNull(started(home));
    }
}
