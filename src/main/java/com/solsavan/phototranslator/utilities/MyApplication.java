/*
 * Keeps the running Application in a static field so code without a Context, such as
 * ConnectionDetector, can reach one; it is null until onCreate runs. Every ad entry point checks
 * SharedPrefs.isPremium. Banner and native calls clear the container, then either hide it or show
 * it with a fresh TemplateView. An interstitial opens AdActivity only for non-premium users.
 */
package com.solsavan.phototranslator.utilities;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdActivity;

/**
 * The application. It also places the ads: a premium user gets none, and their containers are
 * hidden.
 */
public class MyApplication extends Application {
    private static MyApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static Context getContext() {
        return instance;
    }

    public static void showBanner(FrameLayout container) {
        showAd(container);
    }

    public static void showNativeBanner(LinearLayout container) {
        showAd(container);
    }

    public static void showDefaultNativeAd(FrameLayout container, TemplateView template) {
        showAd(container);
    }

    private static void showAd(ViewGroup container) {
        if (container == null) return;
        // Cleared first so repeated calls never stack templates in one container.
        container.removeAllViews();
        if (new SharedPrefs(container.getContext()).isPremium()) {
            container.setVisibility(View.GONE);
        } else {
            container.setVisibility(View.VISIBLE);
            container.addView(new TemplateView(container.getContext()));
        }
    }

    /**
     * True exactly when the user is not premium; no loaded ad is checked.
     */
    public static boolean iSinterstitialAvailable(Context context) {
        return !new SharedPrefs(context).isPremium();
    }

    public static void showInterstitial(Activity activity) {
        if (iSinterstitialAvailable(activity)) {
            activity.startActivity(new Intent(activity, AdActivity.class));
        }
    }
}
