/*
 * Shows three subscription plans as tappable cards, each with a hidden purchase button, and starts
 * a Billing subscription request for the chosen plan. Tapping a card toggles its button and card
 * background, and a per-card boolean records whether the next tap selects or deselects it. A
 * purchase button calls Billing.applyForSubscription with a plan tag and a product id from string
 * resources, and purchasedSuccess then opens the main screen. The system back key is disabled, so
 * the screen closes only through Continue with Ads, the back icon, or a purchase.
 */
package com.solsavan.phototranslator.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import com.solsavan.phototranslator.R;
import com.solsavan.phototranslator.inappbilling.Billing;
import com.solsavan.phototranslator.utilities.MyApplication;
import com.solsavan.phototranslator.utilities.SharedPrefs;

public class PremiumActivity extends AppCompatActivity implements Billing.CallBack {
    TextView tvContinueWithAds;
    ImageView ivBack;
    LinearLayout standardlyt,goldlyt,extremelyt;
    AppCompatButton sbtn,gbtn,ebtn;
    /**
     * True means the card's next tap selects it; false means it is selected and the next tap
     * deselects it.
     */
    boolean bstandardlyt = true , bgoldlyt = true, bextremelyt = true;
    Billing billing;
    SharedPrefs prefs;
    String flag = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premium);
        init();

        // Starts as the six-month tag and is overwritten by whichever purchase button is tapped
        // last.
        flag = "sixMonth";

        // The main screen is started before finishing, and the ad screen is started after it so it
        // opens on top of the main screen.
        tvContinueWithAds.setOnClickListener(view ->  {
            startActivity(new Intent(PremiumActivity.this, MainActivity.class));
            finish();
            if (MyApplication.iSinterstitialAvailable(this)) {
                startActivity(new Intent(PremiumActivity.this, AdPleaseWaitActivity.class));
            }
        });

        ivBack.setOnClickListener(view ->  {
            startActivity(new Intent(PremiumActivity.this, MainActivity.class));
            finish();
            if (MyApplication.iSinterstitialAvailable(this)) {
                startActivity(new Intent(PremiumActivity.this, AdPleaseWaitActivity.class));
            }
        });

        // Selecting a card shows only its own button and sets the other two flags back to true, so
        // a single tap on another card selects it. Deselecting hides the button and clears this
        // card's background.
        standardlyt.setOnClickListener(view -> {
            if (bstandardlyt)
            {
                sbtn.setVisibility(View.VISIBLE);
                gbtn.setVisibility(View.GONE);
                ebtn.setVisibility(View.GONE);
                standardlyt.setBackground(getResources().getDrawable(R.drawable.primum_card_bg));
                bstandardlyt = false;
                bgoldlyt = true;
                bextremelyt = true;
            }
            else
            {
                sbtn.setVisibility(View.GONE);
                standardlyt.setBackground(null);
                bstandardlyt = true;
            }
        });

        goldlyt.setOnClickListener(view -> {
            if (bgoldlyt)
            {
                gbtn.setVisibility(View.VISIBLE);
                sbtn.setVisibility(View.GONE);
                ebtn.setVisibility(View.GONE);
                goldlyt.setBackground(getResources().getDrawable(R.drawable.primum_card_bg));
                bgoldlyt = false;
                bstandardlyt = true;
                bextremelyt = true;
            }
            else
            {
                gbtn.setVisibility(View.GONE);
                goldlyt.setBackground(null);
                bgoldlyt = true;
            }
        });

        extremelyt.setOnClickListener(view -> {
            if (bextremelyt)
            {
                ebtn.setVisibility(View.VISIBLE);
                sbtn.setVisibility(View.GONE);
                gbtn.setVisibility(View.GONE);
                extremelyt.setBackground(getResources().getDrawable(R.drawable.primum_card_bg));
                bextremelyt = false;
                bgoldlyt = true;
                bstandardlyt = true;
            }
            else
            {
                ebtn.setVisibility(View.GONE);
                extremelyt.setBackground(null);
                bextremelyt = true;
            }
        });

       // Each button passes a plan tag and the matching product id string resource; the monthly,
       // six-month and yearly buttons map to one_month_id, six_month_id and one_year_id.
       sbtn.setOnClickListener(view -> {
           flag = "onemonth";
           billing.applyForSubscription(PremiumActivity.this,"onemonth",getString(R.string.one_month_id));
       });

       gbtn.setOnClickListener(view -> {
           flag = "sixMonth";
           billing.applyForSubscription(PremiumActivity.this,"sixMonth",getString(R.string.six_month_id));

       });

        ebtn.setOnClickListener(view -> {
            flag = "oneYear";
            billing.applyForSubscription(PremiumActivity.this,"oneYear",getString(R.string.one_year_id));
        });
    }

    private void init () {
        prefs = new SharedPrefs(this);
        // This activity is passed for both leading arguments; it implements Billing.CallBack,
        // whose purchasedSuccess below opens the main screen.
        billing = new Billing(this,this,true);
        tvContinueWithAds = findViewById(R.id.tvContinueWithAds);
        ivBack = findViewById(R.id.ivBack);
        standardlyt =findViewById(R.id.standardlyt);
        goldlyt =findViewById(R.id.goldlyt);
        extremelyt =findViewById(R.id.extremelyt);
        sbtn =findViewById(R.id.sbtn);
        gbtn =findViewById(R.id.gbtn);
        ebtn =findViewById(R.id.ebtn);
    }

    /**
     * Not calling super means the back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases whatever getBilling returns, if anything; exceptions are only logged so
        // teardown continues.
        try {
            if (billing.getBilling() != null)
                billing.getBilling().release();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Runs after a successful purchase: opens the main screen and closes this one, with no ad
     * screen on this path.
     */
    @Override
    public void purchasedSuccess() {
        try {
            startActivity(new Intent(PremiumActivity.this, MainActivity.class));
            finish();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
