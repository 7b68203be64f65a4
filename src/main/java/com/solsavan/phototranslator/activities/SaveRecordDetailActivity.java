/*
 * Shows the translations saved in one folder, passed in as the "model" extra, and lets the user
 * open or delete them. onCreate sets up the toolbar with up navigation and loads the folder's
 * items by its id, once, into the list behind TextSaveAdapter. Taps open TranslatorActivity in
 * saved mode and may also show an ad wait screen. Long presses go through deleteHistory, which
 * keeps the folder's stored item count in step and deletes the folder once its count reaches zero.
 */
package com.solsavan.phototranslator.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solsavan.phototranslator.R;
import com.solsavan.phototranslator.adapter.TextSaveAdapter;
import com.solsavan.phototranslator.room.database.PhotoTranslatorDb;
import com.solsavan.phototranslator.room.entities.FolderEntity;
import com.solsavan.phototranslator.room.entities.LanguageTranslateModel;
import com.solsavan.phototranslator.utilities.MyApplication;
import com.solsavan.phototranslator.utilities.RecyclerTouchListener;
import com.solsavan.phototranslator.utilities.SharedPrefs;
import com.solsavan.phototranslator.utilities.Utility;

import java.util.ArrayList;
import java.util.List;

public class SaveRecordDetailActivity extends AppCompatActivity {

    FrameLayout mainnative, bannerContainer;
    /**
     * Null when the extra is missing; then nothing is loaded, so no row exists to reach
     * deleteHistory, which dereferences it.
     */
    FolderEntity model;
    RecyclerView rvTextHistory;
    PhotoTranslatorDb database;
    TextSaveAdapter adapter;
    /**
     * Typed as Object, so rows may hold other types. Both touch handlers check instanceof
     * LanguageTranslateModel and ignore other rows.
     */
    List<Object> list;
    SharedPrefs prefs;

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return super.onSupportNavigateUp();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_folder_detail);
        prefs = new SharedPrefs(this);

        bannerContainer = findViewById(R.id.ad_view_container);
        Toolbar mtoolbar = findViewById(R.id.toolbar);
        mtoolbar.setTitle("Collection's Detail");
        setSupportActionBar(mtoolbar);
        // The action bar can be null, so the up button is enabled only when one exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        list = new ArrayList<>();
        database = Utility.getDatabase(this);
        mainnative = findViewById(R.id.mainnative);
        rvTextHistory = findViewById(R.id.rvTextHistory);
        adapter = new TextSaveAdapter(this, list);
        rvTextHistory.setAdapter(adapter);
        rvTextHistory.setLayoutManager(new LinearLayoutManager(this));

        // The cast assumes the sender put a FolderEntity under "model", as SaveRecordActivity
        // does.
        model = (FolderEntity) getIntent().getSerializableExtra("model");
        if (model != null) {
            // Items are fetched by folder id; onResume does not reload them, so the list reflects
            // the state at creation plus local deletes.
            list.addAll(database.getLanguageTranslateDao().getFolderItems(model.getId()));
            adapter.notifyDataSetChanged();
        }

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

        MyApplication.showBanner(bannerContainer);
        MyApplication.showDefaultNativeAd(mainnative, null);
    }

    /**
     * Keeps the count in step with deletes. For example, a folder with 3 items drops to 2 and
     * updatePlaylist(2, id) stores it; deleting the last item brings it to 0, so the folder row is
     * removed and the screen closes, and the folder list no longer shows it on resume.
     */
    private void deleteHistory(final LanguageTranslateModel obj) {
        new AlertDialog.Builder(this)
                .setTitle("Delete history")
                .setMessage("Are you sure?")
                .setPositiveButton("Delete", (dialog, which) -> {
                    if (obj != null) {
                        database.getLanguageTranslateDao().deleteLanguageHistory(obj.getId());
                        list.remove(obj);
                        // The count starts from the value carried in the extra and is lowered
                        // locally before being written back.
                        model.setNoOfItems(model.getNoOfItems() - 1);

                        // An emptied folder is removed together with its last item
                        if (model.getNoOfItems() == 0) {
                            database.getFolderDao().removePlayList(model.getId());
                            finish();
                        } else {
                            database.getFolderDao().updatePlaylist(model.getNoOfItems(), model.getId());
                        }
                        // This still runs after finish() in the zero case, because finish only
                        // schedules the close.
                        adapter.notifyDataSetChanged();
                    } else {
                        // With no item given, the whole text history is cleared through
                        // clearTextHistory, not just this folder's items.
                        database.getLanguageTranslateDao().clearTextHistory();
                        list.clear();
                        adapter.notifyDataSetChanged();
                    }
                })
                .setNegativeButton("Cancel", (dialog, which) -> {
                })
                .show();
    }

    private void startIntent(int position) {
        Intent intent = new Intent(this, TranslatorActivity.class);
        intent.putExtra("isSaved", true);
        intent.putExtra("model", (LanguageTranslateModel) list.get(position));
        startActivity(intent);
        // The translator is started first and the ad wait screen second, so the wait screen sits
        // on top and closing it returns to the translator.
        if (MyApplication.iSinterstitialAvailable(this)) {
            startActivity(new Intent(this, AdPleaseWaitActivity.class));
        }
    }
}
