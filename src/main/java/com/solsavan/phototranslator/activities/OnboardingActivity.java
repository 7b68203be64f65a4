/*
 * Runs the first-launch walkthrough: a ViewPager shows three full-screen images, and a page
 * indicator and two text labels follow the selected page. The adapter supplies the pages, and the
 * page-change listener keeps the indicator and the Skip/Finish labels in step with the current
 * position. Skip, Finish and onStop all clear the first-time flag in SharedPrefs, so the
 * walkthrough is marked as seen however the user leaves it.
 */
package com.solsavan.phototranslator.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.rd.PageIndicatorView;
import com.rd.animation.type.AnimationType;
import com.solsavan.phototranslator.R;
import com.solsavan.phototranslator.utilities.SharedPrefs;

public class OnboardingActivity extends AppCompatActivity {

    ViewPager viewPager;
    ViewPagerAdapter viewPagerAdapter;
    TextView tvFinish, tvSkip;
    PageIndicatorView pageIndicatorView;
    SharedPrefs prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding);

        prefs=new SharedPrefs(this);

        viewPagerAdapter = new ViewPagerAdapter();

        viewPager = findViewById(R.id.viewPager_startup);
        viewPager.setAdapter(viewPagerAdapter);

        tvFinish = findViewById(R.id.tvFinish);
        tvSkip = findViewById(R.id.tvSkip);
        pageIndicatorView = findViewById(R.id.pageIndicatorView);

        // The dot count is read from the adapter, so adding an image to the resources array also
        // adds a dot.
        pageIndicatorView.setCount(viewPagerAdapter.getCount());
        pageIndicatorView.setAnimationType(AnimationType.THIN_WORM);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Positions 0–1 and 2 are hard-coded for exactly three pages; a fourth page would
            // match neither branch and keep whatever labels were showing. This callback does not
            // fire for the starting page, so the first visibility of both labels comes from the
            // layout.
            @Override
            public void onPageSelected(int position) {
                pageIndicatorView.setSelection(position);

                if (position == 0 || position == 1) {
                    tvSkip.setVisibility(View.VISIBLE);
                    tvFinish.setVisibility(View.INVISIBLE);
                } else if (position == 2) {
                    tvSkip.setVisibility(View.INVISIBLE);
                    tvFinish.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Skip and Finish do the same work: clear the flag, open the main screen, and finish so
        // Back cannot return here.
        tvSkip.setOnClickListener(view -> {
            prefs.setFirstTime(false);
            startActivity(new Intent(OnboardingActivity.this, MainActivity.class));
            finish();
        });

        tvFinish.setOnClickListener(view -> {
            prefs.setFirstTime(false);
            startActivity(new Intent(OnboardingActivity.this, MainActivity.class));
            finish();
        });
    }

    /**
     * Clearing the flag here as well means that leaving by Home or switching apps also counts as
     * having seen the walkthrough.
     */
    @Override
    protected void onStop() {
        super.onStop();
        prefs.setFirstTime(false);
    }

    /**
     * Inner (non-static) class so it can call the activity's getLayoutInflater; each page is one
     * inflated layout whose ImageView shows the drawable at the same index.
     */
    private class ViewPagerAdapter extends PagerAdapter {

        int[] resources = {R.drawable.onboardscreen1, R.drawable.onboardscreen2, R.drawable.onboardscreen3};

        @Override
        public Object instantiateItem(ViewGroup collection, int position) {
            // Inflated with no parent and then added by hand; the view itself is returned as the
            // page key, which isViewFromObject matches by identity.
            View view = getLayoutInflater().inflate(R.layout.startup_view_pager_final_item, null);

            collection.addView(view);

            final ImageView imageView = view.findViewById(R.id.iv_startup);
            imageView.setImageResource(resources[position]);

            return view;
        }

        @Override
        public int getCount() {
            return resources.length;
        }

        @Override
        public void destroyItem(ViewGroup collection, int position, Object view) {
            // Removes the same view that instantiateItem added and returned as the key.
            collection.removeView((View) view);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
