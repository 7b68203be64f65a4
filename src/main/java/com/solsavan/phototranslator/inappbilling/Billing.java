/*
 * Wraps the anjlab BillingProcessor to start subscription purchases and record the outcome in
 * SharedPrefs. The constructor builds the processor with the license key string. It initializes
 * the processor only when the Play billing service is available and checkConnection finds a Wi-Fi
 * or mobile network. applyForSubscription stores a package flag that onProductPurchased later
 * saves next to the premium flag, so one instance must handle both calls. The isSplash flag
 * chooses which branch of the restore and initialize callbacks applies, and CallBack reports a
 * successful purchase to the creator.
 */
package com.solsavan.phototranslator.inappbilling;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.SkuDetails;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.solsavan.phototranslator.R;
import com.solsavan.phototranslator.utilities.SharedPrefs;

import java.util.ArrayList;
import java.util.List;

  public class Billing implements  BillingProcessor.IBillingHandler {
      private Context context;
      /**
       * Package label passed to applyForSubscription and saved by onProductPurchased; a purchase
       * callback without a prior applyForSubscription call saves the initial value.
       */
      private String flag="";
      private CallBack listner;
      /**
       * Set by the caller; selects which branch of onPurchaseHistoryRestored and
       * onBillingInitialized applies.
       */
      private boolean isSplash;
      private SharedPrefs prefs;
      private BillingProcessor bp;
      private SkuDetails subscriptionDetail;

    public Billing(Context context, CallBack listner,boolean isSplash) {
        try {
            this.context = context;
            this.listner = listner;
            this.isSplash=isSplash;
            prefs = new SharedPrefs(context);
            // Reading R.string.license_key can throw Resources.NotFoundException, which is caught
            // below. In that case bp stays null, and every later method that checks bp does
            // nothing.
            bp = new BillingProcessor(context, context.getResources().getString(R.string.license_key), this);
            // Initialization is skipped when the billing service is missing or the device is
            // offline. The processor object still exists, so getBilling returns it uninitialized,
            // and this constructor does not lead to onBillingInitialized.
            if ((BillingProcessor.isIabServiceAvailable(context))&&(checkConnection())) {
                if (bp != null) {
                    bp.initialize();
                }
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null if the license key lookup failed in the constructor.
     */
    public BillingProcessor getBilling() {
        return bp;
    }

/**
 * Launches the subscription flow for packageid from act. packageflag is held in flag until the
 * purchase callback saves it, and nothing happens when bp is null.
 */
public void applyForSubscription(Activity act, String packageflag, final String packageid) {
    flag =packageflag;
    if (bp != null) {//check that bp is not null

         bp.subscribe(act, packageid);
    }
}
    /**
     * Called by the library after a successful purchase. The premium flag and package label are
     * written before the listener is told, so a listener that reads prefs sees the new state.
     */
    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {//successful purchase the package
        prefs.setpremium(true);
        prefs.setPackage(flag);
        listner.purchasedSuccess();
    }

    @Override
    public void onPurchaseHistoryRestored() {
        if (isSplash) {
            new Runnable() {
                @Override
                public void run() {
                    List product = new ArrayList();
                    product.add(context.getString(R.string.one_year_id));
                    product.add(context.getString(R.string.one_month_id));
                    product.add(context.getString(R.string.six_month_id));

                    if (bp != null) {
                        subscriptionDetail = bp.getPurchaseListingDetails(String.valueOf(product));

                        if (subscriptionDetail != null) {
                            prefs.setpremium(true);

                        } else {
                            subscriptionDetail = bp.getSubscriptionListingDetails(product.toString());
                            if (subscriptionDetail != null) {
                                prefs.setpremium(true);

                            } else {
                                prefs.setpremium(false);
                            }
                        }
                    }
                }
            };
        }
    }

    /**
     * Only logs the code; the listener gets no callback on failure.
     */
    @Override//error while purchasing
    public void onBillingError(int errorCode, Throwable error) {
        Log.e("errorcode", "Error while purchasing app "+errorCode);
    }

    /**
     * Library callback that follows bp.initialize() in the constructor; the branch taken depends
     * on isSplash.
     */
    @Override
    public void onBillingInitialized() {
        if (!isSplash) {
            new Runnable() {
                @Override
                public void run() {
                    List product = new ArrayList();
                    product.add(context.getString(R.string.one_year_id));
                    product.add(context.getString(R.string.one_month_id));
                    product.add(context.getString(R.string.six_month_id));

                    if (bp != null) {
                        subscriptionDetail = bp.getSubscriptionListingDetails(String.valueOf(product));

                        if (subscriptionDetail != null) {

                            Toast.makeText(context, "Premium version", Toast.LENGTH_SHORT).show();
                            listner.purchasedSuccess();
                            prefs.setpremium(true);

                        } else {
                            prefs.setpremium(false);
                        }
                    }
                }
            };
        } else {
            if (bp != null) {//fetching perviously purchased subscription from google
                new Runnable() {
                    @Override
                    public void run() {
                        bp.loadOwnedPurchasesFromGoogle();
                    }
                };
            }
        }
    }

    /**
     * Implemented by the object that creates Billing; purchasedSuccess is invoked from
     * onProductPurchased.
     */
    public interface CallBack {
        public void purchasedSuccess();
    }





    /**
     * Returns true only when an active network exists and its type is Wi-Fi or mobile. Other
     * types, such as Ethernet or VPN, fall through to false, as does a null ConnectivityManager or
     * a null active network.
     */
    public boolean checkConnection() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            if (activeNetwork == null) {
                return false;
            } else {

                if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI)
                    return true;

                else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE)
                    return true;

            }
        }
        return false;
    }
}
