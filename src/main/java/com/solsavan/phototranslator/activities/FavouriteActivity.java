/*
 * Lists the translations the database marks as favourite and lets the user open or delete them.
 * The list is reloaded from the DAO on every resume. The RecyclerView, the empty-state layout and
 * the delete dialog all read and change the same list field that was handed to the adapter. A tap
 * opens TranslatorActivity with the saved model, and a long press asks for confirmation before
 * deleting. Banner and native ads are placed once in onCreate.
 */
package com.solsavan.phototranslator.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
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

public class FavouriteActivity extends AppCompatActivity {

    TextView backbtn;
    LinearLayout layoutNotfound, mainnative;
    RecyclerView rvTextHistory;

    TextSaveAdapter adapter;
    SharedPrefs prefs;
    Utility utility;
    PhotoTranslatorDb database;
    /**
     * The list holds Objects rather than models, so every click handler checks the element type
     * before casting.
     */
    List<Object> list;
    FrameLayout bannerContainer;

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return super.onSupportNavigateUp();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favourite);

        utility = new Utility(this);
        prefs = new SharedPrefs(this);
        database = Utility.getDatabase(this);
        list = new ArrayList<>();

        mainnative = findViewById(R.id.mainnative);
        backbtn = findViewById(R.id.backbtn);
        layoutNotfound = findViewById(R.id.layoutNotfound);
        rvTextHistory = findViewById(R.id.rvFvrt);
        bannerContainer = findViewById(R.id.ad_view_container);
        adapter = new TextSaveAdapter(this, list);
        rvTextHistory.setAdapter(adapter);
        rvTextHistory.setLayoutManager(new LinearLayoutManager(this));


        backbtn.setOnClickListener(view -> finish());

        // Positions reported here are used directly as indexes into list, so list must match what
        // the adapter shows.
        rvTextHistory.addOnItemTouchListener(new RecyclerTouchListener(this, rvTextHistory, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                if (list.get(position) instanceof LanguageTranslateModel) {
                    startIntnet(position);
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

        MyApplication.showNativeBanner(mainnative);

    }

    /**
     * Reloading here, not only in onCreate, picks up changes to favourites made while another
     * screen such as TranslatorActivity was in front.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getTextHistory();
    }

    /**
     * Clearing before adding keeps repeated resumes from stacking duplicate rows. When the query
     * returns nothing, the adapter is not notified, because the RecyclerView is hidden behind the
     * not-found layout.
     */
    private void getTextHistory() {
        this.list.clear();
        list.addAll(database.getLanguageTranslateDao().getFavouriteList());
        if (list.size() >= 1) {
            adapter.notifyDataSetChanged();
            rvTextHistory.setVisibility(View.VISIBLE);
            layoutNotfound.setVisibility(View.GONE);
        } else {
            rvTextHistory.setVisibility(View.GONE);
            layoutNotfound.setVisibility(View.VISIBLE);
        }
    }


    /**
     * A non-null model deletes that one row by id, while null clears all text history through
     * clearTextHistory. Either way, the empty-state layout is shown once the list runs out.
     */
    private void deleteHistory( final LanguageTranslateModel model) {
        new AlertDialog.Builder(this)
                .setTitle("Delete history")
                .setMessage("Are you sure?")
                .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (model != null) {
                            database.getLanguageTranslateDao().deleteLanguageHistory(model.getId());
                            // The model was taken from this list, so remove finds that same
                            // instance even if equality is only by identity.
                            list.remove(model);
                            adapter.notifyDataSetChanged();
                        } else {
                            database.getLanguageTranslateDao().clearTextHistory();
                            list.clear();
                            adapter.notifyDataSetChanged();
                        }
                        if (list.isEmpty()) {
                            rvTextHistory.setVisibility(View.GONE);
                            layoutNotfound.setVisibility(View.VISIBLE);
                        }
                    }
                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int i) {
            }
        })
                .show();
    }


    /**
     * The translator screen is started first and the wait screen second, so the wait screen sits
     * on top. When it finishes after the ad, the user lands on the saved translation.
     */
    private void startIntnet(int position) {
        Intent intent = new Intent(this,TranslatorActivity.class);
        // Passes the flag and the chosen model, which onClick has already checked is a
        // LanguageTranslateModel, so the cast below cannot fail.
        intent.putExtra("isSaved",true);
        intent.putExtra("model", (LanguageTranslateModel) this.list.get(position));
        startActivity(intent);
        if(MyApplication.iSinterstitialAvailable(this))
        {
            startActivity(new Intent(this,AdPleaseWaitActivity.class));
        }
    }
}
