/*
 * Lists the saved folders from the Room database and lets the user open or delete them. onCreate
 * wires the layout, the FolderAdapter and a touch listener around one shared list. onResume
 * refills that same list from getAllPlayLists every time the screen comes back, so changes made in
 * the detail screen show up here. A tap sends the chosen FolderEntity to SaveRecordDetailActivity,
 * and a long press asks for confirmation before deleting the folder. The "not found" layout and
 * the RecyclerView swap visibility depending on whether the list is empty.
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
import com.solsavan.phototranslator.adapter.FolderAdapter;
import com.solsavan.phototranslator.room.database.PhotoTranslatorDb;
import com.solsavan.phototranslator.room.entities.FolderEntity;
import com.solsavan.phototranslator.utilities.MyApplication;
import com.solsavan.phototranslator.utilities.RecyclerTouchListener;
import com.solsavan.phototranslator.utilities.Utility;

import java.util.ArrayList;
import java.util.List;

public class SaveRecordActivity extends AppCompatActivity {

    PhotoTranslatorDb database;
    TextView backbtn;
    RecyclerView rvFolders;
    LinearLayout layoutNotfound;
    FrameLayout bannercontainer, nativeContainer;

    FolderAdapter adapter;
    /**
     * Handed to the adapter in onCreate and afterwards only changed in place, never reassigned.
     * Touch positions index straight into it, so its order must match the displayed rows.
     */
    List<FolderEntity> list;

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return super.onSupportNavigateUp();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_folders);
        database = Utility.getDatabase(this);

        // Created before the adapter so it can be passed in; later reloads reuse this instance.
        list = new ArrayList<>();
        adapter = new FolderAdapter(list, this);

        backbtn = findViewById(R.id.backbtn);
        rvFolders = findViewById(R.id.rvFolders);
        layoutNotfound = findViewById(R.id.layoutNotfound);
        bannercontainer = findViewById(R.id.ad_view_container);

        backbtn.setOnClickListener(v -> finish());

        rvFolders.setAdapter(adapter);
        rvFolders.setLayoutManager(new LinearLayoutManager(this));

        // The position reported by the listener is used directly as an index into list.
        rvFolders.addOnItemTouchListener(new RecyclerTouchListener(this, rvFolders, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                Intent intent = new Intent(SaveRecordActivity.this, SaveRecordDetailActivity.class);
                // SaveRecordDetailActivity reads this back with getSerializableExtra under the
                // same "model" key.
                intent.putExtra("model", list.get(position));
                startActivity(intent);
            }

            @Override
            public void onLongClick(View view, int position) {
                deleteFoler(list.get(position));
            }
        }));

        MyApplication.showBanner(bannercontainer);
        nativeContainer = findViewById(R.id.templateContainer);
        MyApplication.showDefaultNativeAd(nativeContainer, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clear and addAll, rather than a new list, keep the object given to the adapter. This
        // also runs on the first resume right after onCreate, which is where the initial load
        // happens.
        list.clear();
        list.addAll(database.getFolderDao().getAllPlayLists());
        // The adapter is notified only when there are rows. An empty result hides the RecyclerView
        // instead, so stale rows are never visible.
        if (list.size() > 0) {
            adapter.notifyDataSetChanged();
            layoutNotfound.setVisibility(View.GONE);
            rvFolders.setVisibility(View.VISIBLE);
        } else {
            layoutNotfound.setVisibility(View.VISIBLE);
            rvFolders.setVisibility(View.GONE);
        }
    }

    /**
     * Nothing is deleted until Delete is pressed; Cancel closes the dialog with no change.
     */
    private void deleteFoler(final FolderEntity obj) {
        new AlertDialog.Builder(this)
                .setTitle("Delete Folder")
                .setMessage("Are you sure?")
                .setPositiveButton("Delete", (dialog, which) -> {
                    if (obj != null) {
                        // The database row goes first, by id. obj came from list.get, so
                        // list.remove finds that same element even without a custom equals.
                        database.getFolderDao().removePlayList(obj.getId());
                        list.remove(obj);
                        // When the last folder goes, the view switches to the placeholder without
                        // notifying the adapter, because the list is hidden anyway.
                        if (list.size() == 0) {
                            layoutNotfound.setVisibility(View.VISIBLE);
                            rvFolders.setVisibility(View.GONE);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                    }
                })
                .setNegativeButton("Cancel", (dialog, which) -> {
                })
                .show();
    }

}
