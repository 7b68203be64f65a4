/*
 * Shows saved image translations in a two-column grid, reloaded from the image DAO on each resume,
 * and lets the user reopen or delete them. A tap sends records with file type 1 to
 * PreviewActivity, followed by the ad wait screen when an interstitial is ready. All other records
 * go to ResultShowActivity with their stored text. A long press deletes one record and the menu's
 * delete-all item clears them all. Both go through a confirmation dialog that keeps the list, the
 * adapter and the empty-state layout in step.
 */
package com.solsavan.phototranslator.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solsavan.phototranslator.R;
import com.solsavan.phototranslator.adapter.HistoryAdapter;
import com.solsavan.phototranslator.room.database.PhotoTranslatorDb;
import com.solsavan.phototranslator.room.entities.ImageTranslateModel;
import com.solsavan.phototranslator.utilities.MyApplication;
import com.solsavan.phototranslator.utilities.RecyclerTouchListener;
import com.solsavan.phototranslator.utilities.SharedPrefs;
import com.solsavan.phototranslator.utilities.Utility;

import java.util.ArrayList;
import java.util.List;

public class HistoryActivity extends AppCompatActivity {
    ImageView backbtn;
    LinearLayout layoutNotfound , topnative ;
    private RecyclerView rvFileHistory;
    private HistoryAdapter historyAdapter;
    /**
     * The list holds Objects, so each handler checks for ImageTranslateModel before casting.
     */
    private List<Object> objectList;
    private PhotoTranslatorDb database;
    SharedPrefs prefs;
    Utility utility;
    FrameLayout bottombanner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        utility = new Utility(this);
        prefs = new SharedPrefs(HistoryActivity.this);
        database = Utility.getDatabase(HistoryActivity.this);
        backbtn = findViewById(R.id.backbtn);
        topnative = findViewById(R.id.topnative);
        layoutNotfound = findViewById(R.id.layoutNotfound);
        rvFileHistory = findViewById(R.id.rvFileHistory);
        bottombanner = findViewById(R.id.bottombanner);

        objectList = new ArrayList<>();
        historyAdapter = new HistoryAdapter(this, objectList);
        rvFileHistory.setAdapter(historyAdapter);
        rvFileHistory.setLayoutManager(new GridLayoutManager(this, 2));

        backbtn.setOnClickListener(view -> finish());

        rvFileHistory.addOnItemTouchListener(new RecyclerTouchListener(this, rvFileHistory, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(final View view, final int position) {
                // A position equal to or past the size, say 5 in a list of 5, is ignored instead
                // of throwing.
                if (position < objectList.size() && objectList.get(position) instanceof ImageTranslateModel)
                {
                    // For example, a record with file type 1 opens the preview with its path and
                    // id, while type 0 or any other value goes to startIntent and the result
                    // screen.
                    if (((ImageTranslateModel) objectList.get(position)).getFiletype() == 1) {
                        Intent intent = new Intent(HistoryActivity.this, PreviewActivity.class);
                        intent.putExtra("imagePath", ((ImageTranslateModel) objectList.get(position)).getFilePath());
                        intent.putExtra("id", ((ImageTranslateModel) objectList.get(position)).getId());
                        startActivity(intent);
                        // The preview starts first and the wait screen on top of it, so the user
                        // returns to the preview once the ad screen finishes.
                        if(MyApplication.iSinterstitialAvailable(HistoryActivity.this))
                        {
                            startActivity(new Intent(HistoryActivity.this, AdPleaseWaitActivity.class));
                        }
                    } else {
                        startIntent(position);
                    }
                }
            }

            @Override
            public void onLongClick(View view, int position) {
                // Exceptions raised while checking the item or building the dialog are printed and
                // swallowed rather than crashing the screen.
                try {
                    if (position < objectList.size() && objectList.get(position) instanceof ImageTranslateModel) {
                        deleteHistory((ImageTranslateModel) objectList.get(position));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        }));
        MyApplication.showBanner(bottombanner);
        MyApplication.showNativeBanner(topnative);
    }

    /**
     * Reloads from the DAO on every resume, so rows added on other screens appear when the user
     * comes back. Only the empty-state layout toggles; the grid itself stays visible.
     */
    @Override
    public void onResume() {
        super.onResume();
        objectList.clear();
        objectList.addAll(database.getImageTranslateDao().getAllTrasnlated());
        historyAdapter.notifyDataSetChanged();
        if (objectList.size() > 0) {
            layoutNotfound.setVisibility(View.GONE);
        } else {
            layoutNotfound.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Passing null to deleteHistory is the delete-all signal, and the superclass result is
        // returned either way.
        if (id == R.id.action_delete_all) {
            deleteHistory(null);
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Both branches update the database, then the list, then notify the adapter, so the grid stops
     * showing the removed rows right after the confirmation.
     */
    private void deleteHistory( final ImageTranslateModel model) {
        new AlertDialog.Builder(this)
                .setTitle("Delete history")
                .setMessage("Are you sure?")
                .setPositiveButton("Delete", (di, i) -> {
                    if (model != null) {
                        database.getImageTranslateDao().deleteSingle(model.getId());
                        // The instance came from this list, so remove finds it even under identity
                        // equality.
                        objectList.remove(model);
                        historyAdapter.notifyDataSetChanged();
                        if (objectList.size() == 0)
                            layoutNotfound.setVisibility(View.VISIBLE);
                        else
                            layoutNotfound.setVisibility(View.GONE);

                    } else {
                        database.getImageTranslateDao().deleteAll();
                        objectList.clear();
                        historyAdapter.notifyDataSetChanged();
                        layoutNotfound.setVisibility(View.VISIBLE);
                    }
                }).setNegativeButton("Cancel", (di, i) -> di.cancel())
                .show();
    }

    /**
     * Opens the result screen for a non-preview record with "isCrop" false and the stored output
     * text, passing the file path as the "uri" extra.
     */
    private void startIntent(int position) {
        ImageTranslateModel model = ((ImageTranslateModel) objectList.get(position));
        Intent intent = new Intent(this, ResultShowActivity.class);
        intent.putExtra("uri", model.getFilePath());
        intent.putExtra("isCrop", false);
        intent.putExtra("text", model.getOutputText());
        startActivity(intent);
    }
}
