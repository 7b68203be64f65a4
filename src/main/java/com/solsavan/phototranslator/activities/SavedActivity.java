/*
 * Shows every saved translation in the history table, with open and delete actions. onResume calls
 * getTextHistory each time the screen is shown, which rebuilds the list that the TextSaveAdapter
 * shows. A tap opens TranslatorActivity with the isSaved flag and the chosen entry. A long press
 * asks for confirmation before deleting one entry, and may then launch the interstitial wait
 * screen. Ads are placed once in onCreate: a bottom banner and a native banner.
 */
package com.solsavan.phototranslator.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solsavan.phototranslator.R;
import com.solsavan.phototranslator.adapter.TextSaveAdapter;
import com.solsavan.phototranslator.room.database.PhotoTranslatorDb;
import com.solsavan.phototranslator.room.entities.LanguageTranslateModel;
import com.solsavan.phototranslator.utilities.MyApplication;
import com.solsavan.phototranslator.utilities.RecyclerTouchListener;
import com.solsavan.phototranslator.utilities.SharedPrefs;
import com.solsavan.phototranslator.utilities.Utility;

import java.util.ArrayList;
import java.util.List;

public class SavedActivity extends AppCompatActivity {

    private TextView backbtn;
    private LinearLayout layoutNotfound, topnative;
    private RecyclerView rvTextHistory;
    private TextSaveAdapter adapter;
    /**
     * Filled only by getTextHistory and shrunk by deletes; it is never replaced, because the
     * adapter was built with this instance.
     */
    private List<Object> list;
    private PhotoTranslatorDb database;
    private Utility utility;
    private SharedPrefs prefs;
    private FrameLayout bottombanner, template;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved);
        prefs = new SharedPrefs(this);
        utility = new Utility(this);

        database = Utility.getDatabase(this);
        list = new ArrayList<>();
        template = findViewById(R.id.templateContainer);
        topnative = findViewById(R.id.topnative);
        backbtn = findViewById(R.id.backbtn);
        bottombanner = findViewById(R.id.bottombanner);
        layoutNotfound = findViewById(R.id.layoutNotfound);
        rvTextHistory = findViewById(R.id.rvTextHistory);
        adapter = new TextSaveAdapter(this, list);
        rvTextHistory.setAdapter(adapter);
        rvTextHistory.setLayoutManager(new LinearLayoutManager(this));

        backbtn.setOnClickListener(view -> finish());

        // Both handlers index list with the adapter position and act only on
        // LanguageTranslateModel rows.
        rvTextHistory.addOnItemTouchListener(new RecyclerTouchListener(this, rvTextHistory, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                if (list.get(position) instanceof LanguageTranslateModel) {
                    startIntent(position);
                }
            }

            @Override
            public void onLongClick(View view, int position) {
                if (list.get(position) instanceof LanguageTranslateModel) {
                    deleteHistory((LanguageTranslateModel) list.get(position));
                }
            }
        }));

        MyApplication.showBanner(bottombanner);
        MyApplication.showNativeBanner(topnative);

    }

    @Override
    public void onResume() {
        super.onResume();
        getTextHistory();
    }

    /**
     * The list is emptied and the adapter notified before the reload, so the adapter never holds
     * positions beyond the old contents while the new ones are fetched. A non-empty result gets a
     * second notify and shows the RecyclerView; an empty one hides it and shows the placeholder.
     */
    private void getTextHistory() {
        list.clear();
        adapter.notifyDataSetChanged();
        list.addAll(database.getLanguageTranslateDao().getLanguageHistoryList());
        if (list.size() > 0) {
            adapter.notifyDataSetChanged();
            rvTextHistory.setVisibility(View.VISIBLE);
            layoutNotfound.setVisibility(View.GONE);
        } else {
            rvTextHistory.setVisibility(View.GONE);
            layoutNotfound.setVisibility(View.VISIBLE);
        }
    }

    private void deleteHistory(final LanguageTranslateModel obj) {
        new AlertDialog.Builder(this)
                .setTitle("Delete history")
                .setMessage("Are you sure?")
                .setPositiveButton("Delete", (dialog, which) -> {
                    if (obj != null) {
                        // The entry is deleted by id in the database, then removed from the list
                        // by the same object it was read from.
                        database.getLanguageTranslateDao().deleteLanguageHistory(obj.getId());
                        list.remove(obj);
                        adapter.notifyDataSetChanged();
                        // An interstitial wait screen is started after each single delete whenever
                        // one is available.
                        if (MyApplication.iSinterstitialAvailable(SavedActivity.this)) {
                            startActivity(new Intent(SavedActivity.this, AdPleaseWaitActivity.class));
                        }
                        // Only the placeholder is toggled here; the RecyclerView keeps its
                        // visibility and shows no rows when the list is empty.
                        if (list.size() == 0) {
                            layoutNotfound.setVisibility(View.VISIBLE);
                        } else {
                            layoutNotfound.setVisibility(View.GONE);
                        }
                    } else {
                        // A null entry clears the entire text history table and leaves the
                        // placeholder showing.
                        database.getLanguageTranslateDao().clearTextHistory();
                        list.clear();
                        adapter.notifyDataSetChanged();
                        layoutNotfound.setVisibility(View.VISIBLE);
                    }
                })
                .setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss())
                .show();
    }

    /**
     * Unlike the folder detail screen, opening an entry here never triggers an ad.
     */
    private void startIntent(int position) {
        Intent intent = new Intent(this, TranslatorActivity.class);
        intent.putExtra("isSaved", true);
        intent.putExtra("model", (LanguageTranslateModel) list.get(position));
        startActivity(intent);
    }

}
